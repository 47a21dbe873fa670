self.${instanceKey}PreviewUrl = file.url;
self.${instanceKey}PreviewVisible = true;
