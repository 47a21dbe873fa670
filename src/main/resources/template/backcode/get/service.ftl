    /**
     * ${table.comment!table.name} 表单查询：${name}
     */
    ${returnValue} ${name}(String id);
