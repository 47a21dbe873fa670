/*
 * Value visitor for the JXDHorizontalLine value bean name. visit records the component, context
 * and parameter map, and getValue and setValue both return null rather than an expression string.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 分割线实现
 */
@Component("com.garnedor.elementui.JXDHorizontalLine.value")
public class HorizontalLineVoidProvide implements ValueVisitor {
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // Callers get null, not an empty string, so any code that concatenates or dereferences the
        // result has to handle null.
        return null;
    }

    public String setValue(List<String> dataItems) throws LcdpException {
        // Also null for every input, even though LcdpException is declared.
        return null;
    }
}
