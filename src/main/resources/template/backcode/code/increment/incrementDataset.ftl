package ${modelPath};

<#list importSet as imp>
import ${imp};
</#list>
import java.io.Serializable;

/**
 * ${comment!datasetName} 增量查询条件
 */
public class ${datasetName} implements Serializable {

    private static final long serialVersionUID = 1L;

    private long current = 1;

    private long size = 10;
<#list associationFieldList + queryFieldList as field>

    /**
     * ${field.comment!field.name}
     */
    private ${field.type!"String"} ${field.name};
</#list>

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
<#list associationFieldList + queryFieldList as field>

    public ${field.type!"String"} get${field.name?cap_first}() {
        return ${field.name};
    }

    public void set${field.name?cap_first}(${field.type!"String"} ${field.name}) {
        this.${field.name} = ${field.name};
    }
</#list>
}
