self.$router.push({
  path: '/articleEdit',
  query: {
    type: '${(pageOfficeType!'')?js_string}',
    menuId: ${menuModel!"''"},
    recordId: ${recordModel!"''"},
    isShowMark: ${isShowMark?c},
    isHiddenMark: ${isHiddenMark?c},
    isTool: ${(isTool!false)?c},
    isDownloadPdf: ${isDownloadPdf?c},
    isDownloadOfd: ${isDownloadOfd?c},
    isSaveAs: ${isSaveAs?c},
    isSaveAsMark: ${isSaveAsMark?c},
  },
});
