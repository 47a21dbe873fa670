return (data || []).reduce((sum, row) => sum + (Number(self.${instanceKey}RowSummaryEvent(row)) || 0), 0);
