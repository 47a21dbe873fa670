let canvas = self.${instanceKey}Canvas;
self.${instanceKey}History.push(self.${instanceKey}Ctx.getImageData(0, 0, canvas.width, canvas.height));
