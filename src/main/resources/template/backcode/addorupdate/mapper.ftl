    /**
     * ${table.comment!table.name} 按主键查询关联数据：${name}
     */
    ${table.entityName} ${name}ById(@Param("id") Object id);
