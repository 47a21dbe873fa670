if (self.${rootKey}${currentKey}SelectEntrustSave) {
  self.${rootKey}${currentKey}SelectEntrustSave = false;
  self.${formIns}${currentKey}TaskEntrust({}, {});
}
