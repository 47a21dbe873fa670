/*
 * Converts an interaction name into one JavaScript line that adds or removes that CSS class on the
 * root element of the component's Vue ref. Both builders read the instance key of the component
 * that visit stored, so visit must run first. Under prototype scope, state stored by one instance
 * never reaches another.
 */
package com.garnedor.speedcode.elementui.visitor.provide.interactive;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 文本域事件引擎
 * </p>
 */
@Component("com.garnedor.elementui.JXDElTextArea.interActive")
@Scope("prototype")
public class TextAreaInterActiveProvide implements InterActiveVisitor {


    /**
     * Assigned in visit; its instance key becomes the ref name "<key>Ref" in the generated code.
     */
    private LcdpComponent lcdpComponent;

    private Map<String,Object> params;

    private Ctx ctx;

    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Given key "ta" and name "ro", this builds "this.$refs.taRef.$el.classList.add('ro');". It
     * returns null when ToolUtil.isNotEmpty rejects the name.
     */
    public String setInterActive(String interActiveName) throws LcdpException {
        String script = null;
        if (ToolUtil.isNotEmpty(interActiveName)) {
            script = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');".replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        return script;
    }

    /**
     * Mirrors setInterActive with classList.remove and returns null under the same condition.
     */
    public String unSetInterActive(String interActiveName) throws LcdpException {
        String script = null;
        if (ToolUtil.isNotEmpty(interActiveName)) {
            script = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');".replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        return script;
    }

}
