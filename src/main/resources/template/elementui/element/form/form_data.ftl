{<#list relateInsFields as field>${field}<#sep>, </#sep></#list>}
