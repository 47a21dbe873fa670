/*
 * Generates script lines that add or remove a style class on the multi-line text box's element via
 * classList. The element is found as the $refs entry whose name is the instance key followed by
 * "Ref". visit stores the component before either builder runs, since both substitute its instance
 * key into their templates.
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
 * <p> 多行文本框遮罩展示数据提供器 </p >
 *
 */
@Component("com.garnedor.ionicui.JXDIonTextarea.interActive")
@Scope("prototype")
public class TextAreaInterActiveProvide implements InterActiveVisitor {
    /**
     * Captured in visit; supplies the instance key for the ref name.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Only records arguments, one component per prototype instance. Builders called with a
     * non-empty name before this fail on a null component.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * For key "area1" and name "big" the result is this.$refs.area1Ref.classList.add('big'); an
     * empty name returns null.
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
     * Emits the matching classList.remove line, with the same null result for an empty name.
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
