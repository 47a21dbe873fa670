return column.property === 'securityLevel';
