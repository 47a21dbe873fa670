/*
 * Supplies the code fragments that generated pages use to read a radio group. It covers the
 * selected value, the label of the selected option, the option list, and arrays of labels or
 * values taken from the options. visit must run first, because every method reads the stored
 * component and context. getComponentColMapping sets the option field names, by default name and
 * value, unless the cusLabel and cusValue props override them. The label lookup and the array
 * builders insert those names into generated JavaScript functions that are invoked in place.
 * getClearValue types the clear target from quoted data configuration when the value is a quote,
 * and otherwise as a string.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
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
 * 单选框组 自定义类
 *
 */
@Component("com.garnedor.elementui.JXDElRadioGroup.value")
@Scope("prototype")
public class RadioGroupValueProvide implements ValueVisitor {

    /**
     * 项目中的组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 在组件加载时传入的参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent component, Ctx context, Map<String, Object> otherParams) {
        this.lcdpComponent = component;
        this.params = otherParams;
        this.ctx = context;
    }

    /**
     * 获取这个组件类型的赋值语句，只有列表组件和表格组件有，其余的都是空
     *
     * @param value 所有列表变量声明语句的时候初始值的拼装
     * @return 赋值语句
     */
    public String setValue(List<String> value) {
        // Returns an empty string, so this component contributes no assignment statement.
        return "";
    }

    /**
     * 组件类型字段的映射关系匹配，如果源组件与目标组件一直，则不需要返回，此返回值会影响浅拷贝
     * @return 返回数据项之间的映射关系
     */
    @Override
    public Map<String,String> getComponentColMapping(){
        Map<String, String> map = new HashMap<>(16);
        // These defaults apply when the props give no custom field names.
        String label = "name";
        String value = "value";
        String cusLabel = "cusLabel";
        String cusValue = "cusValue";
        // A non-empty cusLabel prop replaces "name", and a non-empty cusValue prop replaces
        // "value". For example, cusLabel "title" makes the label key map to "title".
        // String.valueOf turns non-string prop values into text.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get(cusLabel))) {
            label = String.valueOf(lcdpComponent.getProps().get("cusLabel"));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get(cusValue))) {
            value = String.valueOf(lcdpComponent.getProps().get("cusValue"));
        }
        // 目标组件中js的名字：目标组件中html页面的名字
        map.put("label", label);
        map.put("value", value);
        return map;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        return "''";
    }

    /**
     * 获取数据项的值
     * @return 返回数据项的值
     */
    @Override
    public ComponentData getDataItemValue(List<String> value)  throws LcdpException{
        // Dispatch examples: ["data"] gives the option list, ["data","label"] gives an array of
        // labels, ["value"] gives the selected value, and ["label"] gives the selected option's
        // label. Anything else, or an empty list, gives the selected value.
        if (ToolUtil.isNotEmpty(value)) {
            String dataItem = value.get(0);
            if ("data".equals(dataItem)) {
                if (value.size() == 1) {
                    return getOptionData();
                }
                String data = value.get(1);
                return getValueLabelData(data);
            }
            if ("value".equals(dataItem)) {
                return getValueData();
            }
            if ("label".equals(dataItem)) {
                // The label is computed at runtime because only the selected value is stored. The
                // label has to be found by matching that value against the options.
                ComponentData labelData = new ComponentData();
                labelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                String optionData = getOptionData().getRenderValue();
                // The generated function returns the label field of the first option whose value
                // field is strictly equal to the selected value, or '' if none matches. For
                // example, options [{name:'A',value:1}] with selection 1 give 'A'. A selection of
                // '1' gives '', because === does not coerce types.
                labelData.setRenderValue(
                        "function() {\n" +
                                " for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                                "if(" + optionData + "[i]." + getComponentColMapping().get("value") + " === " + getValueData().getRenderValue() + "){\n" +
                                "return " + optionData + "[i]." + getComponentColMapping().get("label") + ";\n" +
                                "}\n" +
                                "}\n" +
                                "return '';\n" +
                                "}()");
                return labelData;
            }
        }
        return getValueData();
    }

    /**
     * Any item other than "label" yields the values array, so an unknown name is not an error.
     * Example: options [{name:'A',value:1},{name:'B',value:2}] give ['A','B'] for label (the
     * cusLabel field when set) and [1,2] otherwise (the cusValue field when set).
     */
    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        ComponentData data = new ComponentData();
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        // The option reference is rendered once here and then repeated inside the loop text.
        String optionData = getOptionData().getRenderValue();
        // Any name other than "label" builds the value array.
        if ("label".equals(dataItem)) {
            data.setRenderValue("function() {\n let flag = [];\n" +
                    "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                    "flag.push(" + optionData + "[i]." + getComponentColMapping().get("label") + ");\n" +
                    "}\n" +
                    "return flag;}()");
        } else {
            data.setRenderValue("function() {\n let flag = [];\n" +
                    "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                    "flag.push(" + optionData + "[i]." + getComponentColMapping().get("value") + ");\n" +
                    "}\n" +
                    "return flag;}()");
        }
        return data;
    }

    /**
     * 取数据源数据值
     *
     * @return 返回数据源数据值的取值语句
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        // The options are read as the "data" item under the option suffix and typed as an array of
        // objects.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION.getType(), optionDataItem));
        return optionData;
    }

    private ComponentData getValueData() throws LcdpException {
        // Only the render value is set here. The data type and item source stay at whatever the
        // no-argument ComponentData constructor leaves.
        ComponentData valueData = new ComponentData();
        valueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
        return valueData;
    }

    public List<ComponentData> getClearValue(List<String> value) throws LcdpException {
        // Asks whether the "value" item is bound by a quote. Only then is the quoted data
        // configuration looked up for its type.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                // Keeps the quoted data's type, but still renders the component's own "value"
                // field under the data suffix.
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        // Used when the value is not a quote, or when the quote resolves to empty data. The render
        // target is the same, typed as a string.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));

    }
}
