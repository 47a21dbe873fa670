/*
 * Builds the script expressions that read a websocket component's data, typing them from the data
 * set its datamodel configuration names as the return set. visit must run first, because the other
 * methods read the stored component and params. getDataItemValue starts from the component's own
 * data variable and resolves the DataSet through getReturnDataSet. When more than one item is
 * given, getChildData walks the items after the first, using getValueProperty to find each
 * property by name and extending the render expression one level at a time. Column mapping,
 * default value and clear value are fixed.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.dataset.DataSetObjectTypeEnum;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.dataset.ValueObjectProperty;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.JXDElWebsocket.value")
@Scope("prototype")
public class WebsocketValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Ignores dataItems. The result is the chosen prefix, the instance key and the _DATA suffix.
     */
    public String setValue(List<String> dataItems) throws LcdpException {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Unlike the table visitor, this only checks that params is not null before looking up the
        // SELF key.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * get属性
     *
     * @return {@link ComponentData}
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // 基础数据信息设置, 未获取接口信息之前, 默认采用自身值
        ComponentData insData = new ComponentData();
        // The render value always uses the _SELF prefix, whatever params hold, and it remains the
        // result when no data set is found.
        insData.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
        // Null when the component has no datamodel config or the lookup fails, in which case the
        // data type stays unset.
        DataSet returnDataSet = getReturnDataSet();
        if (null != returnDataSet) {
            insData.setDataType(returnDataSet.getDataType());
            // The first item is never resolved, and the walk starts at index 1. For
            // ["ws","user","name"] it resolves user, then name inside user.
            if (dataItems.size() > 1 && null != returnDataSet.getDataSetObject()) {
                // A new ComponentData is built from insData's values, and the walk updates that
                // object.
                ComponentData data = new ComponentData(insData.getDataType(), insData.getDataItemSource(), insData.getRenderValue());
                return getChildData(dataItems, 1, data, returnDataSet.getDataSetObject().getObjectType(), returnDataSet.getDataSetObject().getProperties(), returnDataSet.getModelProperties());
            }
        }
        return insData;
    }

    /**
     * size is the index of the item being resolved, and modelFields is passed down unchanged at
     * each level.
     */
    private ComponentData getChildData(List<String> dataitems, int size, ComponentData data, String objectType, List<ValueObjectProperty> properties, List<DataModelFieldBase> modelFields) {
        // After an array step the data is READONLY, so any further items are ignored and the
        // mapped array is returned.
        if (data.getDataItemSource().equals(ComponentData.DataItemSourceEnum.READONLY)) {
            return data;
        }
        ValueObjectProperty property = getValueProperty(objectType, properties, modelFields, dataitems.get(size));
        if (null != property) {
            if (ComponentData.DataTypeEnum.OBJECT.equals(data.getDataType())) {
                data.setDataType(property.getDataType());
                // For an object, the walk descends by appending the _POINT suffix and the property
                // name, and takes the property's type.
                data.setRenderValue(data.getRenderValue() + CodeSuffix._POINT.getType() + property.getName());
            } else if (ComponentData.DataTypeEnum.ARRAY_OBJECT.equals(data.getDataType()) || ComponentData.DataTypeEnum.TREE_OBJECT.equals(data.getDataType())) {
                // For an array or tree, the expression collects the property from each element.
                // The if test replaces every "." with "?." so that a missing parent yields an
                // empty array instead of an error.
                data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
                data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                data.setRenderValue("function(){\n" +
                        "let result = [];\n" +
                        "if(" + data.getRenderValue().replace(".", "?.") + "){" +
                        data.getRenderValue() + ".forEach((item) => result.push(item." +
                        property.getName() + "))" +
                        "}" +
                        "return result;}()");
            } else {
                // Primitive and other types cannot be descended into, so the lookup fails with
                // EMPTY_DATA.
                return ComponentData.EMPTY_DATA;
            }
        } else {
            return ComponentData.EMPTY_DATA;
        }
        // Returns once the last item has been resolved.
        if (size == dataitems.size() - 1) {
            return data;
        } else {
            // The recursion changes the same data object in place; a deeper miss returns EMPTY_DATA,
            // which is passed up.
            return getChildData(dataitems, size + 1, data, property.getObjectType(), property.getProperties(), modelFields);
        }
    }


    private ValueObjectProperty getValueProperty(String objectType, List<ValueObjectProperty> properties, List<DataModelFieldBase> dataModelFieldBases, String dataItem) {
        // DATA_MODEL objects are matched against the model field names and wrapped through
        // ValueObjectProperty.of. Every other object type is matched against its own property
        // list. The first name match wins, and null means no match.
        if (DataSetObjectTypeEnum.DATA_MODEL.getValue().equals(objectType)) {
            if (ToolUtil.isNotEmpty(dataModelFieldBases)) {
                for (DataModelFieldBase fieldBase : dataModelFieldBases) {
                    if (dataItem.equals(fieldBase.getName())) {
                        return ValueObjectProperty.of(fieldBase);
                    }
                }
            }
        } else {
            if (ToolUtil.isNotEmpty(properties)) {
                for (ValueObjectProperty valueObjectProperty : properties) {
                    if (dataItem.equals(valueObjectProperty.getName())) {
                        return valueObjectProperty;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 获取接口返回值
     *
     * @return DataSet
     */
    private DataSet getReturnDataSet() {
        try {
            // The datas are round-tripped through JSON text so they can be read as a JSONObject.
            JSONObject methodObj = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()));
            if (ToolUtil.isNotEmpty(methodObj) && ToolUtil.isNotEmpty(methodObj.get("datamodel"))) {
                // The datamodel entry is parsed into a MethodConfigAnalysis, whose data model id
                // and return data set identify the DataSet to load.
                MethodConfigAnalysis methodConfigAnalysis = JSON.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
                return DataModelUtil.getDataSetById(methodConfigAnalysis.getDataModelId(), methodConfigAnalysis.getReturnDataSet());
            }
            return null;
        } catch (IOException | LcdpException e) {
            e.printStackTrace();
            return null;
        }
    }


    public String getDefaultValue() {
        // An empty object literal.
        return "{}";
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        // A single fixed entry mapping "col" to "none".
        map.put("col", "none");
        return map;
    }

    /**
     * Returns null for any input.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
}
