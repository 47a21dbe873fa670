<#if selectTableIdToTem?has_content>
fetch('/message/person/recent?name=' + encodeURIComponent(<#if inputCheckIdToTem?has_content>self.${inputCheckIdToTem}Data || </#if>''))
  .then((res) => res.json())
  .then((res) => {
    self.${selectTableIdToTem}Data = res.data || [];
<#include "checkChosen.ftl">
  });
</#if>
