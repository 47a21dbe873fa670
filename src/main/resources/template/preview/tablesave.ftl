/**
 * 表格批量保存：${name}
 */
export async function ${name}(data) {
  for (const item of data) {
    await model.saveOrUpdate(model.create(item));
  }
  return true;
}
