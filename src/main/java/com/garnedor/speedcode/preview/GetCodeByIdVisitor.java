/*
 * Registers a preview visitor under the bean name FormQueryById.preview whose visit method renders
 * no template and adds nothing to the context, so this operation contributes no preview API code.
 */
package com.garnedor.speedcode.preview;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;

import org.springframework.stereotype.Component;

@Component("FormQueryById.preview")
public class GetCodeByIdVisitor implements BackVisitor{

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
    }

}
