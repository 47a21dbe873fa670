<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    let points = rows.map((row) => ({ id: row['${idCol}'], name: row['${nameCol}'], type: row['${typeCol}'], value: [row['${longitudeCol}'], row['${latitudeCol}']] }));
    self.${instanceKey}Data.rushPointData = points.filter((point) => point.type === 'rush');
    self.${instanceKey}Data.errorPointData = points.filter((point) => point.type !== 'rush');
</@ec.query>
