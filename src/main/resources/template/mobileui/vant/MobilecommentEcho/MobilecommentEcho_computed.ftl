let ids = [<#list idList![] as id>'${id}'<#sep>, </#list>];
return (self.${instanceKey}FlowComments || []).filter(item => ids.indexOf('${instanceKey}' + String(item.processKey || '').replace(/-/g, '') + item.taskDefinitionKey + '_') > -1);
