<#if deleteName??>
    /**
     * 级联 ${name}：删除 ${cascade.comment!cascade.name} 关联的数据
     */
    void ${name}${table.entityName}Delete(List<${cascade.entityName}> ${cascadeList});
</#if>
<#if modifyName??>

    /**
     * 级联 ${name}：按 ${cascade.comment!cascade.name} 修改关联的数据
     */
    void ${name}${table.entityName}Modify(List<${cascade.entityName}> ${cascadeList});
</#if>
