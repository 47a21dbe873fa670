let params = { parentId: node && node.data && node.data.id ? node.data.id : ''<#if selectLevelParam??>, selectLevel: '${selectLevelParam}'</#if> };
hussarRequest.get('<#if orgTreeQueryApi?? && orgTreeQueryApi?is_string>${orgTreeQueryApi}</#if>', { params: params }).then((res) => {
    let data = (res && res.data) || [];
    self.${instanceKey}TreeTempTableData = self.${instanceKey}TreeTempTableData.concat(data);
    if (node && node.level > 0) {
        resolve(data);
        return;
    }
    self.${instanceKey}TreeData = data;
    if (resolve) {
        resolve(data);
    }
});
