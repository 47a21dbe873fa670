if (!self.${consignorInputIns}) {
    self.${rootKey}FlowData.consignor = '';
    self.${rootKey}SelectedConsignorBackup = {};
}
