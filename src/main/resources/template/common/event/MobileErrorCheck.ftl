${setErrorState!}
<#if errorMsg??>
Dialog.alert({ message: <#if isEventParam??>String(${errorMsg})<#else>'${errorMsg?js_string}'</#if> });
</#if>
