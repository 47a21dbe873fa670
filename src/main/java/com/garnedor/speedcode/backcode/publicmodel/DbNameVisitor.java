/*
 * Renders the data-source constant template for one data model and stores the resulting code in
 * the back-end context under that model's id. The template gets four values read from the current
 * application context: data source name, tenant code, application name and route prefix. The
 * operation argument is not used.
 */
package com.garnedor.speedcode.backcode.publicmodel;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.LoggerUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * DbName常量的JS渲染处理
 */
@Component("tenantCommon.default")
public class DbNameVisitor implements BackVisitor {

    private static final Logger logger = LoggerFactory.getLogger(DbNameVisitor.class);

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        String modelId = dataModelDto.getId();
        LoggerUtil.printLogger(logger, "----------渲染数据源常量JS----------");
        String customPath = "template/backcode/custom/publicmodel/dsName.ftl";
        Map<String, Object> params = new HashMap<>();
        // Every value comes from the application context rather than from the data model, so each
        // model rendered in the same context gets the same four values.
        params.put("dsName", AppContextUtil.getAppDsNameByAppId());
        params.put("tenantId", AppContextUtil.getTenantCode());
        params.put("appName", AppContextUtil.getAppName());
        params.put("appRoutePrefix", AppContextUtil.getAppRoutePrefix());
        // The rendered template text is handed to the context as custom code keyed by this model's
        // id.
        backCtx.addCusTomCode(modelId, RenderUtil.renderTemplate(customPath, params));
    }
}
