    /**
     * ${table.comment!table.name} 表格批量保存：${name}
     */
    ${businessLog!}
    @PostMapping("/${name}")
    public boolean ${name}(@RequestBody List<${entityName}> list) {
        return ${serviceEnName}.saveOrUpdateBatch(list);
    }
