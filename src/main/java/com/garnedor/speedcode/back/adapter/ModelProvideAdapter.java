/*
 * Wraps one data model, loaded once by id, and answers lookups against it: the primary field name,
 * an operation's name by id, and a named value-object property. The static adaptor method is the
 * only way to build an instance, and it turns an IOException from the load into an LcdpException.
 * Each lookup checks for a missing model and falls back to an empty string or null.
 */
package com.garnedor.speedcode.back.adapter;

import com.garnedor.speedcode.constant.dataset.DataSetObjectTypeEnum;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.dataset.ValueObjectProperty;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.List;

/**
 * 数据模型信息适配器：按数据模型id读取模型，提供主键字段、操作名称和值对象属性
 */
public class ModelProvideAdapter {

    /**
     * 数据模型
     */
    private final DataModelBase dataModelBase;

    /**
     * The model is stored as given, possibly null, and is never reassigned.
     */
    private ModelProvideAdapter(DataModelBase dataModelBase) {
        this.dataModelBase = dataModelBase;
    }

    /**
     * 取得数据模型的适配器
     *
     * @param dataModelId 数据模型id
     * @return 适配器
     * @throws LcdpException 模型读取失败
     */
    public static ModelProvideAdapter adaptor(String dataModelId) throws LcdpException {
        try {
            return new ModelProvideAdapter(DataModelUtil.getDataModelBase(dataModelId));
        } catch (IOException e) {
            // Only the IOException's message is carried over, under the ERROR code.
            throw new LcdpException(LcdpExceptionEnum.ERROR, e.getMessage());
        }
    }

    /**
     * 主键字段名称，模型不存在或无主键时为空串
     *
     * @param dataModelId 数据模型id
     * @return 主键字段名称
     */
    public String getPrimaryFieldName(String dataModelId) {
        // Both the model and its primary field must exist, so a model without a primary key also
        // yields the empty string.
        if (null != dataModelBase && null != dataModelBase.getPrimaryField()) {
            return dataModelBase.getPrimaryField().getName();
        }
        return "";
    }

    /**
     * 根据操作id取操作名称
     *
     * @param operationId 操作id
     * @param dataModelId 数据模型id
     * @return 操作名称，找不到时为空串
     */
    public String getOperationNameById(String operationId, String dataModelId) {
        if (null == dataModelBase) {
            return "";
        }
        // Whatever the model returns for an unknown operation id is passed back unchanged.
        return dataModelBase.getOperationNameById(operationId);
    }

    /**
     * 取值对象中名为 dataItem 的属性：对象类型是数据模型时从模型字段中取，否则从给出的属性中取
     *
     * @param objectType  对象类型
     * @param properties  值对象属性
     * @param dataModelId 数据模型id
     * @param dataItem    属性名
     * @return 属性，没有时为null
     */
    public ValueObjectProperty getValueProperty(String objectType, List<ValueObjectProperty> properties, String dataModelId, String dataItem) {
        // For the data-model type the properties list is ignored and the model's fields are
        // searched instead, with the first field named exactly dataItem converted by
        // ValueObjectProperty.of. Any other type searches the given list and returns the matching
        // element itself. A null dataItem throws NullPointerException as soon as either loop
        // compares a name.
        if (DataSetObjectTypeEnum.DATA_MODEL.getValue().equals(objectType)) {
            if (null != dataModelBase && ToolUtil.isNotEmpty(dataModelBase.getFields())) {
                for (DataModelFieldBase fieldBase : dataModelBase.getFields()) {
                    if (dataItem.equals(fieldBase.getName())) {
                        return ValueObjectProperty.of(fieldBase);
                    }
                }
            }
        } else if (ToolUtil.isNotEmpty(properties)) {
            for (ValueObjectProperty valueObjectProperty : properties) {
                if (dataItem.equals(valueObjectProperty.getName())) {
                    return valueObjectProperty;
                }
            }
        }
        // Reached when the searched source is null or empty, or no name matches exactly.
        return null;
    }
}
