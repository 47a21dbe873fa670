self.$message.success('驳回成功');
<#list bodies![] as body>
${body}
</#list>
<#if changePagePath?has_content>
self.$router.${(pageCloseBoolean!false)?then('replace', 'push')}({ path: `${changePagePath}` });
<#elseif pageCloseBoolean!false>
self.$router.back();
</#if>
