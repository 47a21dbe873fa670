if (!file.type || file.type.indexOf('image/') !== 0) {
    self.$message.error('只能上传图片');
    return false;
}
<#if isUploadSize?? && isUploadSize?is_boolean && isUploadSize>
let units = { KB: 1024, MB: 1024 * 1024, GB: 1024 * 1024 * 1024 };
if (file.size > Number('${fileSize!0}') * (units['${fileUnit!"MB"}'] || 1)) {
    self.$message.error('图片大小不能超过 ${fileSize!}${fileUnit!}');
    return false;
}
</#if>
return true;
