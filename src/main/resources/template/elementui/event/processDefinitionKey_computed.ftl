return self.$route.query.processDefinitionKey || '';
