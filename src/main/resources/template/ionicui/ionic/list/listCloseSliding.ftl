[].concat(arr || []).forEach((item) => {
  if (item && item.close) {
    item.close();
  }
});
