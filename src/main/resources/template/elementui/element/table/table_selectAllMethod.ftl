if (self.$refs.${instanceKey}Ref) {
    self.$refs.${instanceKey}Ref.clearSelection();
}
