{<#if optCols??><#list optCols as col>${col.field}: []<#sep>, </#sep></#list></#if>}
