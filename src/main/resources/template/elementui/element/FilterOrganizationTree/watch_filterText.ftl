self.${instanceKey}ShowSelectTreeOfFliter = !!val;
if (val) {
    self.${instanceKey}GetSelectTreeFilter();
}
