/*
 * Produces the code-generation snippets for an XY-axis chart whose value is an object holding four
 * arrays: x-axis, y-axis, legend and type data. visit must run first to store the component and
 * context. getDataItemValue resolves a data-item path: a bare "data" item or anything unrecognised
 * returns the whole option-data object, while "data" followed by label, value, legend or type
 * returns the matching array property of that object. The column mapping links those same four
 * names to the array properties, and the default value is an object literal with all four arrays
 * empty.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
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
 * @Description 三引擎XY轴图表组件函数
 *
 */
@Component("com.garnedor.elementui.JXDElLineBar.value")
@Scope("prototype")
public class LineBarEchartsValueProvide implements ValueVisitor {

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
     * 该组件修改值的实例
     *
     * @param dataItems 数据项名称
     * @return 代码中为该组件设置值要改成的语句
     */
    public String setValue(List<String> dataItems) {
        // Always uses the self prefix with no params check, so params is never read in this class.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取组件的数据映射关系
     *
     * @return 数据映射列表
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // 把XY轴图表的属性映射到数据项上
        Map<String, String> map = new HashMap<>(16);
        // Keys are the data-item names handled in getItemValue; values are the property names it
        // appends.
        map.put("label", "xAxisData");
        map.put("value", "yAxisData");
        map.put("legend", "legendData");
        map.put("type", "typeData");
        return map;
    }

    /**
     * 清空组件数据项值
     *
     * @param dataItems 数据项名称
     * @return 清空值
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Returns null for any input, so no clear statements are offered for this chart.
        return null;
    }

    /**
     * 获取该组件默认值
     *
     * @return 该组件默认值
     */
    public String getDefaultValue() {
        return "{\n" +
                "xAxisData: []," +
                "\nyAxisData: []," +
                "\nlegendData: []," +
                "\ntypeData: []," +
                "\n}";
    }

    /**
     * 获取组件数据项值
     *
     * @param dataItems 数据项名称
     * @return 数据项值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Traced: ["data","value"] goes to getItemValue("value"); ["data"], an empty list, or a
        // list starting with another name all return the option object.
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
     * 根据数据项名称获取对应的数据项值
     * @param data 数据项名称
     * @return 数据项值
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        // Array results are marked READONLY, unlike the option object, which is sourced from DATA.
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data) {
            case "label":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".xAxisData");
                break;
            case "value":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".yAxisData");
                break;
            case "legend":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".legendData");
                break;
            case "type":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".typeData");
                break;
            default:
                // An unrecognised name yields an empty string literal instead of a property path.
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * 获取图表数据对象数据项值
     *
     * @return option数据项值
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        // Renders the option-data expression for the data item; getItemValue appends a property
        // such as .xAxisData to this render.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx,
                CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }
}
