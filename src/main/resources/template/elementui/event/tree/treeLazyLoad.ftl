if (node) {
    node.loaded = false;
    node.expand();
}
