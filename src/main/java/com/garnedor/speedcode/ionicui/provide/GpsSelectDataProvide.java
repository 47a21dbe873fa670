/*
 * Provides read and write expressions for the GPS select component in generated code and leaves
 * path building to FieldReferenceResolver. visit stores the context, component and params. Each
 * later call builds a new resolver from them with a field name and reference key, and the first
 * data item chooses between the position, location and whole GPS data fields.
 */
package com.garnedor.speedcode.ionicui.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ionicui.utils.FieldReferenceResolver;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * GpsSelect组件数据容器访问类
 */
@Component("com.garnedor.ionicui.JXDIonGpsSelect.value")
@Scope("prototype")
public class GpsSelectDataProvide implements ValueVisitor {
    private Ctx ctx;
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.ctx = ctx;
        this.params = params;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // Only the first item is checked; an empty list or any other first item falls through to
        // the GpsData field.
        if (ToolUtil.isNotEmpty(dataItems)) {
            if ("position".equals(dataItems.get(0))) {
                return getResolver("Position", "positionReference").getLvalueOfInstance();
            }
            if ("location".equals(dataItems.get(0))) {
                return getResolver("Location", "locationReference").getLvalueOfInstance();
            }
        }
        return getResolver("GpsData", "").getOwnedLvalue();
    }

    public String setValue(List<String> dataItems) {
        // Writes always target the GpsData field, whatever the data items say.
        return getResolver("GpsData", "").getOwnedLvalue();
    }

    /**
     * 构建FieldReferenceResolver
     */
    private FieldReferenceResolver getResolver(String field, String reference) {
        // No resolver is cached, so each call uses the fields set by the latest visit.
        return new FieldReferenceResolver(ctx, lcdpComponent, params, field, reference);
    }

    public String getDefaultValue() {
        return "''";
    }
}
