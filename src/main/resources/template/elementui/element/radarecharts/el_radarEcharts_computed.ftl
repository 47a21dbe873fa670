return ${optionData};
