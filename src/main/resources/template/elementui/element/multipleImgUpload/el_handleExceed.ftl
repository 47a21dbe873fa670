self.$message.warning('最多只能上传 ${limit} 张图片');
