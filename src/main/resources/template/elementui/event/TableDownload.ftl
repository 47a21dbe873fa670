<#if fileIdCol?has_content>
{
const downloadRows = <#if unTableRowDownLoad??>self.${instanceKey}TableDataChecked || []<#else>[row]</#if>;
downloadRows.forEach((item) => {
  hussarRequest.get('/file/download', { params: { fileId: item.${fileIdCol} }, responseType: 'blob' }).then((res) => {
    const link = document.createElement('a');
    link.href = URL.createObjectURL(new Blob([res.data || res]));
    link.download = <#if fileNameCol?has_content>item.${fileNameCol} || </#if>'file';
    link.click();
  });
});
}
</#if>
<#list bodies![] as body>
${body}
</#list>
