${importName}.${importMethod}({ formData: self.${formIns} }).then((res) => {
  self.${rootKey}ParticipantData = res && res.data ? (res.data.records || res.data) : [];
});
