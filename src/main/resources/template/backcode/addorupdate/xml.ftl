    <!-- ${table.comment!table.name} 按主键查询关联数据：${name} -->
    <select id="${name}ById" resultMap="baseResult">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
    </select>
