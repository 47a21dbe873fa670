self.${instanceKey}FileList = fileList;
<#if tableData??>
${tableData}.push(Object.assign({}, (res && res.data) || {}));
</#if>
