<#import "/template/common/dataitem/jump.ftl" as jump>
<#if hussarRouter?has_content>
${hussarRouter}
<#elseif url?has_content>
<@jump.to path=url></@jump.to>
</#if>
