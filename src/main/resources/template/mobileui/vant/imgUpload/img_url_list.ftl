if (!fileStr) {
  return [];
}
return String(fileStr).split(',').filter(Boolean).map(fileId => ({ fileId: fileId, url: process.env.VUE_APP_HUSSAR_DEFAULT_API + '/attachment/download?fileId=' + fileId, status: 'done' }));
