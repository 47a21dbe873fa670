<#macro fieldType field><#if field.dbColumnType??>${field.dbColumnType.type}<#elseif field.columnType??>${field.columnType.type}<#else>String</#if></#macro>
package ${queryVODto.packageInfo};

<#list queryVODto.imports![] as imp>
import ${imp?remove_ending(";")};
</#list>
import java.io.Serializable;

/**
 * ${queryVODto.comment!queryVODto.name} 查询对象
 */
public class ${queryVODto.entityName} implements Serializable {

    private static final long serialVersionUID = 1L;
<#list queryVODto.queryVOFieldDtos![] as field>

    /**
     * ${field.comment!field.propertyName}
     */
<#list ((queryVODto.currentAnnotations!{})[field.propertyName])![] as annotation>
    ${annotation}
</#list>
    private <@fieldType field/> ${field.propertyName};
</#list>
<#list queryVODto.queryVOFieldDtos![] as field>

    public <@fieldType field/> get${field.propertyName?cap_first}() {
        return ${field.propertyName};
    }

    public void set${field.propertyName?cap_first}(<@fieldType field/> ${field.propertyName}) {
        this.${field.propertyName} = ${field.propertyName};
    }
</#list>
<#list queryVODto.groupsInterfaces![] as group>

    /**
     * ${group} 操作的校验分组
     */
    public interface ${group} {
    }
</#list>
}
