    /**
     * 级联 ${name}：删除关联的数据
     */
    int ${deleteName}(@Param("${cascade.name}") ${cascade.entityName} ${cascade.EName});
<#if quoteModel!false>

    /**
     * 级联 ${name}：查询将被删除的主表数据
     */
    List<${mainDeleteClass}> ${deleteName}Main(@Param("${cascade.name}") ${cascade.entityName} ${cascade.EName});
</#if>
