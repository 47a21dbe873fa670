/*
 * Value provider for the single-file upload element. visit keeps the component, context and
 * parameter map. setValue and getValue return an empty string for any list, and the shown bodies
 * never throw the LcdpException their signatures declare.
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
 * 单文件上传 取值Provide
 *
 */
@Component("com.garnedor.elementui.JXDSingleUpload.value")
public class SingleUploadValueProvide implements ValueVisitor {

    /**
     * These fields are filled only by visit, so they are null before it runs.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    public String setValue(List<String> dataItems) throws LcdpException {
        return "";
    }

    @Override
    public String getValue(List<String> list) throws LcdpException {
        return "";
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        // The map argument is stored under the name params.
        this.params = map;
        this.ctx = ctx;
    }
}
