let point = self.${instanceKey}transformMouse(event.clientX, event.clientY);
self.${instanceKey}StartX = point.x;
self.${instanceKey}StartY = point.y;
self.${instanceKey}Drawing = true;
if (self.${instanceKey}EditMode === 'line') {
    self.${instanceKey}Ctx.beginPath();
    self.${instanceKey}Ctx.moveTo(point.x, point.y);
}
