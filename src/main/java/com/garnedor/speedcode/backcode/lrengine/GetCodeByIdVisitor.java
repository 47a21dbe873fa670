/*
 * Registered under "FormQueryById.lrEngine", its visit leaves backCtx untouched, so this operation
 * adds no code, imports, API or engine service.
 */
package com.garnedor.speedcode.backcode.lrengine;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * 根据id查询后端代码生成
 */
@Component("FormQueryById.lrEngine")
public class GetCodeByIdVisitor implements BackVisitor{

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {

        //不生成任何代码

    }



}
