${instanceKey}Loading: false,
${instanceKey}Finished: false,
${instanceKey}Refreshing: false,
${instanceKey}page: { current: 1, size: ${(props.pageSize)!10}, total: 0 }
