/**
 * 查询：${name}
 */
export async function ${name}(data) {
  let list = await model.list(<#if condition??>idb.filter('${condition?js_string}', data)</#if>);
<#if sort??>
  list = idb.sort(list, '${sort?js_string}');
</#if>
<#if isPageNation!false>
  return idb.page(list, data);
<#else>
  return list;
</#if>
}
