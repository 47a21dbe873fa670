/*
 * Generates JavaScript expression strings for a checkbox group, whose options are an object array
 * and whose selection is a primitive array. visit stores the component, context and params, and
 * every other method reads those fields, so visit has to run first. getDataItemValue routes on the
 * first path segment. "data" gives the option list, or an array of its label or value fields.
 * "label" gives the labels of the selected options, and anything else gives the selected values.
 * Field names inside each option come from getComponentColMapping, which the generated loops
 * consult.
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
 * <p><b>CHECKBOXGROUP组件特有逻辑处理</b></p>
 *
 */
@Component("com.garnedor.elementui.JXDElCheckBoxGroup.value")
@Scope("prototype")
public class CheckBoxGroupValueProvide implements ValueVisitor {
    /**
     * Source of the instance key and props used in every generated expression; null until visit
     * runs.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Builds an assignment into the component's data variable whose right side is a variable named
     * fromDataValue, which the surrounding generated code has to define; dataItems is not read.
     */
    public String setValue(List<String> dataItems) {
        return "this." + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType() + " = fromDataValue;";
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Tells generated code which option fields hold the display text and the stored value; the
        // defaults are name and value.
        Map<String, String> map = new HashMap<>(16);
        String label = "name";
        String value = "value";
        String cusLabel = "cusLabel";
        String cusValue = "cusValue";
        // A non-empty prop overrides the default, so cusLabel "title" with no cusValue gives
        // {label=title, value=value}.
        if (ToolUtil.isNotEmpty(this.lcdpComponent.getProps().get(cusLabel))) {
            label = String.valueOf(this.lcdpComponent.getProps().get("cusLabel"));
        }
        if (ToolUtil.isNotEmpty(this.lcdpComponent.getProps().get(cusValue))) {
            value = String.valueOf(this.lcdpComponent.getProps().get("cusValue"));
        }
        map.put("label", label);
        map.put("value", value);
        return map;
    }

    /**
     * 转换前端因数值为 - 组件取值时报错问题返回的值
     *
     * @return 转换默认值
     */
    public String getDefaultValue() {
        // An empty array literal, matching the primitive-array type that the value paths report.
        return "[]";
    }

    /**
     * 获取组件特定数据项的当前的值
     *
     * @param dataItems 数据项路径
     * @return 数据配置输出值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // A null or empty path falls through to the selected values at the end.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // 获取Label数据源或者Value数据源
            if ("data".equals(dataItem)) {
                // A bare ["data"] returns the options themselves; ["data","label"] returns their
                // labels and ["data", any other segment] their values.
                if (dataItems.size() == 1) {
                    return getOptionData();
                }
                String dataItemData = dataItems.get(1);
                return getValueLabelData(dataItemData);
            }
            // The generated function checks every option against every selected value with ===.
            // Results therefore follow option order, and a value of another type (string "1"
            // against number 1) matches nothing. A value listed twice yields its label twice.
            if ("label".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
                //获取手动配置时的适配结果(对data中的值与值进行适配后的结果)
                String valueData = getValueData().getRenderValue();
                // Built directly from the self prefix, instance key and option suffix rather than
                // through getOptionData.
                String optionData = CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey()+ CodeSuffix._OPTION.getType();
                data.setRenderValue("function() {\n" +
                        " let result = [];\n" +
                        "for(let i = 0,optionLen = " + optionData + ".length;i < optionLen;i++){\n" +
                        "for(let j = 0,valueLen = " + valueData + ".length;j < valueLen;j++){\n" +
                        "if(" + optionData + "[i]." + getComponentColMapping().get("value") + " === " + valueData + "[j]){\n" +
                        "result.push(" + optionData + "[i]." + getComponentColMapping().get("label") + ");\n" +
                        "}\n" +
                        "}\n" +
                        "}\n" +
                        "return result;\n" +
                        "}()");
                return data;
            }
        }
        return getValueData();
    }

    /**
     * Maps every option to one mapped field in generated code; the result is read-only because it
     * is derived from the options rather than stored.
     */
    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        ComponentData data = new ComponentData();
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        String optionData = getOptionData().getRenderValue();
        // Only "label" selects the label field; every other segment selects the value field.
        if ("label".equals(dataItem)) {
            data.setRenderValue("function() {\n" +
                    " let flag = [];\n" +
                    "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                    "flag.push(" + optionData + "[i]." + getComponentColMapping().get("label") + ");\n" +
                    "}\n" +
                    "return flag;" +
                    "}()");
        } else {
            data.setRenderValue("function() {\n" +
                    " let flag = [];\n" +
                    "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                    "flag.push(" + optionData + "[i]." + getComponentColMapping().get("value") + ");\n" +
                    "}\n" +
                    "return flag;" +
                    "}()");
        }
        return data;
    }

    /**
     * Renders the option list through ComponentDataUtil using the option suffix and the path
     * ["data"].
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION.getType(), optionDataItem));
        return optionData;
    }

    /**
     * Renders the selected values through ComponentDataUtil using the data suffix and the path
     * ["value"]; unlike getOptionData it sets no data item source.
     */
    private ComponentData getValueData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("value");
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), optionDataItem));
        return optionData;
    }

    /**
     * Both branches produce the same data-suffix value expression; only the data type differs.
     * When the value quotes another data config that resolves to something non-empty, that
     * config's type is reused; otherwise it is a primitive array. dataItems is not read.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(this.lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.ARRAY_PRIMARY, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }
}
