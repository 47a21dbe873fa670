self.${instanceKey}SelectedSelectionData.slice().forEach((row) => {
    self.${instanceKey}RemoveItem(self.${refData}, row);
});
