<#if quoteModel!false>
    <!-- ${table.comment!table.name} 表单查询：${name} -->
    <select id="${name}" resultMap="baseResult">
        SELECT
        ${return}
        ${relation}
        ${whereSql!}
    </select>
</#if>
