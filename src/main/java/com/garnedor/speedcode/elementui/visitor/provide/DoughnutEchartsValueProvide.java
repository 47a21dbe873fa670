/*
 * Builds code-generation expressions for a doughnut chart's values. Spring creates a new instance
 * per lookup, and visit must be called first because the other methods read the stored component
 * and context. getDataItemValue dispatches on the requested path. For a path starting with "data"
 * and naming a sub-item, getItemValue appends a property name to the option-data render from
 * getOptionData. Every other request gets the whole option object.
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

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 描述 ：
 * <p>饼环形图组件值处理访问类 <p/>
 */
@Component("com.garnedor.elementui.JXDElDoughnut.value")
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DoughnutEchartsValueProvide implements ValueVisitor {
    /**
     * 传入的组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 传入的特殊参数值
     */
    private Map<String, Object> params;

    /**
     * 上下文对象
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Stores the state that getOptionData and setValue later read.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Only a list whose first element is "data" and that has at least two elements reaches
        // getItemValue. For example, ["data","legend"] renders the option data followed by
        // ".legendEchart", while null, [] or ["data"] return the whole option object.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return getOptionData();
                } else {
                    return getItemValue(dataItems.get(1));
                }
            } else {
                return getOptionData();
            }
        } else {
            return getOptionData();
        }
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        // Value and legend columns each map onto themselves, matching the two names getItemValue
        // recognises.
        map.put("value", "value");
        map.put("legend", "legend");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Produces no clear values; the result is null, not a list.
        return null;
    }

    public String getDefaultValue() {
        // The default is object-literal source whose two empty arrays use the same property names
        // that getItemValue appends.
        return "{\n" +
                "seriesResult: [],\n" +
                "legendEchart: [],\n" +
                "}";
    }

    public String setValue(List<String> list) throws LcdpException {
        // The _SELF prefix is always used here; params are never consulted, and the list argument
        // is not read.
        return CodePrefix._SELF.getType() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取值
     *
     * @param data 数据
     * @return {@link ComponentData}
     * @throws LcdpException 异常
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        // Sub-item results are always typed as primitive arrays with a READONLY source, unlike the
        // DATA-sourced option object.
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data) {
            case "value":
                // The option-data render is recomputed for each call, and the property path is
                // appended to it.
                itemData.setRenderValue(getOptionData().getRenderValue() + ".seriesResult");
                break;
            case "legend":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".legendEchart");
                break;
            default:
                // Unrecognised sub-item names render as a quoted empty string rather than failing.
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * 获取选项数据
     *
     * @return {@link ComponentData}
     * @throws LcdpException 异常
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        // The "data" item is rendered with the _OPTION_DATA suffix, so the result refers to the
        // chart's option object rather than to the _DATA reference that setValue returns.
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }

}
