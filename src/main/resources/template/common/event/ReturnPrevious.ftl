self.$router.back();
