if (!fileId) {
  return;
}
fetch('/file/download?fileId=' + encodeURIComponent(fileId)<#if hospital??> + '&hospital=true'</#if>)
  .then((res) => res.blob())
  .then((blob) => {
    const link = document.createElement('a');
    link.href = URL.createObjectURL(blob);
    link.download = fileName || 'file';
    link.click();
    if (typeof callback === 'function') {
      callback();
    }
  });
