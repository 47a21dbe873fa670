<#-- 选中的办理人按下一节点记入页面根的 ${rootKey}SelectCandidateObject（选办理人动作建立，网关后各节点分别选） -->
if (self.${rootKey}SelectCandidateObject && self.${instanceKey}SelectCandidateNextNodeId) {
    self.$set(self.${rootKey}SelectCandidateObject, self.${instanceKey}SelectCandidateNextNodeId, ${selected}.slice());
}
