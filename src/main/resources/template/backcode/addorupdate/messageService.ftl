    /**
     * ${table.comment!table.name} 新增或修改：${name}
     */
    boolean ${name}(${table.entityName} ${table.EName});
