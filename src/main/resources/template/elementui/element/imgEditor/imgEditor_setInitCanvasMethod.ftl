let canvas = self.$refs.${instanceKey}CanvasRef;
if (!canvas) {
    return;
}
self.${instanceKey}Canvas = canvas;
self.${instanceKey}Ctx = canvas.getContext('2d');
self.${instanceKey}History = [];
self.${instanceKey}drawimg();
