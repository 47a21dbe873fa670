    <!-- ${table.comment!table.name} 按流程实例查询：${name} -->
    <select id="${name}" resultMap="${queryResult}">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
        ${orderBySql!}
    </select>
