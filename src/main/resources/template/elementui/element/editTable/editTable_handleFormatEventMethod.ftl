return cellValue === undefined || cellValue === null ? '' : cellValue;
