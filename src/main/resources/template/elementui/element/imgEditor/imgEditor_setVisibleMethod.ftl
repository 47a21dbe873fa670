if (!self.${instanceKey}Drawing) {
    return;
}
let point = self.${instanceKey}transformMouse(event.clientX, event.clientY);
if (self.${instanceKey}EditMode === 'line') {
    self.${instanceKey}Ctx.lineTo(point.x, point.y);
    self.${instanceKey}Ctx.strokeStyle = 'red';
    self.${instanceKey}Ctx.stroke();
} else {
    let history = self.${instanceKey}History;
    if (history.length > 0) {
        self.${instanceKey}Ctx.putImageData(history[history.length - 1], 0, 0);
    }
    self.${instanceKey}EndX = point.x;
    self.${instanceKey}EndY = point.y;
    self.${instanceKey}drawArrow(30, 15);
}
