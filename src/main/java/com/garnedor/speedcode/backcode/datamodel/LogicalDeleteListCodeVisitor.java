/*
 * Generates the logical-delete code for one data model by rendering the controller, service and
 * service implementation templates under template/backcode/logicaldeletelist. It registers the
 * controller's imports and service name in BackCtx and adds a delete API entry. The operation's
 * params map is filled in place, so business-log and cascade keys reach all three templates, while
 * annotations reach only the implementation.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.CascadeConfigUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 根据  ID 逻辑删除
 * </p>
 *
 */
@Component(value = "LogicalDelete.default")
public class LogicalDeleteListCodeVisitor implements BackVisitor {

    /**
     * Spring-injected helper whose cascade settings are written into the params map before the
     * first render.
     */
    private final CascadeConfigUtil cascadeConfigUtil;

    @Autowired
    public LogicalDeleteListCodeVisitor(CascadeConfigUtil cascadeConfigUtil) {
        this.cascadeConfigUtil = cascadeConfigUtil;
    }

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        // 数据模型Id
        String modelId = dataModelDto.getId();

        // 模板渲染参数
        Map<String, Object> controllerParams = dataModelOperation.getParams();
        // Business-log values use the DELETE log type and are put before any render so the
        // controller template sees them.
        DataModelOperationUtil.getBusinessLog(controllerParams, dataModelDto,dataModelOperation.getName(), "BussinessLogType.DELETE", dataModelDto.getComment() + "逻辑删除");

        // 渲染级联配置
        cascadeConfigUtil.renderOperationCascadeConfig(modelId, dataModelDto, backCtx, controllerParams);

        // 默认代码
        String controllerPath = "template/backcode/logicaldeletelist/controller.ftl";
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, controllerParams));

        // 在Controller层import PutMapping类
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PutMapping");
        // 在Controller层import service类
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");

        // The service name is registered with the controller through addControllerInversion, next
        // to the service import added above.
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());
        // 默认代码
        String servicePath = "template/backcode/logicaldeletelist/service.ftl";
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, controllerParams));
        // 默认代码
        String serviceImplPath = "template/backcode/logicaldeletelist/service_impl.ftl";
        // Put after the service render, so the service template is rendered without annotations.
        controllerParams.put("annotations", dataModelOperation.getAnnotations());
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(serviceImplPath, controllerParams));

        // Example: an API prefix of /order and an operation named remove register a delete API at
        // /order/remove.
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(),
                "data", "delete",dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "逻辑删除");
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));

    }

}
