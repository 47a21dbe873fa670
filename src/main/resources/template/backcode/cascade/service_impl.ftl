<#if deleteName??>
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void ${name}${table.entityName}Delete(List<${cascade.entityName}> ${cascadeList}) {
        for (${cascade.entityName} ${cascade.EName} : ${cascadeList}) {
<#if quoteModel!false>
            List<${mainDeleteClass}> ${mainEnDeleteClass}s = ${table.mapperEnName}.${deleteName}Main(${cascade.EName});
            ${quoteDeleteCode!}
</#if>
            ${table.mapperEnName}.${deleteName}(${cascade.EName});
        }
    }
</#if>
<#if modifyName??>

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void ${name}${table.entityName}Modify(List<${cascade.entityName}> ${cascadeList}) {
        for (${cascade.entityName} ${cascade.EName} : ${cascadeList}) {
            ${table.mapperEnName}.${modifyName}(${cascade.EName});
        }
    }
</#if>
