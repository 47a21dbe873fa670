if (!currentData) {
    return;
}
nodeDeleteIds.push(currentData.id);
(currentData.children || []).forEach((child) => {
    self.${instanceKey}CascadeDeleteIds(child, nodeDeleteIds);
});
