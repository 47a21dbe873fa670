    /**
     * ${table.comment!table.name} 按流程实例查询：${name}
     */
    ${returnValue} ${name}(String bpmId);
