if (!n) {
    self.${instanceKey}AfterClear();
}
