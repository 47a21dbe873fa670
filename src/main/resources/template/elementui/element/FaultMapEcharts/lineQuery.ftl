<#import "../eChartsOption/echarts_lib.ftl" as ec>
<@ec.query>
    self.${instanceKey}Data.lineData = rows.map((row) => ({ id: row['${idCol}'], name: row['${nameCol}'], coords: [[row['${longitudeCol}'], row['${latitudeCol}']]] }));
</@ec.query>
