<#import "/template/common/dataitem/jump.ftl" as jump>
{
const updateRowId = row.${primaryFieldName};
<#if hussarRouter?has_content>
${hussarRouter}
<#elseif url??>
<@jump.to path=url>{ businessId: updateRowId<#if vxeTablePageTitle??>, pageTitle: '${vxeTablePageTitle?js_string}'</#if> }</@jump.to>
</#if>
}
