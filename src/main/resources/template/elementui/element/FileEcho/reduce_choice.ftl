self.${valueData} = self.${valueData}.filter((item) => item.${fileId} !== id);
