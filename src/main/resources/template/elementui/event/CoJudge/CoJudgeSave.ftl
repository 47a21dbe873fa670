self.${rootKey}${currentKey}CoJudge = value;
self.${rootKey}${currentKey}SelectCoJudgeShow = false;
self.${rootKey}${currentKey}SelectCoJudgeSave = true;
