<#list annotations![] as annotation>
    @${annotation}
</#list>
<#if quoteModel!false>
    @Transactional(rollbackFor = Exception.class)
</#if>
    @Override
    public boolean ${name}(List<String> ids) {
<#if quoteModel!false>
        ${quoteCode!}
        return true;
<#else>
        return super.removeByIds(ids);
</#if>
    }
