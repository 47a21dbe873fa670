if (self.${instanceKey}Disabled || self.${instanceKey}Readonly) {
  return;
}
self.${instanceKey}Show = true;
