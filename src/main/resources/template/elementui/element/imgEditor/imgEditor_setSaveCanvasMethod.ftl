let file = self.${instanceKey}EditFile;
let dataUrl = self.${instanceKey}Canvas.toDataURL('image/png');
self.${instanceKey}saveFile(dataUrl, file ? file.name : 'image.png');
self.${instanceKey}DialogVisible = false;
