hussarRequest.get('<#if orgTreeQueryApi?? && orgTreeQueryApi?is_string>${orgTreeQueryApi}</#if>').then((res) => {
    self.${instanceKey}TreeTempTableData = (res && res.data) || [];
    self.${instanceKey}TreeData = self.${instanceKey}RootDataLoad ? self.${instanceKey}RootDataLoad() : self.${instanceKey}TreeTempTableData;
});
