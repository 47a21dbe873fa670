hussarRequest.post('${actNodeQueryUrl}', Object.assign({ applicationId: '${applicationId!}' }, self.${instanceKey}JsonAct)).then((res) => {
    self.${instanceKey}ActOptions = (res && res.data) || [];
    self.${instanceKey}ActOptionsCopy = JSON.parse(JSON.stringify(self.${instanceKey}ActOptions));
});
