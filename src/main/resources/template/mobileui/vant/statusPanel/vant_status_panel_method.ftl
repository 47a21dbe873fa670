return ${conditionArg};
