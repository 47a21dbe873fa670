/*
 * Builds generated JavaScript expressions for a dropdown component's value, its option list, and
 * the labels or values of those options. setParamValue resolves which option properties hold the
 * label and the value, defaulting to "label" and "value". It is called again by each method that
 * needs them, with no caching. getDataItemValue routes a reference path to getOptionData,
 * getValueLabelData or getValueData, or builds a label lookup that combines the option and value
 * expressions. visit must run first because every method reads the stored component and context.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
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
 * 下拉框组件的值切面
 *
 */
@Component("com.garnedor.elementui.JXDElSelect.value")
@Scope("prototype")
public class SelectValueProvide implements ValueVisitor {
    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 传递的数据
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    /**
     * 初始化数据
     *
     * @param lcdpComponent lcdp组件
     * @param ctx           ctx
     * @param params        参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Only stores state; prototype scope gives each component its own instance.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 对组件属性赋值
     *
     * @param dataItems 引用的数据源
     * @return JSX 表达式
     */
    public String setValue(List<String> dataItems) {
        // dataItems is ignored; assignments always target the prefix, the instance key and the
        // _DATA suffix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取组件表格字段与数据字段的映射 <字段唯一标识,数据字段标识>
     *
     * @return 组件表格字段与数据字段的映射
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Tells callers which option property plays the label role and which plays the value role,
        // e.g. label→name when the customLabel prop is "name".
        Map<String, String> customParams = this.setParamValue(lcdpComponent);
        String customLabel = customParams.get("customLabel");
        String customValue = customParams.get("customValue");
        Map<String, String> map = new HashMap<>(16);
        map.put("label", customLabel);
        map.put("value", customValue);
        return map;
    }

    /**
     * 设置首ref
     *
     * @return thisPrefix
     */
    private String getThisPrefix() {
        // Uses _THIS unless params holds a non-empty entry under the SELF key, which switches to
        // _SELF.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认的数据项值配置
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // An empty JavaScript string literal, the value of a single select with nothing chosen.
        return "''";
    }

    /**
     * 获取label和value自定义
     *
     * @param lcdpComponent 组件
     * @return 自定义label和value
     */
    public Map<String, String> setParamValue(LcdpComponent lcdpComponent) {
        // Reads props on each call. A non-empty customLabel or customValue is turned into text
        // with String.valueOf; otherwise "label" and "value" are used. With customLabel "name" and
        // no customValue the result is {customLabel:name, customValue:value}.
        Map<String, Object> maps = lcdpComponent.getProps();
        Map<String, String> customParams = new HashMap<>(2);
        String customLabel = "label";
        String customValue = "value";
        if (ToolUtil.isNotEmpty(maps.get("customLabel"))) {
            customLabel = String.valueOf(maps.get("customLabel"));
        }
        if (ToolUtil.isNotEmpty(maps.get("customValue"))) {
            customValue = String.valueOf(maps.get("customValue"));
        }
        customParams.put("customLabel", customLabel);
        customParams.put("customValue", customValue);
        return customParams;
    }

