/*
 * Builds JavaScript expression strings for a multi-select dropdown component when page code is
 * generated. visit stores the component, context and parameters in fields that every other method
 * reads, so it has to run first on each prototype-scoped instance. getDataItemValue routes a
 * data-item path to private builders that start from the rendered bound option source
 * (getMultiData) and wrap it in an immediately invoked function that filters or projects its
 * items. setValue gives the assignment target, getClearValue the target to clear, and
 * getComponentColMapping the label/value field mapping extended by the component's relativeData
 * entries.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
import com.garnedor.speedcode.common.analysismodel.tree.TreeRelativeDataAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * MultiChoiceValueProvide.java <br/>
 * 多选下拉框不同属性值的内容
 */
@Component("com.garnedor.elementui.JXDElMultiChoice.value")
@Scope("prototype")
public class MultiChoiceValueProvide implements ValueVisitor {

    /**
     * 组件实体类
     */
    private LcdpComponent lcdpComponent;

    /**
     * 配置参数
     */
    private Map<String, Object> params;

    /**
     * 生成代码需要的上下文信息
     */
    private Ctx ctx;

    public String getDefaultValue() {
        // No default value is generated for this component, so callers receive null.
        return null;
    }

    public String setValue(List<String> dataItems) {
        // The target is the chosen prefix, the instance key and the data suffix; the dataItems
        // argument plays no part in the result.
        return getThisPrefix() + lcdpComponent.getInstanceKey() +
                CodeSuffix._DATA.getType();
    }

