if (menu && menu.code === 'copy' && row && column) {
    let text = String(row[column.property] === undefined ? '' : row[column.property]);
    if (navigator.clipboard) {
        navigator.clipboard.writeText(text);
    }
}
