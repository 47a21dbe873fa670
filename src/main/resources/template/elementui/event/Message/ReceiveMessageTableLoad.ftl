fetch('/message/receive')
  .then((res) => res.json())
  .then((res) => {
    self.${selectTableIdToTem1}Data = res.data || [];
  });
