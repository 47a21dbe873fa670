    /**
     * ${table.comment!table.name} 表单查询：${name}
     */
    ${businessLog!}
    @GetMapping("/${name}")
    public ApiResponse<?> ${name}(@RequestParam("id") String id) {
        return ApiResponse.success(${table.serviceEnName}.${name}(id));
    }
