let canvas = self.${instanceKey}Canvas;
if (canvas && canvas.width) {
    self.${instanceKey}Scale = (canvas.clientWidth / canvas.width) || 1;
}
