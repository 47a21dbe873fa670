/*
 * Produces JavaScript for generated Vue code that adds or removes a CSS class on an editable
 * table, calling classList on the ref itself rather than on its $el. Each prototype instance holds
 * the component that visit stores. visit must run before the two builders read that component's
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

@Component("com.garnedor.elementui.JXDElEditTable.interActive")
@Scope("prototype")
public class EditTableInterActiveProvide implements InterActiveVisitor {
    /**
     * Read by both builders to form the ref name. It is null before visit, so a builder called
     * first throws NullPointerException.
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
            // Example: key "table1" and name "busy" give
            // this.$refs.table1Ref.classList.add('busy'); a name that fails ToolUtil.isNotEmpty
            // returns null.
            String temp = "this.$refs.${currIns}Ref.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Builds the matching remove statement, which undoes the class added above for the
            // same name.
            String temp = "this.$refs.${currIns}Ref.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