    /**
     * 获取多选下拉框映射
     *
     * @return 多选下拉框映射
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // The mapping starts with label→label and value→value, and each relativeData entry adds
        // its id→field pair; an entry whose id is "label" or "value" replaces the default pair.
        Map<String, String> multiChoiceMapping = new HashMap<>();
        multiChoiceMapping.put("label", "label");
        multiChoiceMapping.put("value", "value");
        // The cast expects the "relativeData" prop to be a fastjson JSONArray or null; any other
        // stored type throws ClassCastException here.
        JSONArray empColsJson = (JSONArray) lcdpComponent.getProps().get("relativeData");
        if (ToolUtil.isNotEmpty(empColsJson)) {
            List<TreeRelativeDataAnalysis> empColsList = empColsJson.toJavaList(TreeRelativeDataAnalysis.class);
            empColsList.forEach(col -> multiChoiceMapping.put(col.getId(), col.getField()));
        }
        return multiChoiceMapping;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Only stores references; every generator method dereferences lcdpComponent and ctx, so
        // calling them before visit fails with a NullPointerException.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取前缀
     *
     * @return String 前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The _SELF prefix is used only when params is non-empty and holds a non-empty value under
        // the SELF key; otherwise _THIS is used.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }


    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Routing examples: ["data"] gives the whole option source, ["data","value"] the selected
        // values, ["data","code"] item.code of the selected options, ["multiShowItem_1"] that list
        // itself, ["multiShowItem_2","value"] that list's values, ["poTreeValue"] values from both
        // lists, ["value"] the raw bound value, and any other first item the labels of the
        // selected options.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return getMultiData();
                } else {
                    String data = dataItems.get(1);
                    if ("value".equals(data)) {
                        return getMultiValueData();
                    } else {
                        return getMultiDataLabelData(data);
                    }
                }
            } else if ("multiShowItem_1".equals(dataItem) || "multiShowItem_2".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return getMultiPoTreeData(dataItem);
                } else {
                    String data = dataItems.get(1);
                    if ("value".equals(data)) {
                        return getMultiPoTreeValueData2(dataItem);
                    } else {
                        return getMultiPoTreeLableData2(dataItem);
                    }
                }
            } else if ("poTreeValue".equals(dataItem)) {
                return getMultiPoTreeValueData(dataItem);
            } else if ("poTreeLabel".equals(dataItem)) {
                return getMultiPoTreeLableData(dataItem);
            } else if ("value".equals(dataItem)) {
                return getValueData();
            } else {
                return getMultiLabelData();
            }
        } else {
            // A null or empty path renders the raw bound value like the "value" branch, but here
            // the result also carries the DATA source marker.
            List<String> valueItem = new ArrayList<>();
            valueItem.add("value");
            return new ComponentData(ComponentData.DataTypeEnum.ARRAY_PRIMARY, ComponentData.DataItemSourceEnum.DATA,
                    ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._VALUE_DATA.getType(), valueItem));
        }
    }

    /**
     * 获取多选下拉框多选绑定配置数据
     *
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiData() throws LcdpException {
        // Renders the "data" item with the _MULTI_DATA suffix as an object array; no data-item
        // source is set, and the other builders reuse only its render string.
        ComponentData multiData = new ComponentData();
        List<String> multiDataItem = new ArrayList<>();
        multiDataItem.add("data");
        multiData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        multiData.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._MULTI_DATA.getType(), multiDataItem));
        return multiData;
    }

    /**
     * 获取多选下拉框值的配置数据
     *
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiValueData() throws LcdpException {
        ComponentData multiValueData = new ComponentData();
        multiValueData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        String multiData = getMultiData().getRenderValue();
        String valueData = ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._VALUE_DATA.getType(), Collections.singletonList("value"));
        // The generated function walks the options and keeps item.value when it occurs in the
        // bound value array, so the result follows option order and drops unknown values. Example:
        // options with values 1, 2, 3 and a bound value [3, 1] give [1, 3].
        multiValueData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                multiData + ".forEach((item) => {" +
                "if(" + valueData + ".indexOf(item.value)" + " > -1){\n" +
                "result.push(item.value);\n" +
                "}});\n" +
                "return result;" +
                "}()");
        return multiValueData;
    }

    /**
     * 获取多选下拉框标签列表
     *
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiLabelData() throws LcdpException {
        ComponentData multiLabelData = new ComponentData();
        multiLabelData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiLabelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String multiData = getMultiData().getRenderValue();
        // valueData is the filtered expression from getMultiValueData, so the generated loop
        // condition contains a nested function that is evaluated again for every option. Example:
        // options {value:1,label:'A'} and {value:2,label:'B'} with bound [2] give ['B'].
        String valueData = getMultiValueData().getRenderValue();
        multiLabelData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                multiData + ".forEach((item) => {" +
                "if(" + valueData + ".indexOf(item.value)" + " > -1){\n" +
                "result.push(item.label);\n" +
                "}});\n" +
                "return result;" +
                "}()");
        return multiLabelData;
    }

    /**
     * 获取多选下拉框绑定数据源的设计信息
     *
     * @param data 绑定数据源的设计信息的指定字段
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiDataLabelData(String data) throws LcdpException {
        ComponentData multiLabelData = new ComponentData();
        multiLabelData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiLabelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String multiData = getMultiData().getRenderValue();
        // Same selection filter as the label builder, but the pushed property comes from the
        // caller.
        String valueData = getMultiValueData().getRenderValue();
        multiLabelData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                multiData + ".forEach((item) => {" +
                "if(" + valueData + ".indexOf(item.value)" + " > -1){\n" +
                "result.push(item." + data + ");\n" +
                "}});\n" +
                "return result;" +
                "}()");
        return multiLabelData;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // When the "value" item is a quote that resolves to a data configuration, the clear target
        // uses the _DATA suffix with the quoted data type. Otherwise, and also when the quote
        // resolves to nothing, it falls back to the _MULTI_DATA render of "value" as a primitive
        // array. dataItems is not consulted.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(this.lcdpComponent, this.ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(this.lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(this.ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(),
                        ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx,
                        CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.ARRAY_PRIMARY, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._MULTI_DATA.getType(), Collections.singletonList("value"))));
    }

    /**
     * 获取多选下拉框多选树型绑定配置源
     *
     * @param dataItem 多选树型绑定数据源的显示项名称
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiPoTreeData(String dataItem) throws LcdpException {
        ComponentData multiPoTreeData = new ComponentData();
        multiPoTreeData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiPoTreeData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String multiData = getMultiData().getRenderValue();
        // Returns the option source's property named by dataItem as is, e.g. "multiShowItem_1"
        // yields <source>.multiShowItem_1, without filtering by selection.
        multiPoTreeData.setRenderValue("function(){\n" +
                "let result =" + multiData + "." + dataItem + ";\n" +
                "return result;" +
                "}()");
        return multiPoTreeData;
    }

    /**
     * 获取多选树型值
     *
     * @param dataItem 获取多选树型绑定数据源的公共值
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiPoTreeValueData(String dataItem) throws LcdpException {
        ComponentData multiPoTreeData = new ComponentData();
        multiPoTreeData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiPoTreeData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String multiData = getMultiData().getRenderValue();
        // Values of multiShowItem_1 come first, then those of multiShowItem_2. Example:
        // [{value:'a'}] and [{value:'b'},{value:'c'}] give ['a','b','c'].
        multiPoTreeData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                multiData + ".multiShowItem_1" + ".forEach((item) => result.push(item.value));\n" +
                multiData + ".multiShowItem_2" + ".forEach((item) => result.push(item.value));\n" +
                "return result;" +
                "}()");
        return multiPoTreeData;
    }

    /**
     * 获取多选树型标签
     *
     * @param dataItem 获取多选树型绑定数据源的公共标签
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiPoTreeLableData(String dataItem) throws LcdpException {
        ComponentData multiPoTreeData = new ComponentData();
        multiPoTreeData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiPoTreeData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String multiData = getMultiData().getRenderValue();
        // Same concatenation order as the value variant, pushing item.label instead.
        multiPoTreeData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                multiData + ".multiShowItem_1" + ".forEach((item) => result.push(item.label));\n" +
                multiData + ".multiShowItem_2" + ".forEach((item) => result.push(item.label));\n" +
                "return result;" +
                "}()");
        return multiPoTreeData;
    }

    /**
     * 获取多选树型指定数据源值
     *
     * @param dataItem 多选树绑定下拉框数据源
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiPoTreeValueData2(String dataItem) throws LcdpException {
        ComponentData multiPoTreeData = new ComponentData();
        multiPoTreeData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiPoTreeData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String multiData = getMultiData().getRenderValue();
        // Reads only the one list named by dataItem and, unlike the "data" branch, does not check
        // entries against the bound value.
        multiPoTreeData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                multiData + "." + dataItem + ".forEach((item) => result.push(item.value));\n" +
                "return result;" +
                "}()");
        return multiPoTreeData;
    }

    /**
     * 获取多选树指定数据源标签
     *
     * @param dataItem 多选树绑定下拉框数据源
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getMultiPoTreeLableData2(String dataItem) throws LcdpException {
        ComponentData multiPoTreeData = new ComponentData();
        multiPoTreeData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiPoTreeData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String multiData = getMultiData().getRenderValue();
        // Label counterpart of the single-list value builder: item.label of every entry in the
        // named list.
        multiPoTreeData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                multiData + "." + dataItem + ".forEach((item) => result.push(item.label));\n" +
                "return result;" +
                "}()");
        return multiPoTreeData;
    }

    /**
     * 获取多选下拉框值配置信息
     *
     * @return ComponentData 数据
     * @throws LcdpException 自定义异常
     */
    private ComponentData getValueData() throws LcdpException {
        ComponentData multiValueData = new ComponentData();
        multiValueData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        // The bound value is rendered directly, without the filtering against options that
        // getMultiValueData applies.
        multiValueData.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._VALUE_DATA.getType(), Collections.singletonList("value")));
        return multiValueData;
    }
}
