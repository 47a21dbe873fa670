/*
 * Supplies the generated-code value expressions for the toggle switch component. getValue
 * delegates rendering to ComponentBindUtil using the data suffix. setValue builds a property path
 * of prefix, instance key and data suffix, where the prefix depends on params. visit must run
 * first, because every method except getDefaultValue reads the stored state.
 */
package com.garnedor.speedcode.ionicui.provide.interactive;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p> 开关组件值提供器 </p >
 *
 */
@Component("com.garnedor.ionicui.JXDIonToggle.value")
@Scope("prototype")
public class ToggleValueProvide implements ValueVisitor {

    /**
     * Stored by visit; its instance key is used by setValue and it is also passed to
     * ComponentBindUtil.
     */
    private LcdpComponent lcdpComponent;

    /**
     * Checked only by getThisPrefix to choose the prefix constant.
     */
    private Map<String, Object> params;

    private Ctx ctx;

    /**
     * Stores its arguments on this prototype instance, so each toggle has its own state.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * The dataItems argument is not read. The rendered string comes entirely from
     * ComponentBindUtil.getComponentDataRender, called with the component, context and the _DATA
     * suffix type.
     */
    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType());
    }

    /**
     * 描述: 设置值
     */
    public String setValue(List<String> dataItems) {
        // Concatenates the chosen prefix, the instance key and the _DATA suffix with no separator
        // added here.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * Returns the _THIS prefix, unless params is non-empty and holds a non-empty value under the
     * SELF key, in which case it returns _SELF. A null or empty params map keeps _THIS.
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }


    /**
     * 描述: 默认情况下是 空字符串
     */
    public String getDefaultValue() {
        // Returns a quoted empty string literal for the generated script, not an empty Java
        // string.
        return "''";
    }
}
