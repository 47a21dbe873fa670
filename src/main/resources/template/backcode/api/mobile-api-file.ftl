/**
 * ${table.comment!table.name} 接口
 */
import request from 'axios';
<#if table.customCodeArea??>

${table.customCodeArea}
</#if>
<#list table.apis![] as api>

${api}
</#list>
