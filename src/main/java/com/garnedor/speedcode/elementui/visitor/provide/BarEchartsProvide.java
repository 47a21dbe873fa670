/*
 * Value provider for the bar chart component. `visit` records the component, context and params,
 * but `getValue` and `setValue` both return an empty string. The chart therefore adds no read or
 * write expression to generated code.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 柱状图组件 提供值使用
 */
@Component("com.garnedor.elementui.JXDElBar.value")
public class BarEchartsProvide implements ValueVisitor {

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
    public String getValue(List<String> dataItems) {
        // An empty string means no value expression is produced for this chart.
        return "";
    }

    public String setValue(List<String> dataItems) {
        return "";
    }

}
