/*
 * Produces JavaScript for generated Vue code that adds or removes a CSS class on a vxe table,
 * calling classList on the ref itself rather than on its $el. visit stores the component on this
 * prototype instance. It must precede both builders, which form the ref name from the component's
 * instance key.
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

@Component("com.garnedor.elementui.JXDElVxeTable.interActive")
@Scope("prototype")
public class VxeTableInterActiveProvide implements InterActiveVisitor {

    /**
     * Set by visit. Both builders throw NullPointerException while it is null.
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
    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Example: key "grid1" and name "loading" give
            // this.$refs.grid1Ref.classList.add('loading'); a name that fails ToolUtil.isNotEmpty
            // returns null.
            String temp = "this.$refs.${currIns}Ref.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Builds the matching remove statement, reversing setInterActive for the same name.
            String temp = "this.$refs.${currIns}Ref.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
