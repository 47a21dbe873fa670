fetch('/message/send', {
  method: 'POST',
  headers: { 'Content-Type': 'application/json' },
  body: JSON.stringify({
    receivers: [].concat(<#if selectTableIdToTem1?has_content>self.${selectTableIdToTem1}Data || [], </#if><#if selectTableIdToTem2?has_content>self.${selectTableIdToTem2}Data || []</#if>),
    title: <#if selectelInputIdToTem?has_content>self.${selectelInputIdToTem}Data<#else>''</#if>,
    content: <#if selectInputIdToTem?has_content>self.${selectInputIdToTem}Data<#else>''</#if>,
    pagePath: '${(pagePathToTem!'')?js_string}',
  }),
}).then(() => {
  self.$message.success('发送成功');
<#if selectTableIdToTem3?has_content>
  self.${selectTableIdToTem3}SendMessageTableLoad();
</#if>
});
