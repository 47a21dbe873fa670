${formIdName} = response.data;
