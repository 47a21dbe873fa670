return JSON.stringify(objA) === JSON.stringify(objB);
