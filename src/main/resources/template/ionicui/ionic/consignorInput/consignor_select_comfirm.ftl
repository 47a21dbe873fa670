let consignor = self.${rootKey}SelectedConsignorBackup || {};
self.${consignorInputIns} = consignor.name || '';
self.${rootKey}FlowData.consignor = consignor.id || '';
self.${rootKey}ConsignorDialogVisible = false;
