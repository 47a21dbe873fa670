/**
 * 批量删除：${name}
 */
export async function ${name}(data) {
  const ids = String(data.ids).split(',');
<#if quoteModel!false>
  const ${mainAlias} = await ctx.${mainEnClass}.list(idb.filter('.' + ctx.${mainEnClass}.key + ' @ ids', { ids }));
<#list relations![] as relation>
  for (const item of ${mainAlias}) {
    await ctx.${relation.name}.removeIf(idb.filter('.${relation.dependAttr} = ${relation.mainAttr}', item));
  }
</#list>
  await ctx.${mainEnClass}.removeByIds(ids);
<#else>
  await model.removeByIds(ids);
</#if>
  return true;
}
