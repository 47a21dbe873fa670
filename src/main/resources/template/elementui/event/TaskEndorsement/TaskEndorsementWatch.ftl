if (self.${rootKey}${currentKey}SelectEndorsementSave) {
  self.${rootKey}${currentKey}SelectEndorsementSave = false;
  self.${formIns}${currentKey}TaskEndorsement({}, {});
}
