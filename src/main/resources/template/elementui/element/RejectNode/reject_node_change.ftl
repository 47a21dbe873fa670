self.jxd_0FlowData.rejectNode = self.${rejectNodeIns};
