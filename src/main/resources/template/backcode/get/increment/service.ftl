    /**
     * ${table.comment!table.name} 表单查询（含子表增量）：${functionName}
     */
    ${returnValue} ${functionName}(String id);
<#list slaveList![] as slave>

    /**
     * 子表${slave.comment!slave.entityName}分页查询
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<${slave.entityName}> ${slave.functionName}(${slave.dataset} ${slave.dataset?uncap_first});
</#list>
