<#if formIdName??>
return ${formIdName} ? process.env.VUE_APP_HUSSAR_DEFAULT_API + '/attachment/download?fileId=' + ${formIdName} : '';
<#else>
return '';
</#if>
