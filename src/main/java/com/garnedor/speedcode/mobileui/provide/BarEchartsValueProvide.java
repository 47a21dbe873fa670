/*
 * Supplies the value expressions code generation uses for a bar chart component, with the same
 * three-array shape as the area chart. visit stores the component, context and parameters, and it
 * must come before any other call. getDataItemValue resolves a path either to the option-data
 * object or, through getItemValue, to its xAxisData, yAxisData or legendData array. getOptionData
 * is the single place where the option render is produced.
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
 * 对echats柱图表的控件值的获取
 */
@Component("com.garnedor.mobileui.JXDMobileElBar.value")
@Scope("prototype")
public class BarEchartsValueProvide implements ValueVisitor {

    /**
     * Component whose instance key names the assignment target and which ComponentDataUtil
     * renders. It stays null until visit runs.
     */
    private LcdpComponent lcdpComponent;

    private Map<String,Object> params;

    /**
     * Context passed to ComponentDataUtil when getOptionData builds its render.
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取清空值
     *
     * @param dataItems 数据项特殊值
     * @return 清空值
     * @throws LcdpException LcdpException
     */
    public List<ComponentData>  getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }


    /**
     * 对控件赋值 value:data
     *
     * @param dataItems 数据项特殊值
     * @return value:data
     */
    public String setValue(List<String> dataItems) {
        // dataItems is not read. The result is always the self prefix, the instance key and the
        // data suffix joined in that order.
        return CodePrefix._SELF.getType() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 组件列表配置映射关系
     * @return 映射关系
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps each item name accepted by getItemValue to the option-data field it reads. A new
        // map is built on each call.
        Map<String,String> map = new HashMap<>(16);
        map.put("label","xAxisData");
        map.put("value","yAxisData");
        map.put("legend","legendData");
        return map;
    }

    /**
     * 获取默认值：空的图表数据对象
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // Default chart data with the three arrays empty, written as source text rather than
        // strict JSON.
        return "{\n" +
                "xAxisData: [],\n" +
                "yAxisData: [],\n" +
                "legendData: [],\n" +
                "}";
    }

    /**
     * 获取控件值（对外接口）
     *
     * @param dataItems 数据项
     * @return ComponentData
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // ["data", "legend"] gives the option render followed by ".legendData". ["data"], a null
        // or empty list, and any first item other than "data" all return the full option object.
        // Any third item is ignored.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)){
               if (dataItems.size() == 1){
                   return getOptionData();
               }else {
                   return getItemValue(dataItems.get(1));
               }
            }
        }
        return getOptionData();
    }

    /**
     * Marked READONLY and ARRAY_PRIMARY because it is a field read off the option object. A name
     * outside label, value and legend renders as the literal ''.
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data){
            case("label"):
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".xAxisData");
                break;
            case("value"):
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".yAxisData");
                break;
            case("legend"):
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".legendData");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * The render comes from ComponentDataUtil with the option-data suffix and one item, "data",
     * and is typed as a DATA-sourced object.
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,CodeSuffix._OPTION_DATA.getType(),optionDataItem));
        return optionData;
    }

}
