    <!-- 级联 ${name}：删除关联的数据 -->
    <delete id="${deleteName}">
        DELETE FROM ${sourceDataModelName}
        <where>
        ${deleteRelation}
        </where>
    </delete>
<#if quoteModel!false>

    <!-- 级联 ${name}：查询将被删除的主表数据 -->
    <select id="${deleteName}Main" resultType="${mainModelPath}">
        SELECT
        ${return}
        FROM ${sourceDataModelName} ${alias}
        <where>
        ${deleteRelation}
        </where>
    </select>
</#if>
