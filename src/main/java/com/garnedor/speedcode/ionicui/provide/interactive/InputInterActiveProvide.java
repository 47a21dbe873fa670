/*
 * Produces single generated script statements that switch a text input's styling by adding a class
 * to, or removing it from, the element's classList. The element is looked up in $refs under the
 * instance key followed by "Ref". visit stores the component first, and each builder then fills
 * its template from that component and the given class name.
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
 * <p>
 * 文本框组件遮罩展示数据提供器：
 * 通过给组件名称【string类型】来给组件动态添加或移除class属性中的值以达到切换样式的目的
 * <p>
 *
 */
@Component("com.garnedor.ionicui.JXDIonInput.interActive")
@Scope("prototype")
public class InputInterActiveProvide implements InterActiveVisitor {
    /**
     * Stored by visit; the builders take getInstanceKey from it to name the ref.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Keeps the component, context and params for later builder calls. Because the bean is
     * prototype-scoped, these fields are never shared across components; a builder called before
     * visit with a non-empty name hits a null component.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Both placeholders are replaced literally via String.replace: key "input1" and name "err"
     * become this.$refs.input1Ref.classList.add('err'); an empty name returns null.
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
     * Counterpart of setInterActive using classList.remove; same null result on an empty name.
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
