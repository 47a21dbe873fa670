${instanceKey}ListData: [],
${instanceKey}Current: 1,
${instanceKey}Size: ${(props.pageSize)!10},
${instanceKey}Total: 0,
${instanceKey}Finished: false