/*
 * Maps a nested-pie chart component to generated-code expressions over one option object that
 * holds the arrays xAxisData and seriesData. visit stores the component and context.
 * getDataItemValue then resolves a path such as ["data","label"] by rendering the option object
 * through ComponentDataUtil with the _OPTION_DATA suffix and appending the array name.
 * getComponentColMapping, getDefaultValue and getItemValue share these two array names, so
 * renaming one means changing all three.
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
 * @description 嵌套饼图
 **/
@Component("com.garnedor.elementui.JXDElNestedPies.value")
@Scope("prototype")
public class NestedPiesEchartsValueProvide implements ValueVisitor {

    /**
     * 组件数据
     */
    private LcdpComponent lcdpComponent;

    /**
     * 附带参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Always targets _SELF + instance key + _DATA, whatever dataItems or params hold; there is no
     * choice between prefixes here.
     */
    public String setValue(List<String> dataItems) {
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // The column label feeds xAxisData and the column value feeds seriesData, the same keys
        // that getItemValue appends.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "xAxisData");
        map.put("value", "seriesData");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String getDefaultValue() {
        // An object literal with both arrays empty, whose keys match the ones getItemValue reads.
        return "{\n" +
                "xAxisData: [],\n" +
                "seriesData: [],\n" +
                "}";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Only ["data", x] reaches getItemValue, and items after the second are ignored. ["data"],
        // an empty list or any other first item returns the whole option object.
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
     * 获取部分属性值
     *
     * @param data 要获取的部分属性
     * @return 部分属性值
     * @throws LcdpException ex
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        // With an option render R, "label" gives R.xAxisData and "value" gives R.seriesData, both
        // READONLY ARRAY_PRIMARY. Any other key gives the literal '' while the type stays an
        // array.
        switch (data) {
            case "label":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".xAxisData");
                break;
            case "value":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".seriesData");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * 获取数据表值
     *
     * @return 数据表值
     * @throws LcdpException ex
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        // Renders the path ["data"] with the _OPTION_DATA suffix and marks the result as an OBJECT
        // with a DATA source.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }
}
