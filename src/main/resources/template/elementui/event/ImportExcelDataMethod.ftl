const fileInput = document.createElement('input');
fileInput.type = 'file';
fileInput.accept = '.csv';
fileInput.onchange = (changeEvent) => {
  const file = changeEvent.target.files[0];
  if (!file) {
    return;
  }
  const reader = new FileReader();
  reader.onload = () => {
    const fields = [<#list tableShowFields![] as col><#if col.field?has_content>'${col.field}', </#if></#list>];
    const lines = String(reader.result).replace(/^\ufeff/, '').split(/\r?\n/).filter((line) => line.trim() !== '');
    const rows = lines.slice(${maxLevel!1}).map((line) => {
      const values = line.split(',').map((value) => value.replace(/^"|"$/g, ''));
      const row = {};
      fields.forEach((field, index) => {
        row[field] = values[index] === undefined ? '' : values[index];
      });
      return row;
    });
    const finish = () => {
      self.$message.success('导入成功');
<#if currentInstanceKey??>
      self.${currentInstanceKey}SaveLog('import', '导入', '${tableInstanceKey}', '${tableInstanceKey}');
</#if>
      if (typeof callback === 'function') {
        callback();
      }
    };
<#if importName?has_content && importMethod?has_content>
    ${importName}.${importMethod}(rows).then(() => {
      self.${tableInstanceKey}TableLoad();
      finish();
    });
<#elseif dataName?has_content>
    ${dataName}.push(...rows);
    finish();
</#if>
  };
  reader.readAsText(file);
};
fileInput.click();
