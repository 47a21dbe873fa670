/*
 * Builds value expressions for a doughnut chart component, whose option data holds seriesResult
 * and legendEchart arrays. visit must first store the component and context that getOptionData
 * passes to ComponentDataUtil. getDataItemValue resolves a path to the full option object or,
 * through getItemValue, to one of the two arrays. setValue, getDefaultValue and
 * getComponentColMapping describe the same data from the assignment, default and mapping side.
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
 * @description 获取mobileUi 环形图值
 */
@Component("com.garnedor.mobileui.JXDMobileElDoughnut.value")
@Scope("prototype")
public class DoughnutEchartsValueProvide implements ValueVisitor {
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
     * ["data", "value"] gives the option render plus ".seriesResult", and ["data", "legend"] gives
     * it plus ".legendEchart". Every other shape, including null, empty or ["data"] alone, returns
     * the whole option object.
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return getOptionData();
                } else {
                    return getItemValue(dataItems.get(1));
                }
            }
        }
        return getOptionData();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Item names map to themselves, and getItemValue translates them into the seriesResult and
        // legendEchart fields.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        map.put("legend", "legend");
        return map;
    }

    public String getDefaultValue() {
        // The object literal has the same two fields that getItemValue appends.
        return "{\n" +
                "seriesResult: [],\n" +
                "legendEchart: [],\n" +
                "}";
    }

    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return null;
    }

    /**
     * The list is not read, and the result joins the self prefix, instance key and data suffix.
     */
    public String setValue(List<String> list) throws LcdpException {
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * A label item has no case here, so it falls to the default and renders as ''.
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data) {
            case "value":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".seriesResult");
                break;
            case "legend":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".legendEchart");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * DATA-sourced object rendered from the option-data suffix with the single item "data".
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }
}
