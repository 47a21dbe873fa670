/*
 * Spring bean named ExternalMethod.preview that renders the external-method preview template with
 * the operation's parameters and adds the result as an API for the data model's id.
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
 *  外部方法预览：同名的接口（方法体在预览中不执行）
 * </p>
 */
@Component("ExternalMethod.preview")
public class ExternalFuncCodeVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        // Only dataModelOperation.getParams() reaches the template; the rest of the DTO and the
        // context are not passed to it.
        backCtx.addApi(dataModelDto.getId(), RenderUtil.renderTemplate("template/preview/external.ftl", dataModelOperation.getParams()));
    }
}
