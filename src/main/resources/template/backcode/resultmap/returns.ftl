    <!-- 数值计算 ${id} 的结果 -->
    <resultMap id="${id}" type="java.util.HashMap">
<#list fields as field>
        <result column="${field.alias!}${field.name}" property="${field.name}"/>
</#list>
    </resultMap>
