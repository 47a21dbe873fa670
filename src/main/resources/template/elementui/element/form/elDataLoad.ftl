<#if formInstanceKey?has_content>
<#if exceptions??>let formLoading = </#if>self.${formInstanceKey}FormLoad(() => {
<#list bodies![] as body>
  ${body}
</#list>
});
<#if exceptions??>
<#-- 加载失败时运行错误处理的动作 -->
if (formLoading && formLoading.catch) {
  formLoading.catch((error) => {
<#list exceptions as exception>
    ${exception}
</#list>
  });
}
</#if>
</#if>
