package ${table.packageInfo.Entity};

<#list importList as imp>
import ${imp};
</#list>
import java.io.Serializable;

/**
 * ${table.comment!table.name} 增量实体
 */
@Alias("${table.entityGenerateInfo.qualifyBeanName}")
public class ${entityName} extends ${masterEntity} implements Serializable {

    private static final long serialVersionUID = 1L;
<#list slaveList as slave>

    /**
     * ${slave.comment!slave.entityName}
     */
    private ${slave.entityType} ${slave.entityName};
</#list>
<#list slaveList as slave>

    public ${slave.entityType} get${slave.entityName?cap_first}() {
        return ${slave.entityName};
    }

    public void set${slave.entityName?cap_first}(${slave.entityType} ${slave.entityName}) {
        this.${slave.entityName} = ${slave.entityName};
    }
</#list>
}
