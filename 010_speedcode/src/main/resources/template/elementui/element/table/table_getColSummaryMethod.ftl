let sums = [];
columns.forEach((column, index) => {
    if (index === 0) {
        sums[index] = '合计';
        return;
    }
    let values = data.map((item) => Number(item[column.property]));
    sums[index] = values.every((value) => isNaN(value)) ? '' : values.reduce((prev, curr) => (isNaN(curr) ? prev : prev + curr), 0);
});
return sums;
