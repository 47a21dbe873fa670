rootDataArray.forEach((parent) => {
    let children = datas.filter((item) => item.pid === parent.id);
<#if sort?has_content>
    children.sort((a, b) => (a.sort || 0) - (b.sort || 0));
</#if>
    if (children.length > 0) {
        parent.children = children;
        self.${childrenData}(datas, children);
    }
});
