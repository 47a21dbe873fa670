rootDataArray.forEach((parent) => {
    let children = datas.filter((item) => item['${pid}'] === parent['${rowKey}']);
    if (children.length > 0) {
        parent.children = children;
        self.${instanceKey}ChildrenDataLoad(datas, children);
    }
});
