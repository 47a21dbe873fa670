/*
 * Supplies value expressions for an API component whose output is described by a data set.
 * getReturnDataSet reads the "datamodel" entry of the component's datas to find the returned
 * DataSet. getDataItemValue then walks the requested data-item path through that set with
 * getChildData and getValueProperty, extending a render expression level by level. visit must run
 * first, since these methods read the stored component.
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

/**
 * <p>
 * 接口组件取值
 * </p>
 *
 */
@Component("com.garnedor.elementui.JXDElApiComponent.value")
@Scope("prototype")
public class ApiComponentValueProvide implements ValueVisitor {

    /**
     * Its datas hold the "datamodel" method configuration, and its instance key names the data
     * member.
     */
    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * dataitems is ignored; the target is the prefix, instance key and data suffix.
     */
    public String setValue(List<String> dataitems) throws LcdpException {

        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * Gives _SELF when params has a non-empty SELF value, and _THIS otherwise, including when
     * params is null.
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("col","none");
        return map;
    }

    /**
     * The render value always starts with _SELF, unlike setValue. Without a data set, only that
     * render value is set. With one, index 0 of the path stands for the component and lookups
     * start at index 1 on a copy, so insData itself is never altered.
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataitems) throws LcdpException {
        ComponentData insData = new ComponentData();
        insData.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
        DataSet returnDataSet = getReturnDataSet();
        if (null != returnDataSet) {
            insData.setDataType(returnDataSet.getDataType());
            // A one-item path, or a data set without an object definition, returns the whole
            // member typed as the data set.
            if (dataitems.size() > 1 && null != returnDataSet.getDataSetObject()) {
                //复制返回数据集的数据
                ComponentData data = new ComponentData(insData.getDataType(), insData.getDataItemSource(), insData.getRenderValue());
                //获取对象子数据项
                return getChildData(dataitems, 1, data, returnDataSet.getDataSetObject().getObjectType(), returnDataSet.getDataSetObject().getProperties(), returnDataSet.getModelProperties());
            }
        }
        return insData;
    }

    /**
     * Resolves dataitems[size] and recurses until the last index. Example: path [c, user, name] on
     * OBJECT data rendered r. user is found, so the render becomes r plus the point suffix plus
     * "user" and takes the property's type. Index 1 is not last, so it recurses with user's own
     * objectType and properties, and name is appended at index 2. A miss, or a type that is
     * neither object nor array/tree object, gives EMPTY_DATA.
     */
    private ComponentData getChildData(List<String> dataitems, int size, ComponentData data, String objectType, List<ValueObjectProperty> properties, List<DataModelFieldBase> modelFields) {
        //如果是只读类型的值，不需要继续获取下一级数据参数
        if (data.getDataItemSource().equals(ComponentData.DataItemSourceEnum.READONLY)) {
            return data;
        }
        ValueObjectProperty property = getValueProperty(objectType, properties, modelFields, dataitems.get(size));
        if (null != property) {
            if (ComponentData.DataTypeEnum.OBJECT.equals(data.getDataType())) {
                //是对象类型数据，拼接：data.***.name
                data.setDataType(property.getDataType());
                data.setRenderValue(data.getRenderValue() + CodeSuffix._POINT.getType() + property.getName());
            } else if (ComponentData.DataTypeEnum.ARRAY_OBJECT.equals(data.getDataType()) || ComponentData.DataTypeEnum.TREE_OBJECT.equals(data.getDataType())) {
                //是数组对象或树对象，转换为数组属性值
                data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
                data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                // An immediately invoked function collects the property from every element.
                // replace turns each "." into "?." in the guard, so a.b becomes a?.b, and a
                // missing list yields an empty array.
                data.setRenderValue("function(){\n" +
                        "let result = [];\n" +
                        "if(" + data.getRenderValue().replace(".", "?.") + "){" +
                        data.getRenderValue() + ".forEach((item) => result.push(item." + property.getName() + "))" +
                        "}" +
                        "return result;}()");
            } else {
                return ComponentData.EMPTY_DATA;
            }
            // Before descending, the model field list passed on stays the top-level one.
            if (size == dataitems.size() - 1) {
                return data;
            }
            return getChildData(dataitems, size + 1, data, property.getObjectType(), property.getProperties(), modelFields);
        } else {
            return ComponentData.EMPTY_DATA;
        }
    }

    /**
     * DATA_MODEL objects match the name against model fields, wrapped via ValueObjectProperty.of;
     * other objects match against the listed properties. The first match wins, and null means no
     * match.
     */
    private ValueObjectProperty getValueProperty(String objectType, List<ValueObjectProperty> properties, List<DataModelFieldBase> dataModelFieldBases, String dataItem) {
        //如果为数据模型对象，则需要从模型字段中获取该属性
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

    private DataSet getReturnDataSet() {
        try {
            // Round-trips datas through fastjson so it can be read as a JSONObject whatever its
            // own type.
            JSONObject methodObj = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()));
            if (ToolUtil.isNotEmpty(methodObj) && ToolUtil.isNotEmpty(methodObj.get("datamodel"))) {
                MethodConfigAnalysis methodConfigAnalysis = JSON.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
                return DataModelUtil.getDataSetById(methodConfigAnalysis.getDataModelId(), methodConfigAnalysis.getReturnDataSet());
            }
        } catch (IOException | LcdpException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getDefaultValue() {
        return "{}";
    }

    /**
     * Returns null, not a list.
     */
    public List<ComponentData> getClearValue(List<String> dataitems) throws LcdpException {
        //暂无需处理逻辑
        return null;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
}
