<#list annotations![] as annotation>
    @${annotation}
</#list>
<#if quoteModel!false>
    @org.springframework.transaction.annotation.Transactional(rollbackFor = Exception.class)
</#if>
    @Override
    public boolean ${name}(${table.entityName} ${table.EName}) {
<#if quoteModel!false>
        ${quoteCode!}
        return true;
<#else>
        boolean primaryIsEmpty = ObjectUtils.isEmpty(${table.EName}.get${table.keyBaseCapitalName}());
<#if singleOrderCodes?has_content>
        ${singleOrderCodes}
</#if>
        // 主键为空或库中没有该主键时新增，否则修改
        if (primaryIsEmpty || baseMapper.selectById(${table.EName}.get${table.keyBaseCapitalName}()) == null) {
            return baseMapper.insert(${table.EName}) > 0;
        }
        return baseMapper.updateById(${table.EName}) > 0;
</#if>
    }
