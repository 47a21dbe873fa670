let ${paramObj} = {};
<#list oneLevel?keys as key>
<#if paramRenderStr[key]??>
${paramObj}['${key}'] = ${paramRenderStr[key].renderStr};
</#if>
</#list>
<#list twoLevel?keys as key>
${paramObj}['${key}'] = ${paramObj}['${key}'] || {};
<#list twoLevel[key] as sub>
<#if paramRenderStr[sub]??>
${paramObj}['${key}']['${sub}'] = ${paramRenderStr[sub].renderStr};
</#if>
</#list>
</#list>
