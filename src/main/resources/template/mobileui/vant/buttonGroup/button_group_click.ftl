if (disabled || !list || !list[index]) {
  return;
}
if (useStyle === 'radio') {
  list.forEach((item, i) => {
    item.checked = i === index;
  });
} else if (useStyle === 'checkbox') {
  list[index].checked = !list[index].checked;
}
<#if bindData??>self.${bindData} = list.filter(item => item.checked).map(item => item.id).join(',');
</#if>
