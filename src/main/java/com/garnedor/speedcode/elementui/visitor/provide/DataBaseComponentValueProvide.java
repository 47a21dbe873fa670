/*
 * Generates JavaScript access paths into a component whose data is an object shaped by a data
 * model's return data set. getDataItemValue starts from the component's self-prefixed data
 * variable and takes its type from the data set found by getReturnDataSet. For longer paths it
 * walks the remaining segments through getChildData. Each step looks up the named property with
 * getValueProperty, then either appends it to the path or, on an array, maps the array to that
 * property in a generated function. visit must run first because these methods read the fields it
 * sets.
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

@Component("com.garnedor.elementui.JXDElDataBaseComponent.value")
@Scope("prototype")
public class DataBaseComponentValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Reference to the data variable, with a this or self prefix chosen by getThisPrefix from
     * params; dataItems is not read.
     */
    public String setValue(List<String> dataItems) throws LcdpException {
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取当前指向类型
     *
     * @return 获取当前this指向
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (null != this.params && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取组件索引值的当前的值
     * @param dataItems 数据项路径
     * @return 数据配置输出值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // The render always uses the self prefix, whatever getThisPrefix would choose.
        ComponentData insData = new ComponentData();
        /*数据恒为对象，特殊处理，所以直接组合取值路径*/
        insData.setRenderValue(CodePrefix._SELF.getType() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
        /*但是类型需要从配置中提取，所以也需要依赖数据模型解析的结果*/
        DataSet returnDataSet = getReturnDataSet();

        // Without a data set the result keeps only the render, with no data type, and any further
        // path segments are ignored.
        if (null != returnDataSet) {
            insData.setDataType(returnDataSet.getDataType());
            // Segment 0 names the component itself, so walking starts at index 1; a data set
            // without an object description stops at the top-level value.
            if (dataItems.size() > 1
                    && null != returnDataSet.getDataSetObject()) {
                // The walk mutates this new object, leaving insData's fields unchanged.
                ComponentData data = new ComponentData(insData.getDataType(), insData.getDataItemSource(), insData.getRenderValue());
                return getChildData(dataItems, 1, data,
                        returnDataSet.getDataSetObject().getObjectType(),
                        returnDataSet.getDataSetObject().getProperties(),
                        returnDataSet.getModelProperties());
            }

        }
        return insData;
    }

    /**
     * Resolves dataitems[size] under the current value, then recurses for the next index. Example:
     * for ["c","order","amount"] on an OBJECT value, "order" is appended to the path and takes its
     * declared type. If that type is ARRAY_OBJECT, "amount" turns it into a generated function
     * collecting item.amount from each element. Index 2 is the last, so that read-only array is
     * returned.
     */
    private ComponentData getChildData(List<String> dataitems, int size, ComponentData data,
                                       String objectType, List<ValueObjectProperty> properties, List<DataModelFieldBase> modelFields) {
        // After an array step the value is READONLY, so segments past the mapped property are
        // dropped: ["c","list","a","b"] stops at the array of a.
        if (data.getDataItemSource().equals(ComponentData.DataItemSourceEnum.READONLY)) {
            /*一级只读状态下，之前只读的结果一定是关联字段的 子属性的值 也就是多选框的情况，及可能的两种（显示值、实际值）*/
            return data;
        }
        ValueObjectProperty property = getValueProperty(objectType, properties, modelFields, dataitems.get(size));
        if (null != property) {
            if (ComponentData.DataTypeEnum.OBJECT.equals(data.getDataType())) {
                data.setDataType(property.getDataType());
                data.setRenderValue(data.getRenderValue() + CodeSuffix._POINT.getType()+property.getName());
            } else if (ComponentData.DataTypeEnum.ARRAY_OBJECT.equals(data.getDataType()) || ComponentData.DataTypeEnum.TREE_OBJECT.equals(data.getDataType())) {
                data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
                data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                data.setRenderValue("function(){\n" +
                        "let result = [];\n" +
                        "if(" + data.getRenderValue().replace(".","?.") + "){" +
                                data.getRenderValue() +".forEach((item) => result.push(item."+property.getName()+"))}" +
                        "return result;" +
                        "}()");
            } else {
                // A value of any other type, such as a primitive, has no properties to descend
                // into.
                return ComponentData.EMPTY_DATA;
            }
            if (size == dataitems.size() -1) {
                return data;
            }
            // A deeper miss returns EMPTY_DATA, which is passed up. modelFields is passed down
            // unchanged at every depth.
            return getChildData(dataitems, size + 1, data, property.getObjectType(), property.getProperties(), modelFields);
        }
        /*中间未找到，就该中断后续回溯*/
        return ComponentData.EMPTY_DATA;
    }

    /**
     * Matches dataItem by name. DATA_MODEL object types search the model fields and wrap the first
     * match with ValueObjectProperty.of; other types search the given properties. Returns null
     * when nothing matches or the searched list is empty.
     */
    private ValueObjectProperty getValueProperty(String objectType, List<ValueObjectProperty> properties, List<DataModelFieldBase> dataModelFieldBases, String dataItem) {
        if (DataSetObjectTypeEnum.DATA_MODEL.getValue().equals(objectType)) {
            /*数据模型类型情况下*/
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
     * Round-trips the component's datas through fastjson to read its "datamodel" entry as a
     * MethodConfigAnalysis, then looks up the return data set by model id. Returns null when the
     * entry is absent or the lookup throws.
     */
    private DataSet getReturnDataSet() {
        try {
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

    /**
     * 转换前端因数值为 - 组件取值时报错问题返回的值
     *
     * @return 转换默认值
     */
    public String getDefaultValue() {
        // An empty object literal, matching data that is always an object.
        return "{}";
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        // A single placeholder entry; no label or value columns apply.
        map.put("col", "none");
        return map;
    }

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
