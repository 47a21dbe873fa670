${instanceKey}TableDataChecked: [],
${instanceKey}AllData: [],
${instanceKey}TableLoading: false,
${instanceKey}ListQuery: { current: 1, size: ${size!10} },
${instanceKey}TableTotal: 0
