<#import "/template/common/dataitem/jump.ftl" as jump>
{
const updateRowId = row.${primaryFieldName};
<#if url??>
<@jump.to path=url>{ businessId: updateRowId<#if tablePageTitle??>, pageTitle: '${tablePageTitle?js_string}'</#if> }</@jump.to>
</#if>
}
