hussarRequest.get('<#if orgTreeQueryApi?? && orgTreeQueryApi?is_string>${orgTreeQueryApi}</#if>').then((res) => {
    self.${instanceKey}TreeData = (res && res.data) || [];
});
