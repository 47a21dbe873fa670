if (n) {
    self.${instanceKey}rowDrop();
}
