self.$toast('文件大小不能超过 ${maxSize!}');
