<#if importName?has_content>
<#if paramRes??>
${paramRes}
</#if>
<#if paramValidation??>
if (!self.${paramValidation}(<#if paramObj??>${paramObj}<#else>{}</#if>)) {
    return;
}
</#if>
${importName}.${importMethod}(<#if paramObj??>${paramObj}<#else>{}</#if>).then((res) => {
    self.${instanceKey}Data = res ? res.data : '';
    if (callback && typeof callback === 'function') {
        callback(res);
    }
});
<#else>
if (callback && typeof callback === 'function') {
    callback();
}
</#if>
