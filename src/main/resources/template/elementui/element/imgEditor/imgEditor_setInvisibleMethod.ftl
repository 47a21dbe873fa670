if (!self.${instanceKey}Drawing) {
    return;
}
let point = self.${instanceKey}transformMouse(event.clientX, event.clientY);
self.${instanceKey}EndX = point.x;
self.${instanceKey}EndY = point.y;
if (self.${instanceKey}EditMode !== 'line') {
    let history = self.${instanceKey}History;
    if (history.length > 0) {
        self.${instanceKey}Ctx.putImageData(history[history.length - 1], 0, 0);
    }
    self.${instanceKey}drawArrow(30, 15);
}
self.${instanceKey}Drawing = false;
self.${instanceKey}updateCanvasState();
