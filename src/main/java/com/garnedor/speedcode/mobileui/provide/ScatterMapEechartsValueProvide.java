/*
 * Supplies the code generator with the expressions a scatter map chart component exposes as data:
 * the whole option-data object, or one of its five parallel arrays for label, value, legend,
 * longitude and latitude. visit must run first, because setValue and the data lookups read the
 * component and context it stores. getDataItemValue routes a path to getOptionData or to
 * getItemValue, and getItemValue appends an array property to getOptionData's render string. The
 * column mapping keeps the role names unchanged, while the generated object stores them under
 * cityData, valueData, legendData, longitudeData and latitudeData. getDefaultValue and
 * getItemValue must therefore agree on those stored names.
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

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope keeps the fields that visit sets private to one component, since each lookup
 * gets a new instance.
 */
@Component("com.garnedor.mobileui.JXDMobileElScatterMap.value")
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class ScatterMapEechartsValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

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
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "label");
        map.put("value", "value");
        map.put("legend", "legend");
        map.put("longitude", "longitude");
        map.put("latitude", "latitude");
        return map;
    }


    public String getDefaultValue() {
        // Object-literal text with all five arrays empty; its keys must match the suffixes used in
        // getItemValue.
        return "{\n"
                + "cityData: [],\n"
                + "valueData: [],\n"
                + "legendData: [],\n"
                + "latitudeData: [],\n"
                + "longitudeData: [],\n"
                + "}";
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String setValue(List<String> dataItems) throws LcdpException {
        // Writes always go to the instance's whole data variable (self prefix, instance key, data
        // suffix), whatever dataItems holds.
        return CodePrefix._SELF.getType()
                + this.lcdpComponent.getInstanceKey()
                + CodeSuffix._DATA.getType();
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    private ComponentData getItemValue(String data) throws LcdpException {
        // Example: with the option expression opt, "label" becomes opt.cityData and "latitude"
        // becomes opt.latitudeData. Any other name becomes the empty-string literal.
        ComponentData itemData = new ComponentData();

        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        // Read-only because the result is a derived array inside the option object.
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data) {
            case "value":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".valueData");
                break;
            case "label":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".cityData");
                break;
            case "legend":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".legendData");
                break;
            case "longitude":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".longitudeData");
                break;
            case "latitude":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".latitudeData");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * 获取option数据
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        // Renders item path ["data"] under the option-data suffix for this instance. The result is
        // typed OBJECT because it wraps all the arrays.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx,
                CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }

}
