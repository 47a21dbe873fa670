fetch('/message/send')
  .then((res) => res.json())
  .then((res) => {
    self.${selectTableIdToTem2}Data = res.data || [];
  });
