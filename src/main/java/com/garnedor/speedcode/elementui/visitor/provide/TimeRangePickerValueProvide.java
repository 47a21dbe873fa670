/*
 * Supplies value expressions and the start and end data items for a time range picker during code
 * generation. visit stores the component, context and parameters; setValue and getDataItemValue
 * depend on those fields, so visit has to be called first. Requests naming "startDate" or
 * "endDate" become DATE-typed ComponentData rendered through ComponentDataUtil with a capitalised
 * suffix, and a null or empty request returns the whole value. Prototype scope means every lookup
 * gets a new instance, so the stored state is tied to one component.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 时间范围选择器
 *
 */
@Component("com.garnedor.elementui.JXDElTimeRangePicker.value")
@Scope("prototype")
public class TimeRangePickerValueProvide implements ValueVisitor {
    /**
     * Assigned only in visit; null before that.
     */
    private LcdpComponent lcdpComponent;
    /**
     * Read only for its SELF entry in getThisPrefix.
     */
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Later calls dereference these fields without a null check, so this must happen first.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取组件值时调用的函数
     *
     * @param dataItems 数据项列表
     * @return 当前组件值
     */
    public String setValue(List<String> dataItems) {
        // The argument is ignored. The result joins the this/self prefix, the component instance
        // key and the data suffix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取组件绑定列列表，当一个组件绑定了某一个Model时，如果修改Model属性，则调用此函数来进行属性的替换
     *
     * @return 组件列列表
     */
    public Map<String, String> getComponentColMapping() {
        // A new identity map holding the two range-end names that getDataItemValue handles.
        Map<String, String> map = new HashMap<>(16);
        map.put("startDate", "startDate");
        map.put("endDate", "endDate");
        return map;
    }

    private String getThisPrefix() {
        // Uses _THIS unless params is non-empty and its SELF value is non-empty, in which case it
        // uses _SELF.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params)) {
            if (ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }

    /**
     * 获取组件默认值，值为组件data对应的字段的值，根据不同的组件进行默认值的默认和内容的获取，如果无默认值，返回空字符串
     *
     * @return 组件默认值字符串
     */
    public String getDefaultValue() {
        // The text '' (an empty string literal), not an empty Java string.
        return "''";
    }

    /**
     * 获取组件的数据项，当组件的绑定的Model属性变化时，对数据项的数据源和字段数据名称的替换
     *
     * @param dataItems 组件的数据项列表
     * @return 组件的数据项
     * @throws LcdpException 抛出异常
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItems)) {
            // The first item alone decides the branch. "value" is not matched here, so it falls
            // through to the bare object, like any unknown name.
            String dataItem = dataItems.get(0);
            if ("startDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                // The renderer receives "StartDate" together with the full list; for example,
                // ["startDate"] gives a DATE item with that render.
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "StartDate", dataItems));
            } else if ("endDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "EndDate", dataItems));
            }
            // Unmatched names return this ComponentData with no type or render value set.
            return data;
        } else {
            // Null or empty input returns the whole value.
            return getValueData();
        }
    }

    private ComponentData getValueData() throws LcdpException {
        // Always DATE type from the DATA source, rendered with the data suffix and a single
        // "value" item.
        return new ComponentData(ComponentData.DataTypeEnum.DATE, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

}
