${importName}.${importMethod}({ applicationId: '${applicationId!}', formData: self.${formIns} }).then((res) => {
    self.${rejectNodeKey}Options = (res && res.data) || [];
    if (callback && typeof callback === 'function') {
        callback();
    }
});
