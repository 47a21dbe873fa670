    /**
     * ${table.comment!table.name} 增量新增或修改：${name}
     */
    boolean ${name}(${table.entityName}Increment ${table.EName});
