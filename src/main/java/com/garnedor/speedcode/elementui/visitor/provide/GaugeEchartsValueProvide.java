/*
 * Supplies the value-access expressions for a gauge chart. Its data is one object with valueData
 * and nameData properties, as the default value literal shows. visit stores the component, context
 * and params that the other methods read. getDataItemValue returns that object as a whole, or for
 * ["data","label"] and ["data","value"] appends .nameData or .valueData to its render expression
 * through getItemValue.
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
 * 仪表盘取值API
 *
 */
@Component("com.garnedor.elementui.JXDElGauge.value")
@Scope("prototype")
public class GaugeEchartsValueProvide implements ValueVisitor {

    /**
     * lcdp组件对象
     */
    private LcdpComponent lcdpComponent;

    /**
     * 参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // ["data"] returns the whole object, as do null, empty or any path whose first element is
        // not "data". A path ["data", x] hands x to getItemValue.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)) {
                if (dataItems.size() == 1) {
                    return this.getOptionData();
                } else {
                    return this.getItemValue(dataItems.get(1));
                }
            }
        }
        return this.getOptionData();

    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps the bindable label and value columns to columns of the same name.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "label");
        map.put("value", "value");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Returns null, so there is no reset value.
        return null;
    }

    public String getDefaultValue() {
        // The default is JavaScript object-literal source with valueData and nameData set to empty
        // strings, the same properties getItemValue reads.
        return "{\n" +
                "valueData: ''," +
                "\n" +
                "nameData: ''," +
                "\n" +
                "}";
    }

    public String setValue(List<String> list) throws LcdpException {
        // Always uses the _SELF prefix, followed by the instance key and the _DATA suffix. Unlike
        // the other providers, params does not switch the prefix here.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = map;
        this.ctx = ctx;
    }

    /**
     * 获取值数据
     *
     * @return 名称/值数据
     */
    private ComponentData getItemValue(String data) throws LcdpException {
        // Results are typed as a primary array with the READONLY source. ["data","value"] gives
        // optionRender + ".valueData", ["data","label"] gives optionRender + ".nameData", and any
        // other key such as "x" gives the literal ''.
        ComponentData itemData = new ComponentData();
        itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        switch (data) {
            case "label":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".nameData");
                break;
            case "value":
                itemData.setRenderValue(this.getOptionData().getRenderValue() + ".valueData");
                break;
            default:
                itemData.setRenderValue("''");
                break;
        }
        return itemData;
    }

    /**
     * 获取options的数据
     *
     * @return options的数据
     */
    private ComponentData getOptionData() throws LcdpException {
        // An object render of the path ["data"] through the _OPTION_DATA suffix with the DATA
        // source. It also serves as the base expression for getItemValue.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
        return optionData;
    }

}
