    /**
     * ${table.comment!table.name} 表单查询（含子表增量）：${functionName}
     */
    ${returnValue} ${functionName}(@Param("id") String id);
<#list slaveList![] as slave>

    /**
     * 子表${slave.comment!slave.entityName}分页查询
     */
    Page<${slave.entityName}> ${slave.functionName}(Page<${slave.entityName}> page, @Param("${slave.dataset?uncap_first}") ${slave.dataset} ${slave.dataset?uncap_first});
</#list>
