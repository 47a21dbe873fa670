/*
 * Supplies generated-code values for a multi-gauge chart whose bound data is an object holding
 * xAxisData and seriesData arrays. visit stores the component and context that getOptionData
 * renders from, so it must run before getDataItemValue. Paths under "data" resolve either to the
 * whole option object or to one of its two arrays. setValue, the column mapping and the default
 * value all use the same xAxisData/seriesData shape.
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

@Component("com.garnedor.elementui.JXDElMultiGauge.value")
@Scope("prototype")
public class MultiGaugeEchartsValueProvide implements ValueVisitor {

    /**
     * 组件实体类
     */
    private LcdpComponent lcdpComponent;

    /**
     * 配置参数
     */
    private Map<String, Object> params;

    /**
     * 生成代码需要的上下文信息
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String setValue(List<String> dataItems) {
        // This prefix is always _SELF; unlike the multi-select provider, params is not consulted.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() +
                CodeSuffix._DATA.getType();
    }

    /**
     * 获取组件列映射
     *
     * @return 选择列映射
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // label maps to xAxisData and value to seriesData, matching the keys of getDefaultValue.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "xAxisData");
        map.put("value", "seriesData");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // No clear expression is supplied for this chart; callers receive null.
        return null;
    }

    public String getDefaultValue() {
        // The default is an object literal with both arrays empty.
        return "{\n" +
                "xAxisData: []," + "\n" +
                "seriesData: [],\n}";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Null or empty paths, and paths not starting with "data", fall back to the whole option
        // object; entries after the second are ignored.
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
     * 获取仪表盘绑定数据源的指定配置的数据
     *
     * @param data 绑定数据源的标签或值
     * @return ComponentData 组件数据包含渲染值属性类型数据来源类型
     * @throws LcdpException 自定义异常
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        // Example: ["data","label"] renders <option>.xAxisData and ["data","value"] renders
        // <option>.seriesData; any other name renders '' while still being typed as a primitive
        // array.
        switch (data) {
            case "label":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".xAxisData");
                break;
            case "value":
                itemData.setRenderValue(getOptionData().getRenderValue() + ".seriesData");
                break;
            default: {
                itemData.setRenderValue("''");
            }
        }
        return itemData;
    }

    private ComponentData getOptionData() throws LcdpException {
        ComponentData options = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        options.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        options.setDataType(ComponentData.DataTypeEnum.OBJECT);
        // The option object is the "data" item rendered with the _OPTION_DATA suffix, typed OBJECT
        // with a DATA source; getItemValue appends its property names to this string.
        options.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx,
                CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return options;
    }
}
