<#-- converts fromDataItem (a JS expression) into toDataItem; "complex" maps the fields given by mapping -->
<#if fromDataItem?has_content && toDataItem?has_content>
<#assign arrayTypes = ["array", "arrayPrimary", "treeObject"]>
<#assign fromArray = arrayTypes?seq_contains(fromDataType!"")>
<#assign toArray = arrayTypes?seq_contains(toDataType!"")>
<#assign fields><#list mapping![] as item>${item.toDataItem}: item.${item.fromDataItem}<#sep>, </#list></#assign>
<#if (type!"") == "complex" && fields?has_content>
<#if fromArray && toArray>
${toDataItem} = (${fromDataItem} || []).map((item) => ({ ${fields} }));
<#elseif fromArray>
${toDataItem} = Object.assign({}, ${toDataItem}, ((item) => ({ ${fields} }))((${fromDataItem} || [])[0] || {}));
<#elseif toArray>
${toDataItem} = [((item) => ({ ${fields} }))(${fromDataItem} || {})];
<#else>
${toDataItem} = Object.assign({}, ${toDataItem}, ((item) => ({ ${fields} }))(${fromDataItem} || {}));
</#if>
<#else>
${toDataItem} = ${fromDataItem};
</#if>
</#if>
