<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    self.${instanceKey}Data.pointData = rows.map((row) => ({ id: row['${idCol}'], name: row['${nameCol}'], value: [row['${longitudeCol}'], row['${latitudeCol}']] }));
</@ec.query>
