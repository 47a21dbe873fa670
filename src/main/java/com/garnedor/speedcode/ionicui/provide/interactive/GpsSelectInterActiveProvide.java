/*
 * Builds one line of generated script that adds or removes a style class on the GPS select
 * component, found through the $refs entry named after its instance key plus "Ref". Unlike the
 * classList-based providers, it emits addClass and removeClass calls on that ref. visit must be
 * called first, because both builders read the stored component.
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
 * <p> GPS选点组件遮罩展示数据提供器 </p >
 *
 */
@Component("com.garnedor.ionicui.JXDIonGpsSelect.interActive")
@Scope("prototype")
public class GpsSelectInterActiveProvide implements InterActiveVisitor {
    /**
     * Holds the visited component; only its instance key is used when building script lines.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Stores the visit arguments on this prototype-scoped instance. It must precede setInterActive
     * or unSetInterActive when they get a non-empty name, or those calls fail on a null component.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Example: key "gps1" and name "on" give this.$refs.gps1Ref.addClass('on'); an empty name
     * gives null.
     */
    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String template = "this.$refs.${currIns}Ref.addClass('${interActiveName}');";
            template = template.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
            return template;
        }
        return null;
    }

    /**
     * Same substitution as setInterActive, but with removeClass; an empty name again gives null.
     */
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String template = "this.$refs.${currIns}Ref.removeClass('${interActiveName}');";
            template = template.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
            return template;
        }
        return null;
    }
}
