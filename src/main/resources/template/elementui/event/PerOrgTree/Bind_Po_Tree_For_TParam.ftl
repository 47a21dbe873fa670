self.$refs.${mulitiChoic}PoTreeRef.open();
