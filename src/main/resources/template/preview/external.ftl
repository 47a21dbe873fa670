/**
 * 外部方法：${name}（方法体是后端的 Java 代码，预览中不执行，答 null）
 */
export async function ${name}(data) {
  return null;
}
