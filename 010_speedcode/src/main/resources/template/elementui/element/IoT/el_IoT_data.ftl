<#if dataUrl?? && dataUrl?is_string && dataUrl?has_content>
let load${dataId} = () => {
    axios.get('${dataUrl}').then((res) => {
        let data = (res && res.data) || {};
        self.${dataId} = <#if dataField?? && dataField?is_string && dataField?has_content>data['${dataField}']<#else>data</#if>;
    });
};
load${dataId}();
<#if refreshFrequency?? && (refreshFrequency?is_number || refreshFrequency?is_string) && refreshFrequency?has_content>
setInterval(load${dataId}, ${refreshFrequency} * 1000);
</#if>
</#if>
