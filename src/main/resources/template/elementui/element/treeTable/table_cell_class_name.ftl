return cell.column && cell.column.property ? '${trigger!"cellClick"}_' + cell.column.property : '';
