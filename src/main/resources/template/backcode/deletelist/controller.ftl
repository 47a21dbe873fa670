    /**
     * ${table.comment!table.name} 批量删除：${name}
     */
    ${businessLog!}
    @PostMapping("/${name}")
    public ApiResponse<?> ${name}(@RequestParam("ids") String ids) {
        return ApiResponse.success(${table.serviceEnName}.${name}(Arrays.asList(ids.split(","))));
    }
