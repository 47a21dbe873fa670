    /**
     * ${table.comment!table.name} 表单查询（含子表增量）：${functionName}
     */
    ${businessLog!}
    @PostMapping("/${functionName}")
    public ApiResponse<?> ${functionName}(@RequestBody java.util.Map<String, String> body) {
        return ApiResponse.success(${table.serviceEnName}.${functionName}(body.get("id")));
    }
<#list slaveList![] as slave>

    /**
     * 子表${slave.comment!slave.entityName}分页查询
     */
    ${slave.businessLog!}
    @PostMapping("/${slave.functionName}")
    public ApiResponse<?> ${slave.functionName}(@RequestBody ${slave.dataset} ${slave.dataset?uncap_first}) {
        return ApiResponse.success(${table.serviceEnName}.${slave.functionName}(${slave.dataset?uncap_first}));
    }
</#list>
