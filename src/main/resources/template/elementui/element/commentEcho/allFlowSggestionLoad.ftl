hussarRequest.get(process.env.VUE_APP_HUSSAR_DEFAULT_API + '/publicProcess/queryAllSuggestion', { params: { processInsId: self.$route.query.processInsId } }).then((res) => {
    self.allFlowSuggestionData = (res && res.data) || [];
});
