/*
 * Builds the value expressions that code generation needs for an area chart component. Spring
 * creates a new prototype instance for each lookup under the component's value key. visit must run
 * first, because every other method reads the stored component and context without a null check.
 * getDataItemValue turns a data-item path into the whole option-data object or one of its
 * xAxisData, yAxisData or legendData arrays, and both results rest on getOptionData.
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
 * 功能：获取控件value值的接口的实现
 */
@Component("com.garnedor.mobileui.JXDMobileElArea.value")
@Scope("prototype")
public class AreaEchartsValueProvide implements ValueVisitor {

    /**
     * 组件实例对象
     */
    private LcdpComponent lcdpComponent;

    /**
     * 模板传递的参数
     */
    private Map<String, Object> params;


    /**
     * Generation context that getOptionData passes to ComponentDataUtil together with the
     * component.
     */
    private Ctx ctx;

    /**
     * 功能：保存组件实例、上下文和模板参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 功能：获取清空值的设置，如果是对象则需要设置对应对象中的属性
     */
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return null;
    }


    /**
     * 功能：控件值赋值时 值的模型生成
     */
    public String setValue(List<String> dataItems) {
        // Joins the self prefix, the instance key and the data suffix. dataItems is never read, so
        // every path assigns to the same target.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 功能：组件prop模型中对应组件id字段及选项显示字段等的对应关系
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Keys are the item names getItemValue accepts, and values are the option-data fields they
        // read, so label maps to xAxisData.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "xAxisData");
        map.put("value", "yAxisData");
        map.put("legend", "legendData");
        return map;
    }

    /**
     * 功能：获取该值的默认值
     */
    public String getDefaultValue() {
        // Object literal in source text with all three arrays empty, matching the fields
        // getItemValue appends.
        return "{\n" +
                "xAxisData: [],\n" +
                "yAxisData: [],\n" +
                "legendData: [],\n" +
                "}";
    }

    /**
     * Only a first item of "data" followed by a second item selects one field: ["data", "value"]
     * gives the option render plus ".yAxisData". A null or empty list, ["data"] alone, or any
     * other first item returns the whole option object, and items after the second are ignored.
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return getOptionData();
                }
                return getItemValue(dataItems.get(1));
            }
        }
        return getOptionData();
    }

    /**
     * Read-only primitive array made by appending a field name to the option render. An unknown
     * name such as "color" yields the literal ''.
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data) {
            case "label":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".xAxisData");
                break;
            case "value":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".yAxisData");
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
     * DATA-sourced object whose render ComponentDataUtil builds from the option-data suffix and
     * the single item "data".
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
