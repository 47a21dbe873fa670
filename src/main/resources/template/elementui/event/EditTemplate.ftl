self.$router.push({ path: '/templateEdit', query: { menuId: ${menuModel!"''"} } });
