let node = arguments[1];
if (node && node.childNodes && node.childNodes.length === 0 && !node.isLeaf) {
    node.loaded = false;
    node.expand();
}
