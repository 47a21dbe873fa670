<#if quoteModel!false>
    /**
     * ${table.comment!table.name} 按主键查询：${name}
     */
    ${returnValue} ${name}(@Param("id") String id);
</#if>
