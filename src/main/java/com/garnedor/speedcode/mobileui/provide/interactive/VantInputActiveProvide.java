/*
 * Emits statements that add or remove a CSS class on the input component. The path goes through
 * $el, so the class reaches the root element of the referenced component instance. visit must be
 * called first on each prototype instance. params and ctx are stored, but neither toggle reads
 * them.
 */
package com.garnedor.speedcode.mobileui.provide.interactive;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.JXDMobileInput.interActive")
@Scope("prototype")
public class VantInputActiveProvide implements InterActiveVisitor {

    /**
     * Set by visit; its instance key names the ref as key plus "Ref".
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;


    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params )  throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String setInterActive(String interActiveName) throws LcdpException {
        // A null or empty name returns null. For the instance key "in1" and the name "err", the
        // result is this.$refs.in1Ref.$el.classList.add('err');
        if (ToolUtil.isNotEmpty(interActiveName)) {
            return "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    public String unSetInterActive(String interActiveName) throws LcdpException {
        // Removal counterpart with the same $el path and the same null result for empty names.
        if (ToolUtil.isNotEmpty(interActiveName)) {
            return "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');"
                    .replace("${currIns}",lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}",interActiveName);
        }
        return null;
    }

}
