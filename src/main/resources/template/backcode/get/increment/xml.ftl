    <resultMap id="${functionName}Increment" type="${msIncrementEntityPath}">
${resultMapIncrement!}
    </resultMap>

    <!-- ${table.comment!table.name} 表单查询（含子表增量）：${functionName} -->
    <select id="${functionName}" resultMap="${functionName}Increment">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
    </select>
<#list slaveList![] as slave>

    <!-- 子表${slave.comment!slave.entityName}分页查询 -->
    <select id="${slave.functionName}" resultType="${slave.entityPath}">
        SELECT
        ${slave.returnSql}
        ${slave.relationSql}
        ${slave.associationSql!}
        ${slave.whereSql!}
        ${slave.sortSql!}
    </select>
</#list>
