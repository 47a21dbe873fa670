    <!-- ${table.comment!table.name} 查询：${name} -->
    <select id="${name}" resultMap="${queryResult}">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
        ${groupSql!}
        ${filterSql!}
        ${orderBySql!}
    </select>
