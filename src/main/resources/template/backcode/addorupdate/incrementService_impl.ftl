<#list annotations![] as annotation>
    @${annotation}
</#list>
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
    @Override
    public boolean ${name}(${table.entityName}Increment ${table.EName}) {
<#if quoteModel!false>
        ${quoteCode!}
<#else>
        if (ObjectUtils.isEmpty(${table.EName}.get${table.keyBaseCapitalName}()) || baseMapper.selectById(${table.EName}.get${table.keyBaseCapitalName}()) == null) {
            return baseMapper.insert(${table.EName}) > 0;
        }
        baseMapper.updateById(${table.EName});
</#if>
        return true;
    }
