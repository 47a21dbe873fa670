/*
 * Provides value expressions for a bar chart component whose data is an object of three arrays.
 * visit stores the component and context that getOptionData needs to render the chart data
 * expression. The data item methods then append a property path to that expression.
 * getComponentColMapping, getDefaultValue and getItemValue all use the same three keys, yAxisData,
 * xAxisData and legendData, so a mapped column, the default value and a per-item read address the
 * same properties.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData.DataItemSourceEnum;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData.DataTypeEnum;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @Description 条形图配置value visitor
 */
@Component("com.garnedor.elementui.JXDElStripShape.value")
@Scope("prototype")
public class StripShapeEchartsValueProvide implements ValueVisitor {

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
     * Writes always target the whole _DATA value with the _SELF prefix, regardless of dataItems or
     * params.
     */
    public String setValue(List<String> dataItems) {
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps column keys to the data object's array properties: label goes to yAxisData and
        // value to xAxisData, matching the cases in getItemValue.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "yAxisData");
        map.put("value", "xAxisData");
        map.put("legend", "legendData");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String getDefaultValue() {
        // The default is the text of an object literal with all three arrays empty.
        return "{\n" +
                "yAxisData: [],\n" +
                "xAxisData: [],\n" +
                "legendData: []," +
                "\n}";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Only a path that starts with data and has a second element selects a single array. For
        // example, ["data", "value"] gives the option expression followed by ".xAxisData". Any
        // other path, empty or not, returns the whole object.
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

    private ComponentData getItemValue(String data) throws LcdpException {
        // Each selected array is READONLY and typed ARRAY_PRIMARY. An unknown key yields the
        // quoted empty string instead of a property path.
        ComponentData itemData = new ComponentData();
        itemData.setDataType(DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(DataItemSourceEnum.READONLY);
        switch (data) {
            case "label":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".yAxisData");
                break;
            case "value":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".xAxisData");
                break;
            case "legend":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".legendData");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }


    /**
     * 获取图形数据
     *
     * @return ComponentData
     * @throws LcdpException LcdpException
     */
    private ComponentData getOptionData() throws LcdpException {
        // Renders the chart data with the _OPTION_DATA suffix under the data item, typed as
        // OBJECT. It is rendered again on every call, including once for each getItemValue.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(DataItemSourceEnum.DATA);
        optionData.setDataType(DataTypeEnum.OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }
}
