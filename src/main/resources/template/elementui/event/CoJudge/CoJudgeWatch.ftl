if (self.${rootKey}${currentKey}SelectCoJudgeSave) {
  self.${rootKey}${currentKey}SelectCoJudgeSave = false;
  self.${formIns}${currentKey}CoJudgeSubmit();
}
