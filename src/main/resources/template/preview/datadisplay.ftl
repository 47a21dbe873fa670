/**
 * 数据展示：${name}
 */
export async function ${name}(data) {
  return model.list(<#if condition??>idb.filter('${condition?js_string}', data)</#if>);
}
