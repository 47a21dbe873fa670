/*
 * Supplies the code fragments that generated pages use to read a pie chart's data. visit stores
 * the component and context, which the render helpers need, so it must be called first. setValue
 * always uses the self prefix, whatever the parameters say. A request for item values is narrowed
 * to its first name. "label" reads the x-axis data and "value" reads the series data, each as a
 * primitive array. The default value is an object literal with empty xAxisData and seriesData
 * arrays.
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

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 饼图 自定义类
 *
 */
@Component("com.garnedor.elementui.JXDElPie.value")
@Scope("prototype")
public class PieEchartsValueProvide implements ValueVisitor {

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

    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取这个组件类型的赋值语句
     *
     * @param value 所有列表变量声明语句的时候初始值的拼装
     * @return 赋值语句
     */
    public String setValue(List<String> value) {
        // Unlike the this/self choice in other providers, this always starts with the self prefix.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 组件类型字段的映射关系匹配，如果源组件与目标组件一直，则不需要返回，此返回值会影响浅拷贝
     * @return 返回数据项之间的映射关系
     */
    @Override
    public Map<String,String> getComponentColMapping(){
        return null;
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
        // Generated object text with the two array fields that the label and value reads point
        // into.
        return "{\n" +
                "xAxisData: [],\n" +
                "seriesData: [],\n" +
                "}";
    }

    /**
     * 获取数据项的值
     * @return 返回数据项的值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException{
        // Only the first requested item counts. An empty list passes the blank name, which falls
        // to the switch default.
        if (ToolUtil.isNotEmpty(dataItems)) {
            return getItemValue(dataItems.get(0));
        } else {
            return getItemValue("");
        }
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
        // A String switch throws NullPointerException on a null item, so callers must pass a
        // non-null name.
        switch(data){
            // "label" renders under the x-axis data suffix, and "value" under the series data
            // suffix. Each is typed as a primitive array.
            case "label":itemData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._X_AXIS_DATA.getType(), Collections.singletonList("label")));break;
            case "value":itemData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix.SERIES_DATA.getType(), Collections.singletonList("value")));break;
            // Any other name, including blank, renders as an empty quoted string.
            default:itemData.setRenderValue("''");break;
        }
        return itemData;
    }
}
