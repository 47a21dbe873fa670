self.$nextTick(() => {
    if (self.$refs.${instanceKey}Ref) {
        self.$refs.${instanceKey}Ref.doLayout();
    }
});
