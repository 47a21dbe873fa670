/*
 * Builds expressions for a mobile drop-down component: its selected value, its option list, arrays
 * of option texts or values, and the text of the selected option. visit must run first to store
 * the component, context and params that the other methods read. getDataItemValue routes on the
 * first path element to getOptionData, getValueLabelData or getValueData. The label case combines
 * the option and value expressions in one inline script. getClearValue and setValue return the
 * expressions for resetting the component and the name of its value variable.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @Description 获取下拉框组件值
 */
@Component("com.garnedor.mobileui.JXDMobileDropDown.value")
@Scope("prototype")
public class DropDownValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public List<ComponentData> getClearValue(List<String> stringList) throws LcdpException {
        List<ComponentData> list = new ArrayList<>();
        // Clearing yields two entries: the value expression from the _DATA source, typed STRING,
        // and a read-only statement that sets the options variable to an empty string. The second
        // always uses the _SELF prefix, while setValue chooses its prefix through getThisPrefix.
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
        list.add(new ComponentData(ComponentData.DataTypeEnum.NULL, ComponentData.DataItemSourceEnum.READONLY, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "DropDownMenuOptions = ''"));
        return list;
    }

    public String setValue(List<String> dataItems) {
        // The name is the prefix, the instance key and the _DATA suffix; dataItems is ignored.
        return this.getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Fixed keys, because option objects carry text and value, the same keys the generated
        // label and array scripts read.
        Map<String, String> map = new HashMap<>(16);
        map.put("text", "text");
        map.put("value", "value");
        return map;
    }

    private String getThisPrefix() {
        // Uses _SELF only when params has a non-empty SELF entry, otherwise _THIS.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * Source text of an empty JavaScript string, not an empty Java string.
     */
    public String getDefaultValue() {
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // [data] gives the option array, [data, second] gives an array of texts or values, [value]
        // gives the value, and [label] gives the selected option's text. An empty path or any
        // other first element falls back to the value.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return getOptionData();
                } else {
                    String data = dataItems.get(1);
                    return getValueLabelData(data);
                }
            } else if ("value".equals(dataItem)) {
                return getValueData();
            } else if ("label".equals(dataItem)) {
                ComponentData labelData = new ComponentData();
                labelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                labelData.setDataType(ComponentData.DataTypeEnum.STRING);
                // At run time the script returns the text of the first option whose value is
                // strictly equal to the current value, or '' when none matches. With options
                // [{text:'Yes',value:1}], value 1 returns 'Yes', but value '1' returns '' because
                // === does not convert types.
                String optionData = getOptionData().getRenderValue();
                labelData.setRenderValue("function() {\n" +
                        " for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                        "if(" + optionData + "[i].value === " + getValueData().getRenderValue() + "){\n" +
                        "return " + optionData + "[i].text;\n" +
                        "}\n" +
                        "}\n" +
                        "return '';\n" +
                        "}()");
                return labelData;
            }
        }
        return getValueData();
    }

    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        // Options always resolve through the DropDownMenuOptions source with a one-element data
        // path.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "DropDownMenuOptions", optionDataItem));
        return optionData;
    }

    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        ComponentData data = new ComponentData();
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        String optionData = getOptionData().getRenderValue();
        // Only an exact "text" selects texts; every other second element produces the values
        // array.
        if ("text".equals(dataItem)) {
            data.setRenderValue("function() {\n" +
                    " let flag = [];\n" +
                    "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                    "flag.push(" + optionData + "[i].text);\n" +
                    "}\n" +
                    "return flag;}()");
        } else {
            data.setRenderValue("function() {\n" +
                    " let flag = [];\n" +
                    "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                    "flag.push(" + optionData + "[i].value);\n" +
                    "}\n" +
                    "return flag;}()");
        }
        return data;
    }

    private ComponentData getValueData() throws LcdpException {
        // Only the render value is set here; the data type and source are left unset, and several
        // paths of getDataItemValue return this object.
        ComponentData valueData = new ComponentData();
        List<String> valueDataItem = new ArrayList<>();
        valueDataItem.add("value");
        valueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), valueDataItem));
        return valueData;
    }
}
