<#if importName?has_content>
${importName}.${importMethod}('${dictType!}'<#if dictInstanceKey?has_content>, ${dictInstanceKey}</#if>).then((res) => {
    let rows = res && res.data ? res.data : [];
    self.${instanceKey}degreeList = rows.map((row) => ({ label: row['${label}'], value: row['${value}'] }));
});
</#if>
