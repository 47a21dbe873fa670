let siblings = currentNode && currentNode.parent ? currentNode.parent.childNodes.map((node) => node.data) : [];
let index = siblings.indexOf(currentData);
if (index < 0 || index >= siblings.length - 1) {
    if (callback && typeof callback === 'function') {
        callback();
    }
    return;
}
let target = siblings[index + 1];
<#if importName?has_content && changeSortMap.sort??>
let idField = '${changeSortMap.id!"id"}';
let sortField = '${changeSortMap.sort}';
let first = {};
first[idField] = currentData.id;
first[sortField] = target.sort;
let second = {};
second[idField] = target.id;
second[sortField] = currentData.sort;
Promise.all([${importName}.${importMethod}(first), ${importName}.${importMethod}(second)]).then(() => {
    self.${instanceKey}TreeRefresh(label, currentNode, currentData, callback);
});
<#else>
if (callback && typeof callback === 'function') {
    callback();
}
</#if>
