/*
 * Produces a one-line script that switches styling on the participant person picker by adding or
 * removing a class through classList. The target is $refs under the instance key plus "Ref". visit
 * hands over the component, and setInterActive and unSetInterActive build their output from it, so
 * visit comes first.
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
 * <p> 选人组件（参与人）组件遮罩展示数据提供器 </p >
 *
 */
@Component("com.garnedor.ionicui.JXDIonParticipantInput.interActive")
@Scope("prototype")
public class ParticipantInputInterActiveProvide implements InterActiveVisitor {
    /**
     * Held from visit; the builders read its instance key.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Stores arguments on a prototype instance, giving each component its own state. Builders
     * receiving a non-empty name before this call throw a NullPointerException.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Key "part1" and name "mark" produce this.$refs.part1Ref.classList.add('mark'); when
     * ToolUtil.isNotEmpty rejects the name the method returns null.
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
     * Removal counterpart: same placeholders and null rule, with classList.remove.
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
