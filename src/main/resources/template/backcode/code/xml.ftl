<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE mapper PUBLIC "-//mybatis.org//DTD Mapper 3.0//EN" "http://mybatis.org/dtd/mybatis-3-mapper.dtd">
<mapper namespace="${table.importInfo.Mapper}">

    <resultMap id="baseResult" type="${table.importInfo.Entity}">
${table.resultMapContent!}
    </resultMap>
<#if table.resultMapContentProc?has_content>

    <resultMap id="baseResultProc" type="${table.importInfo.qo}">
${table.resultMapContentProc}
    </resultMap>
</#if>
<#if table.resultMapContentSummary?has_content>

    <resultMap id="baseResultSummary" type="${table.importInfo.SummaryQo}">
${table.resultMapContentSummary}
    </resultMap>
</#if>
<#if table.subSelect?has_content>

${table.subSelect}
</#if>
<#assign info = table.xmlGenerateInfo!{}>
<#list (info.resultMap!{})?values as resultMap>

${resultMap}
</#list>
<#list info.codes![] as code>

${code}
</#list>
</mapper>
