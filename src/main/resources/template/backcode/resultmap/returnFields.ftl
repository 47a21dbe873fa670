    <!-- 数值计算 ${id} 的返回列 -->
    <sql id="${resultField}">
        <#list fields as field>${field.alias!}${field.name}<#sep>, </#sep></#list>
    </sql>
