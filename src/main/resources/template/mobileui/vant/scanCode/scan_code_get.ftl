let options = {<#list ["preferFrontCamera", "showFlipCameraButton", "showTorchButton", "torchOn", "saveHistory", "disableAnimations", "disableSuccessBeep", "prompt", "resultDisplayDuration", "orientation"] as option><#if .vars[id + option]??> ${option}: self.${.vars[id + option]},</#if></#list> };
JxdMobileJsSdk.scanCode(options).then((res) => {
  let text = res && res.text !== undefined ? res.text : (scanCode || res);
<#if .vars[id + "temporaryTitle"]??>  self.${id}temporaryTitle = text;
</#if>});
