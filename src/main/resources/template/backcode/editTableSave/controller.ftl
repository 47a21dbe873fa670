    /**
     * ${table.comment!table.name} 可编辑表格保存：${name}
     */
    ${businessLog!}
    @PostMapping("/${name}")
    public ApiResponse<?> ${name}(@RequestBody List<${entityName}> list) {
        return ApiResponse.success(${serviceEnName}.${name}(list));
    }
