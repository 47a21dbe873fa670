/*
 * Supplies the generated-code expressions for a format component's value, as a prototype-scoped
 * value visitor. visit stores the component, context and parameters that the other methods read.
 * setValue and getDataItemValue ignore their data items and always address the instance key with
 * the _DATA suffix. Column mapping and clear value return null, and the default value is an empty
 * JavaScript string literal.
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

@Component("com.garnedor.elementui.Format.value")
@Scope("prototype")
public class ElFormatValueProvide implements ValueVisitor {

    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String,Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Every data item writes to the same target, the prefix followed by the instance key and
     * _DATA.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Returns null rather than an empty map, so callers get no column mapping.
        return null;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Returns null rather than an empty list.
        return null;
    }

    /**
     * Picks _SELF only when params holds a non-empty SELF entry; null params fall back to _THIS.
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // A JavaScript empty string literal.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Always typed STRING with a DATA source, whatever dataItems holds, and rendered for the
        // "value" item.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
