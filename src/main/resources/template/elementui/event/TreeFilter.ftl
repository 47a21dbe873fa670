self.$refs.${treeInstanceKey}Ref.filter(val);
