<#if EnterParamAlias??>
<#assign paramType = (EnterParamAlias == table.EName)?then(table.entityName, table.entityName + EnterParamAlias?cap_first)>
</#if>
    /**
     * ${table.comment!table.name} 外部方法：${name}
     */
    @PostMapping("/${name}")
    public Object ${name}(<#if EnterParamAlias??>@RequestBody ${paramType} ${EnterParamAlias}</#if>) {
${functionBody!"        return null;"}
    }
