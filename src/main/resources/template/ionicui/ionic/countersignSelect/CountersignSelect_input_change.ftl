let value = Number(e && e.detail ? e.detail.value : e);
let numbers = self.${instanceKey}Numbers;
if (isNaN(value) || value < numbers.min || value > numbers.max) {
  value = self.${instanceKey}OldValue;
}
self.${instanceKey}Value = value;
self.${instanceKey}OldValue = value;
self.${instanceKey}AddToForm();
