/*
 * Produces JavaScript for generated Vue code that adds or removes a CSS class on a number
 * component's root element ($el). visit stores the component on this prototype instance. The two
 * builders then place that component's instance key into the ref name, so visit has to run first.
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

@Component("com.garnedor.elementui.JXDElNumber.interActive")
@Scope("prototype")
public class NumberInterActiveProvide implements InterActiveVisitor {

    /**
     * Supplies the instance key to both builders. It is null before visit, which makes them throw
     * NullPointerException.
     */
    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;

    }
    @Override
    public String setInterActive(String interActiveName){
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Example: key "qty" and name "invalid" give
            // this.$refs.qtyRef.$el.classList.add('invalid'); a name that fails
            // ToolUtil.isNotEmpty returns null.
            String temp = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);

        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName){
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Mirrors setInterActive with remove for the same key and name.
            String temp = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
