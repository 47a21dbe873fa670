let ids = [<#if idList??><#list idList as id>'${id}'<#sep>, </#sep></#list></#if>];
return (self.allFlowSuggestionData || []).filter((item) => ids.indexOf('${instanceKey}' + String(item.identity || '').replace(/-/g, '') + item.nodeKey + '_') > -1);
