    /**
     * ${table.comment!table.name} 可编辑表格保存：${name}
     */
    boolean ${name}(List<${entityName}> list);
