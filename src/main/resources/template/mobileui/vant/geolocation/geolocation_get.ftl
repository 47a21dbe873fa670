let options = {<#if .vars[id + "needAddress"]??> needAddress: self.${.vars[id + "needAddress"]},</#if><#if .vars[id + "coordType"]??> coordType: self.${.vars[id + "coordType"]}</#if> };
JxdMobileJsSdk.getLocation(options).then((res) => {
  let location = res || geolocation || {};
  let text = location.address || [location.longitude, location.latitude].filter(item => item !== undefined).join(',');
<#if .vars[id + "temporaryTitle"]??>  self.${id}temporaryTitle = text;
</#if>});
