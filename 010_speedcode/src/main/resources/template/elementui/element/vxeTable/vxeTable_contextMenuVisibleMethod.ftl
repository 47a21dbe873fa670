return !!column;
