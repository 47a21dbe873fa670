let file = event.target.files[0];
if (!file) {
    return;
}
<#if isUploadType?? && isUploadType?is_boolean && isUploadType>
let types = ${fileTypes} || [];
if (types.length > 0 && types.indexOf(file.type) < 0) {
    self.$message.error('文件格式只能是 ${(label!"")?js_string}');
    return false;
}
</#if>
<#if isUploadSize?? && isUploadSize?is_boolean && isUploadSize>
let units = { KB: 1024, MB: 1024 * 1024, GB: 1024 * 1024 * 1024 };
if (file.size > Number('${fileSize!0}') * (units['${fileUnit!"MB"}'] || 1)) {
    self.$message.error('文件大小不能超过 ${fileSize!}${fileUnit!}');
    return false;
}
</#if>
self.${file} = file;
self.${fileName} = file.name;
<#if uploadImmediately?? && uploadImmediately?is_boolean && uploadImmediately>
if (typeof self.${instanceKey}FileUpload === 'function') {
    self.${instanceKey}FileUpload();
}
</#if>
