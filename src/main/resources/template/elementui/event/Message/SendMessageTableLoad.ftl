<#if selectTableIdToTem3?has_content>
fetch('/message/send')
  .then((res) => res.json())
  .then((res) => {
    self.${selectTableIdToTem3}Data = res.data || [];
  });
</#if>
