/*
 * Declares a one-method contract for handling a data model with a back-end context and a chosen
 * operation.
 */
package com.garnedor.speedcode.visitor;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;

import java.io.IOException;

public interface BackVisitor {
    /**
     * Callers must handle both checked exceptions, LcdpException and IOException, which
     * implementations may throw.
     */
    void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation operation) throws LcdpException, IOException;
}
