<#assign method = (api.method!"postJson")?lower_case>
/**
 * ${api.desc!api.name}
 */
export function ${api.name}(${api.param}) {
<#if method == "get">
  return request({ url: '${api.url}', method: 'get', params: ${api.param} });
<#elseif method == "postform">
  return request({ url: '${api.url}', method: 'post', params: ${api.param} });
<#elseif method == "delete" || method == "put">
  return request({ url: '${api.url}', method: '${method}', data: ${api.param} });
<#else>
  return request({ url: '${api.url}', method: 'post', data: ${api.param} });
</#if>
}
