/**
 * ${table.comment!table.name} 预览接口：数据保存在浏览器（IndexedDB）中
 */
import idb from '@/preview/idb';

const ctx = idb.context();
const model = ctx.${table.name};
<#list table.apis![] as api>

${api}
</#list>
