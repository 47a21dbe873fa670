/*
 * Spring bean named TableSave.preview that renders the table batch-save preview template from the
 * operation's parameters and registers the output in the back-end context under the data model's
 * id.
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
 * <p>
 *  表格批量保存预览：保存到浏览器中的接口
 * </p>
 */
@Component("TableSave.preview")
public class TableSaveVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        // Rendering happens before addApi, so a failure leaves the context unchanged.
        backCtx.addApi(dataModelDto.getId(), RenderUtil.renderTemplate("template/preview/tablesave.ftl", dataModelOperation.getParams()));
    }
}
