window.open(process.env.VUE_APP_HUSSAR_DEFAULT_API + '/attachment/preview?fileId=' + fileId + '&type=' + (fileClickType || ''));
if (callback && typeof callback === 'function') {
    callback();
}
