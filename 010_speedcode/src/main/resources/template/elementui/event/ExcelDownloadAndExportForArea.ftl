return colIndex;
