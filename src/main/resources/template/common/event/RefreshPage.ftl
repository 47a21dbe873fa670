self.$router.go(0);
