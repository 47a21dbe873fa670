self.${rootKey}CustomCommentVisible = false;
