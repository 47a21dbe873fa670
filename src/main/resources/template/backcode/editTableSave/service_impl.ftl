<#list annotations![] as annotation>
    @${annotation}
</#list>
    @Transactional(rollbackFor = Exception.class)
    @Override
    public boolean ${name}(List<${entityName}> list) {


        return super.saveOrUpdateBatch(list);
    }