    /**
     * 根据数据项显示公式
     *
     * @param dataItems 引用的数据源
     * @return 显示数据
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // The resolved names are used only by the label branch below.
        Map<String, String> customParams = this.setParamValue(lcdpComponent);
        String customLabel = customParams.get("customLabel");
        String customValue = customParams.get("customValue");

        // Routing: ["data"] gives the option list, ["data",x] gives the labels or values of every
        // option (elements after the second are ignored), ["value"] gives the value, and ["label"]
        // gives the selected label. An empty path or any other first element falls back to the
        // value.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return this.getOptionData();
                } else {
                    String data = dataItems.get(1);
                    return this.getValueLabelData(data);
                }
            } else if ("value".equals(dataItem)) {
                return this.getValueData();
            } else if ("label".equals(dataItem)) {
                // 生成的文字标题
                ComponentData labelData = new ComponentData();
                // 是否多选
                Object multiple = lcdpComponent.getProps().get("multiple");
                // The multiple prop is cast straight to boolean when present, so it must hold a
                // Boolean.
                boolean isMultiple = ToolUtil.isNotEmpty(multiple) && (boolean) multiple;
                labelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                labelData.setDataType(isMultiple ? ComponentData.DataTypeEnum.ARRAY_PRIMARY
                        : ComponentData.DataTypeEnum.STRING);
                // 获取options选项数据域名
                String optionData = this.getOptionData().getRenderValue();
                // 如果是多选
                if (isMultiple) {
                    // For multi-select, the value expression is split on commas, and each part is
                    // looked up in the options by the value property with ===. Labels of matches
                    // are collected and unmatched parts are dropped. With value "a,b" and one
                    // option {value:"a",label:"A"} the result is ["A"].
                    labelData.setRenderValue("function() {\n" + " const labelArray = [];"
                            + "const selectArray = " + this.getValueData().getRenderValue()
                            + ".split(\",\");"
                            + "if(selectArray.length > 0) {"
                            + "selectArray.forEach((item) => {" + "const flag = " + optionData
                            + ".find((data) => data." + customValue + " === item);"
                            + "if(flag) {labelArray.push(flag." + customLabel + ")}});}return labelArray;}()");
                } else {
                    // For single select, the code scans the options and returns the label of the
                    // first option whose value property is === the current value, else ''. Strict
                    // equality means a numeric value (selectType "number") only matches numeric
                    // option values.
                    labelData.setRenderValue("function() {\n"
                            + " for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n"
                            + "if(" + optionData + "[i]." + customValue + " === " + this.getValueData().getRenderValue()
                            + "){\n" + "return " + optionData + "[i]." + customLabel + ";\n}\n}\n" + "return '';}()");
                }
                return labelData;
            }
        }
        // 默认是value
        return this.getValueData();
    }

    /**
     * 获取value数据
     *
     * @return ComponentData 组件数据值
     */
    private ComponentData getValueData() throws LcdpException {
        // value数据
        ComponentData valueData = new ComponentData();
        List<String> valueDataItem = new ArrayList<>();
        // The value is typed INTEGER only when the selectType prop equals "number", and STRING
        // otherwise, including when multiple is set.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("selectType")) && "number".equals(
                lcdpComponent.getProps().get("selectType"))) {
            valueData.setDataType(ComponentData.DataTypeEnum.INTEGER);
        } else {
            valueData.setDataType(ComponentData.DataTypeEnum.STRING);
        }
        valueDataItem.add("value");
        valueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                CodeSuffix._DATA.getType(), valueDataItem));
        return valueData;
    }

    /**
     * 获取data数据
     *
     * @return ComponentData
     */
    private ComponentData getOptionData() throws LcdpException {
        // The option list is rendered from the "data" item with the _OPTION suffix and typed as an
        // array of objects.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        // 来源
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        // 数据源
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        optionData.setRenderValue(
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION.getType(),
                        optionDataItem));
        return optionData;
    }

    /**
     * 获取data里的label是value
     *
     * @param dataItem 组件选项数据
     * @return ComponentData
     */
    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        // Builds an immediately called function that collects one property from every option,
        // regardless of the current selection.
        Map<String, String> customParams = this.setParamValue(lcdpComponent);
        String customLabel = customParams.get("customLabel");
        String customValue = customParams.get("customValue");
        ComponentData data = new ComponentData();
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        // 获取options选项数据域名
        String optionData = this.getOptionData().getRenderValue();
        // Exactly "label" collects each option's label property; any other second element collects
        // the value property. For ["data","label"] with customLabel "name" it pushes
        // options[i].name.
        if ("label".equals(dataItem)) {
            data.setRenderValue("function() {\n" + " let flag = [];\n"
                    + "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n"
                    + "flag.push(" + optionData + "[i]." + customLabel + ");\n}\n" + "return flag;}()");
        } else {
            data.setRenderValue("function() {\n" + " let flag = [];\n"
                    + "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n"
                    + "flag.push(" + optionData + "[i]." + customValue + ");\n}\n" + "return flag;}()");
        }
        return data;
    }

    /**
     * 获取清除某个数据项时应重置的数据项数据
     *
     * @param dataItems 引用的数据源
     * @return 值
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // 获取当前数据项状态
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus =
                ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        // 若数据项为引用状态，则获取组件引用
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            // When the value item is quoted, the quoted data config's type is reused, but the
            // render value is still this component's _DATA expression.
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            // 根据引用获取数据项数据配置的值
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(),
                        ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                        CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        // Without a usable quote, a multi-select resets as a primitive array and a single select
        // as a string; both target the same _DATA expression.
        Object multiple = lcdpComponent.getProps().get("multiple");
        return Collections.singletonList(new ComponentData(
                ToolUtil.isNotEmpty(multiple) && (boolean) multiple ? ComponentData.DataTypeEnum.ARRAY_PRIMARY
                        : ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                        CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }


}
