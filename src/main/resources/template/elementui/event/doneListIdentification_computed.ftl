return self.$route.query.doneListIdentification || '';
