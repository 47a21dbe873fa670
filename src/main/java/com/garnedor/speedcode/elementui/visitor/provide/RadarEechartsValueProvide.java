/*
 * Supplies the code fragments that generated pages use to read a radar chart's data. visit must
 * run first, because it stores the component and context that getOptionData needs for rendering.
 * Every read starts from getOptionData, which renders the chart's option object. A request of
 * "data" followed by an item name then appends one of four array properties to that object.
 * setValue always uses the self prefix. The default value declares the same four arrays that
 * getItemValue reads.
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
 * 雷达图 自定义类
 *
 */
@Component("com.garnedor.elementui.JXDElRadar.value")
@Scope("prototype")
public class RadarEechartsValueProvide implements ValueVisitor {

    /**
     * 项目中的组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 在组件加载时传入的参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    /**
     * 获取数据项的值
     * @return 返回数据项的值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException{
        // Example: ["data","maxNum"] gives the option reference plus .itemMaxValue. ["data"],
        // ["value"] or an empty list all return the whole option object.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                // With no second item, the caller wants the whole object rather than one of its
                // arrays.
                if (dataItems.size() == 1) {
                    return getOptionData();
                }
                return getItemValue(dataItems.get(1));
            }

        }

        return getOptionData();
    }

    /**
     * 组件类型字段的映射关系匹配，如果源组件与目标组件一直，则不需要返回，此返回值会影响浅拷贝
     * @return 返回数据项之间的映射关系
     */
    @Override
    public Map<String,String> getComponentColMapping(){
        // Four identical pairs, one for each item name that getItemValue accepts.
        Map<String, String> map = new HashMap<>(16);
        // 目标组件中js的名字：目标组件中html页面的名字
        map.put("label", "label");
        map.put("value", "value");
        map.put("group", "group");
        map.put("maxNum", "maxNum");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> value) throws LcdpException {
        return null;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // Declares the four arrays that getItemValue reaches through the option reference:
        // itemName, itemValue, indicatorData and itemMaxValue.
        return "{\n" +
                "itemName: [],\n" +
                "itemValue: [],\n" +
                "indicatorData: [],\n" +
                "itemMaxValue: [],\n" +
                "}";
    }


    /**
     * 获取这个组件类型的赋值语句
     *
     * @param list 所有列表变量声明语句的时候初始值的拼装
     * @return 赋值语句
     * @throws LcdpException 组件解析错误信息可能抛出此异常
     */
    public String setValue(List<String> list) throws LcdpException {
        // The list argument is ignored. The reference always uses the self prefix with the
        // instance key and the data suffix.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 取数据项的值
     *
     * @param data 数据项
     * @return 返回数据项的取值语句
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        // The property reads are marked read-only, while getOptionData marks the whole object as a
        // data source.
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch(data){
            // Each case calls getOptionData again and appends a property name. For example,
            // "group" maps to .indicatorData and "label" maps to .itemName.
            case "value":itemData.setRenderValue(getOptionData().getRenderValue() + ".itemValue");break;
            case "label":itemData.setRenderValue(getOptionData().getRenderValue() + ".itemName");break;
            case "group":itemData.setRenderValue(getOptionData().getRenderValue() + ".indicatorData");break;
            case "maxNum":itemData.setRenderValue(getOptionData().getRenderValue() + ".itemMaxValue");break;
            // Unknown names render an empty quoted string instead of throwing.
            default:itemData.setRenderValue("''");break;
        }
        return itemData;
    }

    /**
     * 取数据源数据值
     *
     * @return 返回数据源数据值的取值语句
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        // Renders the "data" item under the option data suffix and types it as an object.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }

    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;
    }
}
