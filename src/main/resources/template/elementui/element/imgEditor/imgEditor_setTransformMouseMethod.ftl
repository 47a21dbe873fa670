let rect = self.${instanceKey}Canvas.getBoundingClientRect();
return { x: (mouseX - rect.left) / self.${instanceKey}Scale, y: (mouseY - rect.top) / self.${instanceKey}Scale };
