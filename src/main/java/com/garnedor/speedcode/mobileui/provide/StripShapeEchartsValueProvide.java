/*
 * Supplies the code generator with the expressions a bar chart component exposes as data: the
 * option-data object, or its yAxisData, xAxisData and legendData arrays. visit stores the
 * component and context, and it must run before setValue or the data lookups that read them.
 * getDataItemValue sends a path either to getOptionData or to getItemValue, and getItemValue
 * appends an array name to the option expression. The axes are swapped relative to a column chart:
 * label maps to yAxisData and value maps to xAxisData. That swap appears in
 * getComponentColMapping, getDefaultValue and getItemValue, and all three must stay consistent.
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
 * 绑定数据的“条形图”组件的数据信息提供类
 *
 */
@Component("com.garnedor.mobileui.JXDMobileElStripShape.value")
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

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String setValue(List<String> dataItems) {
        // Every write targets the instance's whole data variable (self prefix, instance key, data
        // suffix), whatever dataItems contains.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Categories (label) go on the y axis and numbers (value) go on the x axis, which makes
        // the bars horizontal; legend maps to legendData.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "yAxisData");
        map.put("value", "xAxisData");
        map.put("legend", "legendData");
        return map;
    }

    public String getDefaultValue() {
        // Object-literal text with the three arrays empty, using the same keys as the mapping.
        return "{\n" +
                "yAxisData: [],\n" +
                "xAxisData: [],\n" +
                "legendData: [],\n" +
                "}";
    }

    /**
     * 获取指定的数据项值
     *
     * @param dataItems 当前组件的某一数据项
     * @return 返回指定数据项对应的数据, 类型为 ComponentData
     * @throws LcdpException 异常
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // ["data"] returns the whole option object, and ["data", name] returns one of its arrays.
        // Any other path, including null or empty, also returns the whole object, and entries
        // after the second are ignored.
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

    /**
     * 获取绑定的数据项
     *
     * @param data  绑定图表数据
     * @return 绑定的数据项
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        // Example: with the option expression opt, "label" gives opt.yAxisData and "legend" gives
        // opt.legendData. An unknown name gives the empty-string literal. The result is read-only
        // because it is a derived slice.
        switch (data) {
            case "label": itemData.setRenderValue(getOptionData().getRenderValue() + ".yAxisData"); break;
            case "value": itemData.setRenderValue(getOptionData().getRenderValue() + ".xAxisData"); break;
            case "legend": itemData.setRenderValue(getOptionData().getRenderValue() + ".legendData"); break;
            default: itemData.setRenderValue("''"); break;
        }
        return itemData;
    }

    /**
     * 获取选项数据
     *
     * @return 选项数据
     * @throws LcdpException 异常
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        // Renders item path ["data"] under this instance's option-data suffix. The result is typed
        // OBJECT because it holds all three arrays.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }
}
