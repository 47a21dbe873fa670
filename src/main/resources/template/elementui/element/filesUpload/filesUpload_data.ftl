${instanceKey}FileList: [],
${instanceKey}UploadApi: process.env.VUE_APP_HUSSAR_DEFAULT_API + '<#if props.uploadApi?? && props.uploadApi?is_string>${props.uploadApi}</#if>'
