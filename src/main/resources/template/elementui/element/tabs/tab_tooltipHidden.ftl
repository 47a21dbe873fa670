let ref = self.$refs[tabRef];
let node = Array.isArray(ref) ? ref[0] : ref;
if (node) {
    self.${instanceKey}TabTooltipDisabled[tabName] = node.scrollWidth <= node.clientWidth;
}
