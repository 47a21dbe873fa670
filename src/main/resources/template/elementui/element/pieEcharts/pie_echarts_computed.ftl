return { labelData: ${labelData}, valueData: ${valueData} };
