    /**
     * ${table.comment!table.name} 逻辑删除：${name}
     */
    boolean ${name}(java.util.List<String> ids);
