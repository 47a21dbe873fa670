fetch('/message/unread')
  .then((res) => res.json())
  .then((res) => {
    self.${selectTableIdToTem1}Unread = Number(res.data || 0) > 0;
  });
