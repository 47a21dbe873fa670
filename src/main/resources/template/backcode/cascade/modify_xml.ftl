    <!-- 级联 ${name}：修改关联的数据 -->
    <update id="${modifyName}">
        UPDATE ${sourceDataModelName} ${alias}
        <set>
<#list finalSetSql![] as setSql>
            ${alias}.${setSql.field} = ${setSql.cascadeField},
</#list>
        </set>
        <where>
        ${modifyRelation}
        </where>
    </update>
