self.${formIns}ReplaceData({ formData: self.${formIns}FormData });
