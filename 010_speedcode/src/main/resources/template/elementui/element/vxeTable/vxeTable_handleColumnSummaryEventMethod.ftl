return [columns.map((column, index) => {
    if (index === 0) {
        return '合计';
    }
    let values = data.map((item) => Number(item[column.property]));
    return values.every((value) => isNaN(value)) ? '' : values.reduce((prev, curr) => (isNaN(curr) ? prev : prev + curr), 0);
})];
