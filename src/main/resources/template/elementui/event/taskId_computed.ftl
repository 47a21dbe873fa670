return self.$route.query.taskId || '';
