(nodes || []).forEach((node) => {
    currentNodes.push(node);
    self.${instanceKey}CurrentNodes(node.children, currentData, currentNodes);
});
return currentNodes;
