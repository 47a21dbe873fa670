/*
 * Produces the code fragments that read, set and clear the value of a search component during code
 * generation. Because of prototype scope, each instance serves one component: visit records the
 * component, context and params, and every later call depends on that state, so calling one first
 * fails on the null component. Reading and clearing both render the component's data for the field
 * "value" as a string from data.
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.JXDMobileSearch.value")
@Scope("prototype")
public class SearchValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    /**
     * Wraps the same rendered ComponentData as getDataItemValue in an immutable single-element
     * list; dataItems plays no part.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value"))));
    }

    /**
     * The target expression is prefix plus instance key plus data suffix, so instance key search1
     * yields prefix, search1, then the suffix text, whatever dataItems holds.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix()
                + this.lcdpComponent.getInstanceKey()
                + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Fresh and mutable on each call, holding just the value to value column mapping.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Both checks are needed: a null params map or an empty SELF entry falls back to the this
        // prefix.
        if (Objects.nonNull(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * Returns two single quotes as source text, not an empty Java string.
     */
    public String getDefaultValue() {
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        return new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value")));
    }

}
