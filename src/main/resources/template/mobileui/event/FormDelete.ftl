<#if instanceKey?has_content && importName?has_content && importMethod?has_content>${importName}.${importMethod}(self.${instanceKey}FormData).then(() => {
  self.$toast('删除成功');
  ${asyncBodyCode!}
})<#if exceptions?? && exceptions?has_content>.catch(() => {
<#list exceptions as exception>  ${exception}
</#list>})</#if>;
<#else>${asyncBodyWithoutData!}
</#if>
