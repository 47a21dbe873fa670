    /**
     * ${table.comment!table.name} 按主键查询待删除的关联数据：${name}
     */
    List<${table.entityName}> ${name}ByIds(@Param("idIn") List<String> idIn);
