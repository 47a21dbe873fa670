/*
 * Turns a style-class name into one line of generated front-end script that adds or removes that
 * class on this component's element, reached through the $refs entry named after the component's
 * instance key plus "Ref". visit must run first to store the component, and setInterActive and
 * unSetInterActive then build their lines from it.
 */
package com.garnedor.speedcode.ionicui.provide.interactive;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p> 选人组件（委托人）组件遮罩展示数据提供器 </p >
 *
 */
@Component("com.garnedor.ionicui.JXDIonConsignorInput.interActive")
@Scope("prototype")
public class ConsignorInputInterActiveProvide implements InterActiveVisitor {
    /**
     * Set by visit; its instance key names the ref in every generated line.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Only stores its arguments. Prototype scope gives each lookup its own instance, so this state
     * covers one component. Calling set or unset with a non-empty name before this throws a
     * NullPointerException.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * With instance key "name1" and name "active" this yields
     * this.$refs.name1Ref.classList.add('active'); a name that ToolUtil.isNotEmpty rejects yields
     * null instead.
     */
    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String template = "this.$refs.${currIns}Ref.classList.add('${interActiveName}');";
            template = template.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
            return template;
        }
        return null;
    }

    /**
     * Mirrors setInterActive with classList.remove, and returns null for an empty name.
     */
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String template = "this.$refs.${currIns}Ref.classList.remove('${interActiveName}');";
            template = template.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
            return template;
        }
        return null;
    }
}
