self.$router.push({
  path: '/articleView',
  query: {
    recordId: ${recordModel!"''"},
    isShowMark: ${isShowMark?c},
    isHiddenMark: ${isHiddenMark?c},
    isDownloadPdf: ${isDownloadPdf?c},
    isDownloadOfd: ${isDownloadOfd?c},
    isSaveAs: ${isSaveAs?c},
    isSaveAsMark: ${isSaveAsMark?c},
  },
});
