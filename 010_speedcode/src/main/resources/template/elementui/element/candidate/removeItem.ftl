let index = arr.indexOf(rowData);
if (index > -1) {
    arr.splice(index, 1);
}
