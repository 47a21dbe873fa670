/**
 * 表单查询：${name}
 */
export async function ${name}(data) {
  return model.getById(data.id);
}
