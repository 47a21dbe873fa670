${notGiven.field}
