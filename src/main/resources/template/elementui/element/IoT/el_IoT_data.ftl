<#if dataUrl?? && dataUrl?is_string && dataUrl?has_content>
<#assign temperature = temperatureNum?? && temperatureNum?is_string && temperatureNum?has_content>
<#assign humidity = humidityNum?? && humidityNum?is_string && humidityNum?has_content>
let load${dataId} = () => {
    axios.get('${dataUrl}').then((res) => {
        let data = (res && res.data) || {};
        let record = <#if dataField?? && dataField?is_string && dataField?has_content>data['${dataField}']<#else>data</#if>;
<#if temperature || humidity>
        <#-- 温度、湿度取自所设的字段 -->
        record = record || {};
        self.${dataId} = [<#if temperature>'温度：' + record['${temperatureNum}']</#if><#if temperature && humidity>, </#if><#if humidity>'湿度：' + record['${humidityNum}']</#if>].join('，');
<#else>
        self.${dataId} = record;
</#if>
    });
};
load${dataId}();
<#if refreshFrequency?? && (refreshFrequency?is_number || refreshFrequency?is_string) && refreshFrequency?has_content>
setInterval(load${dataId}, ${refreshFrequency} * 1000);
</#if>
</#if>
