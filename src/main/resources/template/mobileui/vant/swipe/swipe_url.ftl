let item = self.${id}SwipeList[index];
if (item && item.url) {
  self.$router.push({ path: item.url });
}
