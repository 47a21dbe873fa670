<#if quoteModel!false>
    <!-- ${table.comment!table.name} 按主键查询：${name} -->
    <select id="${name}" resultMap="baseResult">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
    </select>
</#if>
