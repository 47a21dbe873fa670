let file = event && event.target && event.target.files ? event.target.files[0] : null;
if (!file) {
  return;
}
<#if ((isUploadSize!false)?string == "true") && fileSize?? && fileSize?has_content><#assign unit = ((fileUnit!"KB")?string)?upper_case>
if (file.size > Number('${fileSize}') * <#if unit == "GB">1024 * 1024 * 1024<#elseif unit == "MB">1024 * 1024<#else>1024</#if>) {
  self.$toast('文件大小不能超过${fileSize}${unit}');
  return;
}
</#if><#if ((isUploadType!false)?string == "true")>
let types = (${fileTypes!"null"} || []).map((type) => String(type).replace(/^\./, '').toLowerCase());
if (types.length && types.indexOf(file.name.substring(file.name.lastIndexOf('.') + 1).toLowerCase()) < 0) {
  self.$toast('不支持的文件类型');
  return;
}
</#if>self.${fileName} = file.name;
self.${file} = [file];
if (typeof self.${instanceKey}FileUpload === 'function') {
  self.${instanceKey}FileUpload();
}
