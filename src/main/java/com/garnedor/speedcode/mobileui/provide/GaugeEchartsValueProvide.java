/*
 * Answers value queries for a mobile gauge component during code generation, producing
 * ComponentData whose render expressions point into the component's option data. visit stores the
 * component, context and parameters in fields, and every other method reads those fields, so visit
 * has to run first. getDataItemValue returns either the whole option object or, through
 * getItemValue, one of its nameData or valueData fields. The prototype scope gives each Spring
 * lookup its own instance, so one lookup's stored component is not shared with another.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 仪表盘组件的value命令解析
 *
 */
@Scope("prototype")
@Component("com.garnedor.mobileui.JXDMobileElGauge.value")
public class GaugeEchartsValueProvide implements ValueVisitor {

    /**
     * Set by visit. setValue calls getInstanceKey on it, which throws NullPointerException if
     * visit has not run.
     */
    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public ComponentData getDataItemValue(List<String> list) throws LcdpException {
        if (ToolUtil.isNotEmpty(list)) {
            String dataItem = list.get(0);
            // Only a first item of "data" can select a sub-field. For example, ["data","value"]
            // yields the option render followed by ".valueData". ["data"], ["other"], or a list
            // that ToolUtil.isNotEmpty rejects all yield the option object itself.
            if ("data".equals(dataItem)) {
                if (list.size() == 1) {
                    return getOptionData();
                } else {
                    return this.getItemValue(list.get(1));
                }
            }
        }
        return getOptionData();
    }

    /**
     *
     * <p>Description: 组件数据与组件列表中字段相关联,此处根据组件自身的特性，配置数据渲染值得绑定关系。
     * </p>
     * @return {@link Map}
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "label");
        map.put("value", "value");
        return map;
    }

    /**
     * A script object literal with empty-string valueData and nameData, which are the two fields
     * getItemValue reads.
     */
    public String getDefaultValue() {
        return "{\n"
                + "valueData: '',\n"
                + "nameData: '',\n"
                + "}";
    }

    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return null;
    }

    /**
     * Uses the _SELF prefix whatever the params hold, then appends the instance key and the _DATA
     * suffix.
     */
    public String setValue(List<String> list) throws LcdpException {
        return CodePrefix._SELF.getType() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        // Each case rebuilds the base render through getOptionData. An unknown name renders an
        // empty string literal instead of throwing.
        switch (data) {
            case "label":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".nameData");
                break;
            case "value":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".valueData");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        // "data" is passed with the _OPTION_DATA suffix to ComponentDataUtil. The expression it
        // returns is the base that getItemValue extends with field names.
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        optionData.setRenderValue(
                ComponentDataUtil.getComponentDataRender(
                        this.lcdpComponent,
                        this.ctx,
                        CodeSuffix._OPTION_DATA.getType(),
                        optionDataItem));
        return optionData;
    }
}
