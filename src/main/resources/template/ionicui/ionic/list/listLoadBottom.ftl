<#assign paged = ((props.isPagination)!false)?string?lower_case == "true">
let event = arguments[0];
<#if paged>self.${instanceKey}Current++;
return self.${instanceKey}ListLoad().then((rows) => {
  self.${instanceKey}ListData = self.${instanceKey}ListData.concat(rows);
  self.${instanceKey}Finished = rows.length === 0 || self.${instanceKey}ListData.length >= self.${instanceKey}Total;
<#if showConfig??>  self.${instanceKey}ReplaceData();
</#if>}).finally(() => {
  if (event && event.target && event.target.complete) {
    event.target.complete();
  }
});
<#else>return self.${instanceKey}LoadTop(event);
</#if>
