(imgNameList || []).forEach((url) => {
    let link = document.createElement('a');
    link.href = url;
    link.download = '';
    link.click();
});
