let ${initDataRelationTable}dataSet = self.${initDataRelationTable}Increment.${zhuziTableName}${relationTableJS}Dataset;
<#if tableQuery??>
${tableQuery}
</#if>
<#if tableRelation??>
${tableRelation}
</#if>
let rows = (self.${initDataRelationTable}Increment.data || []).map((item) => ({
${allColToTem}
}));
if (callback && typeof callback === 'function') {
    callback(rows, ${initDataRelationTable}dataSet);
}
