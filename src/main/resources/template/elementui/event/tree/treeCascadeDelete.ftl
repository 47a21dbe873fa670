let ids = [];
self.${instanceKey}CascadeDeleteIds(currentData, ids);
<#if importName?has_content>
${importName}.${importMethod}(ids).then(() => {
    self.${instanceKey}TreeRefresh(label, currentNode, currentData, callback);
});
<#else>
if (callback && typeof callback === 'function') {
    callback();
}
</#if>
