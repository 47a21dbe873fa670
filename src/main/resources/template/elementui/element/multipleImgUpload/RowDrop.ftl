self.$nextTick(() => {
    let table = self.$refs.${instanceKey}TableRef;
    let tbody = table ? table.$el.querySelector('.vxe-table--body tbody') : null;
    if (!tbody) {
        return;
    }
    Sortable.create(tbody, {
        handle: '.drag-btn',
        onEnd: ({ newIndex, oldIndex }) => {
            let row = self.${instanceKey}ImageData.splice(oldIndex, 1)[0];
            self.${instanceKey}ImageData.splice(newIndex, 0, row);
        }
    });
});
