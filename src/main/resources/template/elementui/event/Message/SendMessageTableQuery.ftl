<#if selectTableIdToTem3?has_content>
fetch('/message/send?param=' + encodeURIComponent(<#if isCustomParamsValue?? && customParamsValueSting?has_content>${customParamsValueSting}<#else>''</#if>))
  .then((res) => res.json())
  .then((res) => {
    self.${selectTableIdToTem3}Data = res.data || [];
  });
</#if>
