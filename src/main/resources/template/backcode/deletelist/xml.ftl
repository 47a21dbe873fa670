    <!-- ${table.comment!table.name} 按主键查询待删除的关联数据：${name} -->
    <select id="${name}ByIds" resultMap="baseResult">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
    </select>
