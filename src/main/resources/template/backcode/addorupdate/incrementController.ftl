    /**
     * ${table.comment!table.name} 增量新增或修改：${name}
     */
    ${businessLog!}
    @PostMapping("/${name}")
    public ApiResponse<?> ${name}(@RequestBody ${table.entityName}${entityName!} ${table.EName}) {
<#if (validation.fieldValidationCodes)?has_content>
        Set<ConstraintViolation<?>> validates = new HashSet<>();
<#list validation.fieldValidationCodes as code>
<#if code.conditionBody?has_content>
        if (${code.conditionBody}) {
            ${code.validationCode!}
        }
<#else>
        ${code.validationCode!}
</#if>
</#list>
        if (!validates.isEmpty()) {
            throw new IllegalArgumentException(validates.iterator().next().getMessage());
        }
</#if>
        return ApiResponse.success(${table.serviceEnName}.${name}(${table.EName}));
    }
