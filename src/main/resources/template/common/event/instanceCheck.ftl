const ${checkResult} = self.${instanceKey}InstanceVerify${ruleName}();
if (!${checkResult}.result) {
  self.$message.warning(${checkResult}.errorMsg);
}
