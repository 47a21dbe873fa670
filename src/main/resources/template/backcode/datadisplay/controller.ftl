<#assign body = QueryObj?? && QueryObj != table.entityName>
    /**
     * ${table.comment!table.name} 数据展示：${name}
     */
    ${businessLog!}
    @PostMapping("/${name}")
<#if body>
    public ApiResponse<?> ${name}(@RequestBody ${QueryObj} ${queryObj}) {
        return ApiResponse.success(${table.serviceEnName}.${name}(${queryObj}, null));
    }
<#else>
    public ApiResponse<?> ${name}(@RequestParam(value = "inValues", required = false) String inValues) {
        return ApiResponse.success(${table.serviceEnName}.${name}(inValues == null ? null : Arrays.asList(inValues.split(","))));
    }
</#if>
