<#if restfulOperationName??>Promise.resolve(self.${restfulOperationName}()).then(() => {
  self.${instanceKey}Loading = false;
  self.${instanceKey}Refreshing = false;
  self.${instanceKey}Finished = true;
});
<#else><#assign listData = bindData!(instanceKey + "ListData")>self.${instanceKey}ListLoad().then((rows) => {
  let first = self.${instanceKey}page.current === 1;
  self.${listData} = first ? rows : self.${listData}.concat(rows);
<#if isPagination??>  self.${instanceKey}Finished = self.${listData}.length >= self.${instanceKey}page.total || rows.length === 0;
  self.${instanceKey}page.current++;
<#else>  self.${instanceKey}Finished = true;
</#if><#if labelsFormat?? && labelsFormat?has_content><#list labelsFormat as format>  ${format}
</#list></#if><#if showConfig??>  self.${instanceKey}ReplaceData();
</#if>}).finally(() => {
  self.${instanceKey}Loading = false;
  self.${instanceKey}Refreshing = false;
});
</#if>
