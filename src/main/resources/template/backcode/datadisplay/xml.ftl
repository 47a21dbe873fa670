    <!-- ${table.comment!table.name} 数据展示：${name} -->
    <select id="${name}" resultMap="baseResult">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
    </select>
