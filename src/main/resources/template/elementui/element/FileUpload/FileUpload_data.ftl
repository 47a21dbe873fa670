${instanceKey}File: null,
${instanceKey}FileName: ''
