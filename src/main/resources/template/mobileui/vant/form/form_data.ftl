{<#list relateInsFields as field>${field}<#sep>, </#list>}
