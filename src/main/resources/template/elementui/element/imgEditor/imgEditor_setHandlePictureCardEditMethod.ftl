if (event) {
    event.stopPropagation();
}
self.${instanceKey}EditFile = file;
self.${instanceKey}DialogVisible = true;
