    /**
     * ${table.comment!table.name} 批量删除：${name}
     */
    boolean ${name}(List<String> ids);
