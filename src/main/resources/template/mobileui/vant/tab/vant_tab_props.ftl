<#if params?? && params?has_content><#list params as key, value>return ${value};<#break></#list><#else>return '';</#if>
