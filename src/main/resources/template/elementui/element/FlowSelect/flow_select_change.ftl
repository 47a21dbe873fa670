self.jxd_0FlowData.nextNode = self.${flowSelectIns};
