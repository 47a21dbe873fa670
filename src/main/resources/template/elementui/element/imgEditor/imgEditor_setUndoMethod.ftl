let history = self.${instanceKey}History;
if (history.length > 1) {
    history.pop();
    self.${instanceKey}Ctx.putImageData(history[history.length - 1], 0, 0);
}
