/*
 * Registers a preview visitor under the bean name LogicalDelete.preview that receives a
 * CascadeConfigUtil through constructor injection and keeps it in a final field. Its visit method
 * renders no template and adds nothing to the context, so logical delete operations produce no
 * preview API code here.
 */
package com.garnedor.speedcode.preview;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.CascadeConfigUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 *  逻辑删除预览
 * </p>
 */
@Component("LogicalDelete.preview")
public class LogicalDeleteListCodeVisitor implements BackVisitor {

    private final CascadeConfigUtil cascadeConfigUtil;

    @Autowired
    public LogicalDeleteListCodeVisitor(CascadeConfigUtil cascadeConfigUtil) {
        this.cascadeConfigUtil = cascadeConfigUtil;
    }

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
    }
}
