if (!n) {
    self.${instanceKey}showLoading = false;
}
