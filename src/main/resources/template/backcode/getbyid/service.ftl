    /**
     * ${table.comment!table.name} 按主键查询：${name}
     */
    ${returnValue} ${name}(String id);
