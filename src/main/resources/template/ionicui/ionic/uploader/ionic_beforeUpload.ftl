<#if ((isUploadSize!false)?string == "true") && fileSize?? && fileSize?has_content><#assign unit = ((fileUnit!"KB")?string)?upper_case>
let limit = Number('${fileSize}') * <#if unit == "GB">1024 * 1024 * 1024<#elseif unit == "MB">1024 * 1024<#else>1024</#if>;
if ([].concat(file).some((item) => item.size > limit)) {
  self.$toast('文件大小不能超过${fileSize}${unit}');
  return false;
}
</#if>return true;
