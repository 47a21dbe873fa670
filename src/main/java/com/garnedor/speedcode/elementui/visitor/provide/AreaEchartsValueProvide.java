/*
 * Supplies value expressions for an area chart component whose data is an object holding three
 * arrays. getOptionData renders the option-data expression through ComponentDataUtil. getItemValue
 * appends one array field to it, and setValue gives the whole member as the write target. visit
 * must run before the methods that read the stored component.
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
 * @ClassName AreaEchartsValueProvide
 * @Description 区域图
 */
@Component("com.garnedor.elementui.JXDElArea.value")
@Scope("prototype")
public class AreaEchartsValueProvide implements ValueVisitor {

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
     * Always uses the _SELF prefix and ignores both dataitems and params.
     */
    public String setValue(List<String> dataitems){
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // The label, value and legend columns map to the same three fields that getDefaultValue
        // initialises and getItemValue appends.
        Map<String, String> map = new HashMap<>(16);
        map.put("label","xAxisData");
        map.put("value","yAxisData");
        map.put("legend","legendData");
        return map;
    }

    /**
     * Returns null, so callers get no clear expressions.
     */
    public List<ComponentData> getClearValue(List<String> dataitems) throws LcdpException {
        return null;
    }

    public String getDefaultValue() {
        return "{\n" +
                "xAxisData: []," +
                "\n" +
                "yAxisData: []," +
                "\n" +
                "legendData: []," +
                "\n" +
                "}";
    }

    /**
     * Only a path starting with "data" and having a second item selects one field, and items past
     * index 1 are never read. A null or empty list, another first item, or just ["data"] all
     * return the whole option object. Example: ["data","value"] renders the option object followed
     * by ".yAxisData".
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        if(ToolUtil.isNotEmpty(dataItems)){
            String dataItem = dataItems.get(0);
            if("data".equals(dataItem)){
                if(dataItems.size()==1){
                    return getOptionData();
                }else{
                    return getItemValue(dataItems.get(1));
                }
            }
        }
        return getOptionData();

    }

    /**
     * Results are read-only primitive arrays. Each known key renders the option object again,
     * while an unknown key yields a quoted empty literal.
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data){
            case "label": itemData.setRenderValue(getOptionData().getRenderValue()+".xAxisData");
                break;
            case "value": itemData.setRenderValue(getOptionData().getRenderValue()+".yAxisData");
                break;
            case "legend": itemData.setRenderValue(getOptionData().getRenderValue()+".legendData");
                break;
            default:itemData.setRenderValue("''");
        }
        return itemData;
    }

    /**
     * Renders with the option-data suffix for the fixed item list ["data"], typed OBJECT with DATA
     * source.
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
