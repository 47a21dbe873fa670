self.${refData} = row && row.${opinionName} !== undefined ? row.${opinionName} : row;
