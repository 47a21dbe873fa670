let result = null;
(data || []).some((row) => {
    if (row.id === id) {
        result = row;
        return true;
    }
    result = self.${instanceKey}Traverse(row.children, id);
    return !!result;
});
return result;
