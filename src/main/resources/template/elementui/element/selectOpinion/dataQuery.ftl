<#-- 常用意见：模型意见（按字典类型）与用户自己的意见合在一起 -->
let requests = [];
<#if modelOpinionQueryApi?? && modelOpinionQueryApi?is_string>
requests.push(hussarRequest.get('${modelOpinionQueryApi}', { params: { dictType: dictType } }));
</#if>
<#if userOpinionQueryApi?? && userOpinionQueryApi?is_string>
requests.push(hussarRequest.get('${userOpinionQueryApi}'));
</#if>
Promise.all(requests).then((results) => {
    self.${instanceKey}OpinionData = [].concat(...results.map((res) => (res && res.data) || []));
});
