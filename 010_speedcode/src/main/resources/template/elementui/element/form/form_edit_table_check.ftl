let checks = [];
<#list tableKeysList as tableKey>
if (self.$refs.${tableKey}Ref && self.$refs.${tableKey}Ref.validate) {
    checks.push(self.$refs.${tableKey}Ref.validate(true));
}
</#list>
Promise.all(checks).then((errMaps) => {
    let result = errMaps.every((errMap) => !errMap);
    if (callback && typeof callback === 'function') {
        callback(result);
    }
});
