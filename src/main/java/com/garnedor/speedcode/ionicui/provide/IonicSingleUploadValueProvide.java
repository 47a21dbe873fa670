/*
 * Answers value requests for the single upload component with empty expressions. visit stores the
 * component, context and params, while getValue and setValue return an empty string for any data
 * items.
 */
package com.garnedor.speedcode.ionicui.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.ionicui.JXDSingleUpload.value")
public class IonicSingleUploadValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        return "";
    }

    public String setValue(List<String> dataItems) throws LcdpException {
        return "";
    }

    public String getDefaultValue() {
        // Unlike the other two methods, the default is the quoted text '' rather than an empty
        // string.
        return "''";
    }
}
