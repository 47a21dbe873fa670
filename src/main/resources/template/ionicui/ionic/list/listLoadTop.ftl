<#assign paged = ((props.isPagination)!false)?string?lower_case == "true">
let event = arguments[0];
self.${instanceKey}Current = 1;
self.${instanceKey}Finished = false;
return self.${instanceKey}ListLoad().then((rows) => {
  self.${instanceKey}ListData = rows;
  self.${instanceKey}Finished = <#if paged>rows.length === 0 || rows.length >= self.${instanceKey}Total<#else>true</#if>;
<#if showConfig??>  self.${instanceKey}ReplaceData();
</#if>}).finally(() => {
  if (event && event.target && event.target.complete) {
    event.target.complete();
  }
});
