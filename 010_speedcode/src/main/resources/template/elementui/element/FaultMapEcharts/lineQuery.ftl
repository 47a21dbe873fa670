<#if importName?has_content>
${importName}.${importMethod}({ ${queryAttr!} }).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    self.${instanceKey}Data.lineData = rows.map((row) => ({ id: row['${idCol}'], name: row['${nameCol}'], coords: [[row['${longitudeCol}'], row['${latitudeCol}']]] }));
});
</#if>
