/*
 * Renders the form query preview API from template/preview/get.ftl and registers it in the context
 * under the model id.
 */
package com.garnedor.speedcode.preview;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * 表单查询
 */
@Component("FormQuery.preview")
public class GetCodeVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        String modelId = dataModelDto.getId();
        // The operation's parameters go to the template as they are, with none of the condition,
        // alias or relationship processing done by the other preview visitors.
        backCtx.addApi(modelId, RenderUtil.renderTemplate("template/preview/get.ftl", dataModelOperation.getParams()));
    }
}
