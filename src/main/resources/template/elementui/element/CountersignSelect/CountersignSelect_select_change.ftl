self.${instanceKey}Numbers = self.${instanceKey}Type === 0 ? {min: 1, max: 100, step: 1} : {min: 1, max: 999, step: 1};
if (reset) {
    self.${instanceKey}Value = 1;
}
self.${instanceKey}AddToForm();
