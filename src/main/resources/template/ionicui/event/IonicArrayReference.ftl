return function (${comParam}) {
  ${referBody}
<#if insData??>  ${insData} = ${referResult};
</#if>  return ${referResult};
};
