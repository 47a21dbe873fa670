<#if fields??>
let disabledFields = [<#list fields as field>'${field}'<#sep>, </#sep></#list>];
if (column && disabledFields.indexOf(column.property) > -1) {
    return false;
}
</#if>
return !self.${instanceKey}Disabled;
