<#include "tableHeaderRows.ftl">
{
<@headerRows name="templateRows" fallbackCols=tableFields![]/>
const templateName = '${tableInstanceKey}';
saveAs(new Blob(['\ufeff' + templateRows.map((row) => row.join(',')).join('\n')], { type: 'text/csv;charset=utf-8' }), templateName + '.csv');
self.${currentLcdpComponentInstanceKey}SaveLog('download', '模板下载', templateName, '${tableInstanceKey}');
}
