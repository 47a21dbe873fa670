<#-- 各可编辑表格校验；未通过的表格所在的表单字段（fieldList 与 tableKeysList 次序相反）交给回调 -->
<#assign fields = fieldList?reverse>
let checks = [];
<#list tableKeysList as tableKey>
if (self.$refs.${tableKey}TableRef && self.$refs.${tableKey}TableRef.validate) {
    checks.push(Promise.resolve(self.$refs.${tableKey}TableRef.validate(true)).then((errMap) => (errMap ? '${fields[tableKey?index]!}' : null)));
}
</#list>
Promise.all(checks).then((failed) => {
    let failedFields = failed.filter((field) => field !== null);
    if (callback && typeof callback === 'function') {
        callback(failedFields.length === 0, failedFields);
    }
});
