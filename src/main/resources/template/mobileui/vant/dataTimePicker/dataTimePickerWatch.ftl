let value = self.${bindData};
if (value) {
  self.${instanceKey}DateTime = value;
<#if (type!"date") != "time">  if (!isNaN(new Date(value).getTime())) {
    self.${instanceKey}CurrentDate = new Date(value);
  }
<#else>  self.${instanceKey}CurrentDate = value;
</#if>}
