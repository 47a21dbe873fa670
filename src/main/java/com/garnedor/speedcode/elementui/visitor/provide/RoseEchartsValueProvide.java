/*
 * Supplies the generated-code value bindings for the rose chart component, looked up as a
 * prototype bean under its component key. visit must be called first, because it stores the
 * component and context that setValue, getDataItemValue and the private helpers read.
 * getDataItemValue turns a data item path into a ComponentData whose render value is either the
 * whole chart data object or one of its two arrays. getDefaultValue supplies the matching empty
 * object, and getComponentColMapping names the same two arrays, so the field names in the mapping,
 * the default value and getItemValue must stay aligned.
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
 * 玫瑰图
 */
@Component("com.garnedor.elementui.JXDElRose.value")
@Scope("prototype")
public class RoseEchartsValueProvide implements ValueVisitor {
    /**
     * Set by visit. setValue and getOptionData dereference it, so calling them before visit throws
     * a NullPointerException.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;
    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;
    }
    /**
     * 获取变量命名
     *
     * @param dataItems 数据项
     * @return {@link String}
     */
    public String setValue(List<String> dataItems) {
        // Always uses the self prefix, followed by the component's instance key and the data
        // suffix.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 返回组件与列之间的映射，key为组件的列id，value为绑定数据项或orm后的列属性
     *
     * @return {@link Map}
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Keys are the chart's column ids; values are the field names that getItemValue appends to
        // the data object's render.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "xAxisData");
        map.put("value", "seriesData");
        return map;
    }

    /**
     * 当数据配置变化时，需要清空组件上的绑定值，此时组件绑定值应该为什么值
     *
     * @param dataItems
     * @return {@link List}
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    /**
     * 获取默认值
     *
     * @return {@link String }
     */
    public String getDefaultValue() {
        // Java source for a JavaScript object literal (unquoted keys, trailing comma) holding
        // empty xAxisData and seriesData arrays.
        return "{\n" +
                "xAxisData: []," + "\n" +
                "seriesData: []," + "\n" +
                "}";
    }

    /**
     * 获取数据项的返回值，如果dataItemy是data，传入的是字符串的list，
     * 第一层为数据源的id，第二层为data对应的json的key也变成list
     *
     * @param dataItems 数据项
     * @return {@link ComponentData }
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Example: ["data"] gives the whole object, and ["data", "value"] gives the whole object's
        // render plus ".seriesData". Null, an empty list or a first item other than "data" also
        // fall back to the whole object, and items after the second are not read.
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
    /**
     * @param data 二级数据项
     * @return ComponentData
     */
    private ComponentData getItemValue(String data) throws LcdpException{
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        // A column id other than label or value renders as the empty JavaScript string ''. A null
        // id makes the switch throw a NullPointerException.
        switch (data) {
            case "label":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".xAxisData");
                break;
            case "value":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".seriesData");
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
        // The whole object is rendered from the item path ["data"] under the option-data suffix.
        // It is rebuilt on every call, including once per getItemValue call.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }

}
