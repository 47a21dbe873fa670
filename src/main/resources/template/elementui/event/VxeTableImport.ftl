<#-- 导入动作以回调为第二个参数调用本方法，导入后运行其后的动作；表格没有列时无从对应 -->
const done = arguments[1];
<#if !(isExistModel??)>
self.$message.warning('表格没有设置列，无法导入');
return;
</#if>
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
    lines.slice(${maxLevel!1}).forEach((line) => {
      const values = line.split(',').map((value) => value.replace(/^"|"$/g, ''));
      const row = {};
      fields.forEach((field, index) => {
        row[field] = values[index] === undefined ? '' : values[index];
      });
<#if dataName?has_content>
      ${dataName}.push(row);
<#else>
      self.${tableInstanceKey}Data.push(row);
</#if>
    });
    self.$message.success('导入成功');
    if (typeof done === 'function') {
      done();
    }
  };
  reader.readAsText(file);
};
fileInput.click();
