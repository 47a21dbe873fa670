    <!-- ${table.comment!table.name} 查询：${name} -->
    <select id="${name}" resultMap="${queryResult}">
        SELECT
        ${return}
        REL[${relation}] KEYS[<#list .data_model?keys as k>${k},</#list>]
        ${whereSql!}
        ${groupSql!}
        ${filterSql!}
        ${orderBySql!}
    </select>
