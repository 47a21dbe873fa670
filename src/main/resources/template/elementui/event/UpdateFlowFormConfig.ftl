flowAuth['getFormAuth']({ appId: '${appId!}', formId: self.$route.query.formId }).then((authRes) => {
    self.pageFlowFormConfig = (authRes && authRes.data) || false;
    if (self.pageFlowFormConfig && self.pageFlowFormConfig.readonly) {
        ${disableInstanceKey}
    }
});
