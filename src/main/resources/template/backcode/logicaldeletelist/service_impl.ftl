<#list annotations![] as annotation>
    @${annotation}
</#list>
    /**
     * 实体带逻辑删除字段（@TableLogic）时，removeByIds 只更新该字段
     */
    @Override
    public boolean ${name}(java.util.List<String> ids) {
        return super.removeByIds(ids);
    }
