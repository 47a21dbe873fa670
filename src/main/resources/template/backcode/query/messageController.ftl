    /**
     * ${table.comment!table.name} 按流程实例查询：${name}
     */
    ${businessLog!}
    @PostMapping("/${name}")
    public ApiResponse<?> ${name}(@RequestBody Map<String, String> body) {
        return ApiResponse.success(${table.serviceEnName}.${name}(body.get("bpmId")));
    }
