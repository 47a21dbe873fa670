<#assign objType = QueryObj!table.entityName>
<#assign objName = queryObj!table.EName>
<#assign paged = isPageNation!false>
    /**
     * ${table.comment!table.name} 查询：${name}
     */
    ${businessLog!}
    @PostMapping("/${name}")
    public ApiResponse<?> ${name}(@RequestBody ${objType} ${objName}<#if paged>, @org.springframework.web.bind.annotation.RequestParam(defaultValue = "1") long current, @org.springframework.web.bind.annotation.RequestParam(defaultValue = "10") long size</#if>) {
<#if isSortOverall!false>
        QueryWrapper<${table.entityName}> wrapper = new QueryWrapper<>();
</#if>
        return ApiResponse.success(${table.serviceEnName}.${name}(<#if paged>new Page<>(current, size), </#if>${objName}<#if isSortOverall!false>, wrapper</#if>));
    }
