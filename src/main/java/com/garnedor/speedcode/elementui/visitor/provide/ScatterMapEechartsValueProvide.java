/*
 * Supplies the generated-code value bindings for the scatter map component, registered as a
 * prototype bean under its component key. visit has to run before any other call, because it
 * stores the component and context read by setValue and getOptionData. getDataItemValue resolves a
 * data item path to either the whole chart data object or, when a second item is given, one of
 * five arrays on it. getDefaultValue returns the empty form of that object.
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

@Component("com.garnedor.elementui.JXDElScatterMap.value")
@Scope("prototype")
public class ScatterMapEechartsValueProvide implements ValueVisitor {
    /**
     * Set only by visit; setValue and getOptionData dereference it, so it must be assigned before
     * they run.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Only a path that starts with "data" and has a second item selects one array. Everything
        // else, including null or empty input, returns the whole object, and items after the
        // second are ignored.
        if (ToolUtil.isNotEmpty(dataItems)){
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)){
                //获取数据源，然后取出data
                if (dataItems.size() == 1){
                    return getOptionData();
                }else{
                    return getItemValue(dataItems.get(1));
                }
            }
        }
        return getOptionData();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Each column id maps to itself. The array actually read for an id is chosen in
        // getItemValue; for example, label reads cityData.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "label");
        map.put("value", "value");
        map.put("legend", "legend");
        map.put("longitude", "longitude");
        map.put("latitude", "latitude");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String getDefaultValue() {
        // A JavaScript object literal holding the five empty arrays that getItemValue appends to
        // the render: cityData, valueData, legendData, latitudeData and longitudeData.
        return "{\n" +
                "cityData: []," + "\n" +
                "valueData: []," + "\n" +
                "legendData: []," + "\n" +
                "latitudeData: []," + "\n" +
                "longitudeData: []," + "\n" +
                "}";
    }

    public String setValue(List<String> dataItems) throws LcdpException {
        // Self prefix, then instance key, then data suffix, with no dependence on params.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) throws LcdpException {
        // Later calls read these three fields, so this assignment must precede them.
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;
    }
    /**
     * @param data 二级数据项
     * @return ComponentData
     */
    private ComponentData getItemValue(String data) throws LcdpException{
        ComponentData itemData = new ComponentData();
        // A single column is a read-only array of primitives, while the whole object from
        // getOptionData is an OBJECT with source DATA.
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        // Example: "longitude" yields the whole object's render followed by ".longitudeData". An
        // unknown id yields '', and a null id throws a NullPointerException.
        switch (data) {
            case "value":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".valueData");
                break;
            case "label":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".cityData");
                break;
            case "legend":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".legendData");
                break;
            case "longitude":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".longitudeData");
                break;
            case "latitude":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".latitudeData");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * @return ComponentData
     * @description 获取整体数据
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        // Renders the item path ["data"] under the option-data suffix. A new ComponentData is
        // built on each call.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }

}
