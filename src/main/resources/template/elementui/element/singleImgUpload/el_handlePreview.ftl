if (self.${instanceKey}Url) {
    window.open(self.${instanceKey}Url);
}
