{<#list optCols![] as col><#if (col.field)?has_content>${col.field}: ''<#sep>, </#sep></#if></#list>}
