<#list params as key, value>return ${value};<#break></#list>
