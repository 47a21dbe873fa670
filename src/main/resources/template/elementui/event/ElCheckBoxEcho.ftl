${formColumn} = ${formColumn} === true || ${formColumn} === 'true' || ${formColumn} === '1' || ${formColumn} === 1;
