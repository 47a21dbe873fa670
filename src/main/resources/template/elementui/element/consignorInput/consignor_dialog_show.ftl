self.${rootKey}ConsignorDialogVisible = !self.${rootKey}ConsignorDialogVisible;
<#-- 打开时按所关联表单的数据查询可委托的人 -->
if (self.${rootKey}ConsignorDialogVisible) {
    tenantCommon.${importMethod}({ formData: self.${formIns}, taskId: self.$route.query.taskId, processDefinitionKey: self.$route.query.processDefinitionKey }).then((res) => {
        self.${rootKey}ConsignorData = (res && res.data) || [];
    });
}
