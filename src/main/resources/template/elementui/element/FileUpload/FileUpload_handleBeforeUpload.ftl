<#if isUploadType?? && isUploadType?is_boolean && isUploadType>
let types = ${fileTypes} || [];
let fileType = file.raw ? file.raw.type : file.type;
if (types.length > 0 && types.indexOf(fileType) < 0) {
<#if uploadTypeArray??>
    self.${uploadTypeArray}.push(file.name);
</#if>
    self.$message.error('文件格式只能是 ${(label!"")?js_string}');
    return false;
}
</#if>
<#if isUploadSize?? && isUploadSize?is_boolean && isUploadSize>
let units = { KB: 1024, MB: 1024 * 1024, GB: 1024 * 1024 * 1024 };
if (file.size > Number('${fileSize!0}') * (units['${fileUnit!"MB"}'] || 1)) {
<#if uploadSizeArray??>
    self.${uploadSizeArray}.push(file.name);
</#if>
    self.$message.error('文件大小不能超过 ${fileSize!}${fileUnit!}');
    return false;
}
</#if>
return true;
