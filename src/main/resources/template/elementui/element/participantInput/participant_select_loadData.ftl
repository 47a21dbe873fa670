${importName}.${importMethod}({ applicationId: '${applicationId!}', formData: self.${formIns} }).then((res) => {
    self.${rootKey}ParticipantData = (res && res.data) || [];
});
