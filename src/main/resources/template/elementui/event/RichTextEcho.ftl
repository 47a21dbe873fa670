if (self.${richTextEditor}) {
  self.${richTextEditor}.txt.html(${formColumn} || '');
}
