self.${rootKey!"jxd_0"}FlowData.nextNode = self.${flowSelectIns};
