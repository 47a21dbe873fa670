/*
 * Supplies value expressions and the start and end data items for a date range picker during code
 * generation. visit must run first: it stores the component, context and parameters that setValue
 * and getDataItemValue read. Each item request becomes a DATE-typed ComponentData rendered by
 * ComponentDataUtil, and a null or empty request gives the whole value. Prototype scope gives
 * every lookup a separate instance, so those fields belong to one component.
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
 * 日期范围选择器
 *
 */
@Component("com.garnedor.elementui.JXDElDateRangePicker.value")
@Scope("prototype")
public class DateRangePickerValueProvide implements ValueVisitor {
    /**
     * Null until visit runs; setValue and both data lookups dereference it.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * dataItems is unused; the result is the prefix, then the instance key, then the data suffix.
     */
    public String setValue(List<String> dataItems) throws LcdpException {
        return this.getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // Null or empty input goes to getValueData in the else branch.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // Only "startDate" and "endDate" are matched here, so a first item of "value" or
            // anything else gets the bare ComponentData with no type or render value.
            if ("startDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                // The capitalised suffix is what the renderer receives; the whole dataItems list
                // is passed along with it.
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "StartDate", dataItems));
            } else if ("endDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "EndDate", dataItems));
            }
            return data;
        } else {
            return getValueData();
        }
    }

    public String getDefaultValue() {
        // An empty string literal written as two single quotes.
        return "''";
    }

    public Map<String, String> getComponentColMapping() {
        // Lists only the two range ends, matching the names that getDataItemValue handles.
        Map<String, String> map = new HashMap<>(16);
        map.put("startDate", "startDate");
        map.put("endDate", "endDate");
        return map;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = map;
        this.ctx = ctx;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Only a null check is made here. An empty map still works because get returns null, which
        // leaves _THIS in place.
        if (this.params != null) {
            if (ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }

    private ComponentData getValueData() throws LcdpException {
        // Whole-value data: DATE type, DATA source, rendered with the data suffix and the single
        // item "value".
        return new ComponentData(ComponentData.DataTypeEnum.DATE, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
