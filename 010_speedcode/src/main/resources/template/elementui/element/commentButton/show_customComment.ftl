self.${rootKey}CustomCommentVisible = true;
