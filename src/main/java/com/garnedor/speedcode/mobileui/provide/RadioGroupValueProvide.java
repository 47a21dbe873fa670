/*
 * Produces render expressions for a mobile radio-group component: the selected value, its label,
 * and the option list. `visit` must run first to store the component, context and params.
 * `getDataItemValue` dispatches on the first path segment. "value", an empty path, or an
 * unrecognised segment gives the bound value; "label" gives a generated lookup of the selected
 * option's name; "data" gives the options or one column of them. `getClearValue` and `setValue`
 * both point at the same data-suffixed value, for resetting and assigning it.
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
import java.util.Objects;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.JXDMobileRadioGroup.value")
@Scope("prototype")
public class RadioGroupValueProvide implements ValueVisitor {

    /**
     * Set by visit; setValue and the expression builders read it, so visit must come first.
     */
    private LcdpComponent lcdpComponent;

    /**
     * Read only by getThisPrefix to choose between the this and self prefixes.
     */
    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Returns one STRING entry bound to the component's value, rendered from the data suffix
        // with a ["value"] path; the argument is not used.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value"))));
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Only a non-null params holding a non-empty SELF entry selects the self prefix; otherwise
        // this is used.
        if (Objects.nonNull(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String setValue(List<String> dataItems) {
        // Assignment target: the chosen prefix, the instance key and the data suffix; dataItems is
        // not read.
        return getThisPrefix()
                + this.lcdpComponent.getInstanceKey()
                + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Option objects carry name and value, so the caller key "label" maps to the name
        // property.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "name");
        map.put("value", "value");
        return map;
    }



    public String getDefaultValue() {
        // Code text for a quoted JavaScript empty string, meaning nothing is selected.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // No path segments means the bound value.
        if (!ToolUtil.isNotEmpty(dataItems)) {
            return getValueData();
        }
        String dataItem = dataItems.get(0);
        if ("data".equals(dataItem)) {
            // ["data"] gives the option array; ["data", x] gives a column of it. Segments after
            // the second are ignored.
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
            // Read-only because it is derived from the value and cannot be assigned.
            labelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
            String optionData = getOptionData().getRenderValue();
            // Generated linear search: it returns the name of the first option whose value
            // strictly equals the bound value, or '' if none does. Because the comparison is
            // strict, a value of "1" does not match an option value of 1.
            labelData.setRenderValue(
                    "function() {\n for(let i= 0,valLen = "
                            + optionData
                            + ".length;i < valLen;i++){\nif("
                            + optionData
                            + "[i].value === "
                            + getValueData().getRenderValue()
                            + "){\nreturn "
                            + optionData
                            + "[i].name;\n}\n}\n"
                            + "return '';\n"
                            + "}()");
            return labelData;
        }

        // Any first segment other than data, value or label falls back to the bound value.
        return getValueData();
    }

    /**
     * 获取选项数据
     *
     */
    private ComponentData getOptionData() throws LcdpException {
        // The ["data"] path with the option suffix renders the option list, typed as a writable
        // array of objects.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION.getType(),
                optionDataItem));
        return optionData;
    }

    /**
     * vue值数据获取
     *
     */
    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        ComponentData data = new ComponentData();
        // Read-only primitive array, because it is computed from the options.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        String optionData = getOptionData().getRenderValue();
        // "label" collects every option's name; any other key collects every option's value, so
        // ["data","x"] behaves like ["data","value"].
        if ("label".equals(dataItem)) {
            data.setRenderValue(
                    "function() {\n"
                            + " let flag = [];\n"
                            + "for(let i= 0,valLen = "
                            + optionData
                            + ".length;i < valLen;i++){\n"
                            + "flag.push("
                            + optionData
                            + "[i].name);\n}\n"
                            + "return flag;}()");
        } else {
            data.setRenderValue(
                    "function() {\n"
                            + " let flag = [];\n"
                            + "for(let i= 0,valLen = "
                            + optionData
                            + ".length;i < valLen;i++){\n"
                            + "flag.push("
                            + optionData
                            + "[i].value);\n}\n"
                            + "return flag;}()");
        }

        return data;
    }

    /**
     * vue值数据获取
     *
     */
    private ComponentData getValueData() throws LcdpException {
        // Only the render value is set; the type and source are whatever a new ComponentData
        // holds.
        ComponentData valueData = new ComponentData();
        List<String> valueDataItem = new ArrayList<>();
        valueDataItem.add("value");
        valueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                valueDataItem));
        return valueData;
    }
}
