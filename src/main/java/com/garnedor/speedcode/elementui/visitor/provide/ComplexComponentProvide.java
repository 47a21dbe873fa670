/*
 * Builds the code expressions that read and write a composite component's data value. `visit`
 * stores the component, context and params, and both later methods depend on that state. Each
 * expression begins with the self prefix when params carries a self entry and the this prefix
 * otherwise. Reading goes through `ComponentBindUtil` with the data suffix, while writing joins
 * the instance key and data suffix directly. Prototype scope gives each Spring lookup a separate
 * instance for this state.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 复合组件 值使用
 */
@Component("com.garnedor.echart.JXDElComplex.value")
@Scope("prototype")
public class ComplexComponentProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Must be called before `getValue` or `setValue`, which read these three fields.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // The read expression is the prefix plus the `ComponentBindUtil` rendering of this
        // component with the data suffix.
        return getThisPrefix() + ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType());
    }

    public String setValue(List<String> dataItems) {
        // For instance key k the result is the prefix, k, then the data suffix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 根据params中是否存在self值来返回对应的代码前缀
     *
     * @return 代码前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The null check keeps `params.get` from running on a missing map, and an empty self entry
        // also leaves the this prefix.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }
}
