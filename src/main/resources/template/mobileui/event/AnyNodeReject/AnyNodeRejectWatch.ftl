if (self.${rootKey}${currentKey}SelectRejectNodeSave) {
  self.${rootKey}${currentKey}SelectRejectNodeSave = false;
  self.${formIns}${currentKey}AnyNodeReject(self.${rootKey}FlowData.selected);
}
