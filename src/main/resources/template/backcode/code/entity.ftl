package ${table.packageInfo.Entity};

<#list (table.entityGenerateInfo.imports)![] as imp>
import ${imp?remove_ending(";")};
</#list>

/**
 * ${table.comment!table.name}
 */
<#if table.useMybatisPlus>
@TableName("${table.sourceDataModelName!table.name}")
</#if>
@Alias("${table.entityGenerateInfo.qualifyBeanName}")
public class ${table.entityName}<#if table.useMybatisPlus> extends Model<${table.entityName}></#if> implements Serializable {

    private static final long serialVersionUID = 1L;
<#list table.fields![] as field>

    /**
     * ${field.comment!field.propertyName}
     */
<#list ((table.validateAnnotations!{})[field.propertyName])![] as annotation>
    ${annotation}
</#list>
<#if table.useMybatisPlus>
<#if (field.type!"") == "object" || (field.type!"") == "array">
    @TableField(exist = false)
<#elseif field.keyFlag>
    @TableId("${field.name!}")
<#elseif field.convert>
<#assign custom = !((field.updateStrategy!"") == "not_null" && (field.insertStrategy!"") != "not_empty")>
    @TableField(value = "${field.name!}"<#if custom && field.insertStrategy?has_content>, insertStrategy = FieldStrategy.${field.insertStrategy?upper_case}</#if><#if custom && field.updateStrategy?has_content>, updateStrategy = FieldStrategy.${field.updateStrategy?upper_case}</#if>)
</#if>
</#if>
    private ${field.columnType.type} ${field.propertyName};
</#list>
<#list table.fields![] as field>

    public ${field.columnType.type} get${field.capitalName}() {
        return ${field.propertyName};
    }

    public void set${field.capitalName}(${field.columnType.type} ${field.propertyName}) {
        this.${field.propertyName} = ${field.propertyName};
    }
</#list>
<#list table.sourcePackageInfos![] as source>
<#if source.dataType == "array">

    public List<${source.objectName}> gain${source.quoteAttr?cap_first}Array() {
        return this.${source.quoteAttr};
    }
<#else>

    public ${source.objectName} gain${source.objectName}() {
        ${source.objectName} ${source.objectEnName} = new ${source.objectName}();
<#list source.sourceUseItems![] as item>
        ${source.objectEnName}.set${item.sourceAttrCapitalName}(this.${item.currAttr});
</#list>
        return ${source.objectEnName};
    }
</#if>
</#list>
<#list table.groupsInterfaces![] as group>

    /**
     * ${group} 操作的校验分组
     */
    public interface ${group} {
    }
</#list>
}
