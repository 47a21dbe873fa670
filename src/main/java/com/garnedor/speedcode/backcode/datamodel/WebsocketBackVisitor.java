/*
 * Registered as "websocket.default"; its visit adds no code, imports or API entries, so websocket
 * operations produce no backend output.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * <p>
 * websocket 访问者, 不生成后端代码
 * </p>
 *
 */
@Component("websocket.default")
public class WebsocketBackVisitor implements BackVisitor {

    /**
     * The empty body leaves backCtx and the operation's params untouched.
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
    }

}
