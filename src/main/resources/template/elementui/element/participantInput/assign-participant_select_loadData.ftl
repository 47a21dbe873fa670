hussarRequest.post('/publicProcess/queryAllParticipant', { applicationId: '${applicationId!}' }).then((res) => {
    self.${rootKey}AssignParticipantData = (res && res.data) || [];
    if (callback && typeof callback === 'function') {
        callback();
    }
});
