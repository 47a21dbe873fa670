rootDataArray.forEach((parent) => {
    let children = datas.filter((item) => item.parentId === parent.id);
    if (children.length > 0) {
        parent.childrenList = children;
        self.${instanceKey}ChildrenDataLoad(datas, children);
    }
});
