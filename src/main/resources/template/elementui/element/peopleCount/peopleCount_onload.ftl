axios.get('/peopleCount').then((res) => {
    self.$refs.${funcName?remove_ending("DataLoad")}Ref.innerText = res.data;
});
