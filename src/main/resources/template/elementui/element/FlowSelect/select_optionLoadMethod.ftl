${importName}.${importMethod}({ applicationId: '${applicationId!}', formData: self.${formIns} }).then((res) => {
    self.${flowSelectKey}Options = (res && res.data) || [];
    if (callback && typeof callback === 'function') {
        callback();
    }
});
