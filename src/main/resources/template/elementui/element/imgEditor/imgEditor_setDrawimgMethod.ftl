let file = self.${instanceKey}EditFile;
if (!file || !self.${instanceKey}Ctx) {
    return;
}
let img = new Image();
img.crossOrigin = 'anonymous';
img.onload = () => {
    self.${instanceKey}Img = img;
    self.${instanceKey}imgToCanvasScale();
    self.${instanceKey}Ctx.drawImage(img, 0, 0, self.${instanceKey}Canvas.width, self.${instanceKey}Canvas.height);
    self.${instanceKey}updateCanvasState();
};
img.src = file.url;
