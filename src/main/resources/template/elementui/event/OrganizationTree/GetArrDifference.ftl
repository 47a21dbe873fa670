return arr1.filter((item) => arr2.indexOf(item) === -1);
