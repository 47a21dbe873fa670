${instanceKey}ColumnFieldsAssignment: {<#list columnCalculateMap.columnFields as field>'${field}': 0<#sep>, </#sep></#list>}
