/*
 * Produces JavaScript for generated Vue code that toggles a CSS class on a data select component's
 * root element ($el). visit stores the component, and the two builders put its instance key into a
 * ref name. On each instance, visit must therefore be called before either builder.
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

@Component("com.garnedor.elementui.JXDElDataSelect.interActive")
@Scope("prototype")
public class DataSelectInterActiveProvide implements InterActiveVisitor {
    /**
     * Source of the instance key for both builders. It stays null until visit runs, so calling a
     * builder first throws NullPointerException.
     */
    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        // For key "ds2" and name "highlight" this returns
        // this.$refs.ds2Ref.$el.classList.remove('highlight'); a name that fails
        // ToolUtil.isNotEmpty returns null.
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String temp = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        // Uses the same template with add. String.replace swaps every occurrence of a placeholder,
        // the key first and then the name.
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String temp = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    /**
     * Under prototype scope each bean lookup gets its own instance, which holds the visited
     * component that the next set or unset call targets.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;

    }
}
