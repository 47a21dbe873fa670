if (file.url) {
    window.open(file.url);
}
