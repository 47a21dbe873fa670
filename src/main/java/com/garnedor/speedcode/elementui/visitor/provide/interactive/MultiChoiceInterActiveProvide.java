/*
 * Produces JavaScript for generated Vue code that adds or removes a CSS class on a multi choice
 * component, applying classList to the ref itself rather than to its $el. visit stores the
 * component on this prototype instance. It must run before either builder reads the component's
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

@Component("com.garnedor.elementui.JXDElMultiChoice.interActive")
@Scope("prototype")
public class MultiChoiceInterActiveProvide implements InterActiveVisitor{
    /**
     * Null until visit. The builders throw NullPointerException if called before it.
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
            // Example: key "choice1" and name "active" give
            // this.$refs.choice1Ref.classList.add('active'); a name that fails ToolUtil.isNotEmpty
            // returns null.
            String temp = "this.$refs.${currIns}Ref.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);

        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Builds the remove counterpart, so the same name reverses setInterActive.
            String temp = "this.$refs.${currIns}Ref.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
