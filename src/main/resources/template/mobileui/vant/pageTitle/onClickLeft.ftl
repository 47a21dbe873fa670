self.$router.go(-1);
