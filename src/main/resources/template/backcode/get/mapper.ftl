<#if quoteModel!false>
    /**
     * ${table.comment!table.name} 表单查询：${name}
     */
    ${returnValue} ${name}(@Param("id") String id);
</#if>
