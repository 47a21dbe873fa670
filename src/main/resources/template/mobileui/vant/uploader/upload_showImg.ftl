let url = item.url || item.content;
if (item.file && /\.pdf$/i.test(item.file.name)) {
  self.${id}pdfUrl = url;
  self.${id}showPop = true;
} else if (url) {
  ImagePreview([url]);
}
