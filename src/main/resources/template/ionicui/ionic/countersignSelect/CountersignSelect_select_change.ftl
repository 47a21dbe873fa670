self.${instanceKey}Type = e && e.detail ? e.detail.value : e;
self.${instanceKey}Numbers = self.${instanceKey}Type === 0 ? {min: 1, max: 100} : {min: 1, max: 999};
self.${instanceKey}Value = 1;
self.${instanceKey}OldValue = 1;
self.${instanceKey}AddToForm();
