if (self.$refs.${instanceKey}TableRef) {
    self.$refs.${instanceKey}TableRef.updateFooter();
}
