if (!fileStr) {
  return [];
}
return String(fileStr).split(',').filter(Boolean).map(fileId => ({ fileId: fileId, name: fileId, status: 'done' }));
