/*
 * Maps data-item paths of a mobile multi-gauge chart component to render expressions over one
 * option-data object. `visit` stores the component and context, and every expression builder reads
 * them, so it must run first. `getDataItemValue` sends ["data", "label" or "value"] to the
 * xAxisData or seriesData array of that object; every other path gets the whole object.
 * `getComponentColMapping` and `getDefaultValue` name the same two arrays that `getItemValue`
 * reads, and `setValue` names the self-prefixed data target that is assigned.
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
 * @description 移动端多仪表盘图表组件自定义实现值拓展类
 */
@Component("com.garnedor.mobileui.JXDMobileElMultiGauge.value")
@Scope("prototype")
public class MultiGaugeEchartsValueProvide implements ValueVisitor {

    /**
     * Set by visit; getOptionData and setValue read lcdpComponent and ctx, so visit must run
     * before them.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * 保存组件、上下文及参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
    /**
     * Supplies no clear-value entries; callers receive null.
     */
    public List<ComponentData> getClearValue(List<String> dataItemList) throws LcdpException {
        return null;
    }
    /**
     * 设置该组件值的表达式
     *
     * @return 赋值表达式
     */
    public String setValue(List<String> dataItemList) {
        // Does not consult params: this method always uses the self prefix, followed by the
        // instance key and the data suffix. The path argument is not used.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Keys are the data-item names callers use, and values are the option-object properties
        // that getItemValue appends.
        Map<String, String> map = new HashMap<>(16);
        map.put("label","xAxisData");
        map.put("value","seriesData");
        return  map ;
    }

    public String getDefaultValue() {
        // Code text for an object literal with both arrays empty, matching the two properties read
        // by getItemValue.
        return "{\n" +
                "xAxisData: [],\n" +
                "seriesData: [],\n" +
                "}";
    }

    /**
     * 获取组件数据项（组件属性）
     *
     * @return 组件数据
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItemList) throws LcdpException {
        // A null or empty path, a first segment other than "data", or ["data"] alone all return
        // the whole option object. ["data", x] returns getItemValue(x); any segments after the
        // second are ignored.
        if(ToolUtil.isNotEmpty(dataItemList)){
            String dataItem = dataItemList.get(0);
            if("data".equals(dataItem)){
                if(dataItemList.size() == 1){
                    return this.getOptionData();
                }else {
                    return this.getItemValue(dataItemList.get(1));
                }
            }
        }
        return this.getOptionData();
    }

    /**
     * 获取数据项值
     *
     * @param data 数据项
     * @return 组件数据
     * @throws LcdpException LcdpException
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        // Typed as a read-only primitive array. An unknown key still returns this type, but with
        // the literal '' as its render value.
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data) {
            case "label":
                // Each call renders the option data afresh; if that renders as X, "label" gives
                // X.xAxisData.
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
     * 获取组件数据选项
     *
     * @return 组件数据
     */
    private ComponentData getOptionData() throws LcdpException {
        // A fresh ["data"] list and the option-data suffix select the base render; the result is a
        // writable object.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }
}
