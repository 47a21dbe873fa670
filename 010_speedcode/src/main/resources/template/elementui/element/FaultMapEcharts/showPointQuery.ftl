<#if importName?has_content>
${importName}.${importMethod}({ ${queryAttr!} }).then((res) => {
    let rows = res && res.data ? (res.data.records || res.data) : [];
    let points = rows.map((row) => ({ id: row['${idCol}'], name: row['${nameCol}'], type: row['${typeCol}'], value: [row['${longitudeCol}'], row['${latitudeCol}']] }));
    self.${instanceKey}Data.rushPointData = points.filter((point) => point.type === 'rush');
    self.${instanceKey}Data.errorPointData = points.filter((point) => point.type !== 'rush');
});
</#if>
