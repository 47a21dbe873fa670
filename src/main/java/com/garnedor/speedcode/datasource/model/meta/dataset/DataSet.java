/*
 * Describes a data set: id, name, comment, data type and its data set object. When the data type
 * is a data model, modelProperties holds that model's DataModelFieldBase entries, which
 * ValueObjectProperty.of can turn into property trees. No field is validated or defaulted here, so
 * any of them may be null.
 */
package com.garnedor.speedcode.datasource.model.meta.dataset;


import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import java.util.List;

/**
 * 数据集
 */
public class DataSet {

    /**
     * 数据集id
     */
    private String id;

    /**
     * 数据集名称
     */
    private String name;

    /**
     * 注释
     */
    private String comment;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 数据集对象
     */
    private DataSetObject dataSetObject;

    /**
     * 数据模型类型时的模型属性
     */
    private List<DataModelFieldBase> modelProperties;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public DataSetObject getDataSetObject() {
        return dataSetObject;
    }

    public void setDataSetObject(DataSetObject dataSetObject) {
        this.dataSetObject = dataSetObject;
    }

    /**
     * Returns the stored list reference itself, which is null if never set.
     */
    public List<DataModelFieldBase> getModelProperties() {
        return modelProperties;
    }

    public void setModelProperties(List<DataModelFieldBase> modelProperties) {
        this.modelProperties = modelProperties;
    }
}
