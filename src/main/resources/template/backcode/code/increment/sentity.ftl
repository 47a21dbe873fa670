package ${modelPath};

<#list importList as imp>
import ${imp};
</#list>

/**
 * ${comment!entityName} 增量集合
 */
public class ${entityName} implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 新增或修改的数据
     */
    private List<${originalEntity}> saveOrUpdate;

    /**
     * 删除的数据
     */
    private List<${originalEntity}> delete;

    /**
     * 查询条件
     */
    private ${datasetName} dataset;
<#list incrementFields as field>

    private ${field.columnType.type} ${field.propertyName};
</#list>

    public List<${originalEntity}> getSaveOrUpdate() {
        return saveOrUpdate;
    }

    public void setSaveOrUpdate(List<${originalEntity}> saveOrUpdate) {
        this.saveOrUpdate = saveOrUpdate;
    }

    public List<${originalEntity}> getDelete() {
        return delete;
    }

    public void setDelete(List<${originalEntity}> delete) {
        this.delete = delete;
    }

    public ${datasetName} getDataset() {
        return dataset;
    }

    public void setDataset(${datasetName} dataset) {
        this.dataset = dataset;
    }
<#list incrementFields as field>

    public ${field.columnType.type} get${field.capitalName}() {
        return ${field.propertyName};
    }

    public void set${field.capitalName}(${field.columnType.type} ${field.propertyName}) {
        this.${field.propertyName} = ${field.propertyName};
    }
</#list>
}
