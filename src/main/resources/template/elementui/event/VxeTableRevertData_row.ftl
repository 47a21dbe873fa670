self.$refs.${instanceKey}Ref.revertData(row);
