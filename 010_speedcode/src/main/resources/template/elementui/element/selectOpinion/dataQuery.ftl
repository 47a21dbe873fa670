<#if modelOpinionQueryApi?? && modelOpinionQueryApi?is_string>
hussarRequest.get('${modelOpinionQueryApi}', { params: { dictType: dictType } }).then((res) => {
    self.${instanceKey}OpinionData = (res && res.data) || [];
});
</#if>
