/*
 * Supplies value expressions for a candidate-info component whose value is a list of objects.
 * visit stores the inputs, setValue builds the write target, and getDataItemValue renders the
 * "value" item through ComponentDataUtil. visit must run before the other methods.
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
 * @Classname CandidateValueProvide
 */
@Component("com.garnedor.elementui.JXDCandidateInfo.value")
@Scope("prototype")
public class CandidateValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Stores the inputs for later calls; the prototype scope keeps them to one component per
     * instance.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * dataitems is ignored; the result is the prefix from getThisPrefix, then the instance key and
     * the data suffix.
     */
    public String setValue(List<String> dataitems){
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // A single column, "value", maps to itself; 4 is only the initial map capacity.
        Map<String, String> map = new HashMap<>(4);
        map.put("value","value");
        return map;
    }

    /**
     * Returns null, so callers get no clear expressions.
     */
    public List<ComponentData> getClearValue(List<String> dataitems) throws LcdpException {
        return null;
    }

    /**
     * Gives _SELF when params is non-null and holds a non-empty SELF value, and _THIS otherwise.
     */
    private String getThisPrefix(){
        String thisPrefix = CodePrefix._THIS.getType();
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))){
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * An empty array literal, in line with the ARRAY_OBJECT type that reads report.
     */
    public String getDefaultValue() {
        return "[]";
    }

    /**
     * Every path, including an empty one, gets the same ARRAY_OBJECT expression for the "value"
     * item.
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        return new ComponentData(
                ComponentData.DataTypeEnum.ARRAY_OBJECT,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))
        );
    }

}
