/**
 * 新增或修改：${name}
 */
export async function ${name}(data) {
<#if quoteModel!false>
  ${quoteCode!}
<#else>
  let entity = model.create(data);
  await model.saveOrUpdate(entity);
</#if>
  return data;
}
