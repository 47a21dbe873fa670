/*
 * Generates the backend code for a table batch-save operation. It puts the service and entity
 * names and a business-log annotation into the operation's own params map, then renders the
 * controller template from that map into backCtx. It also registers the controller's imports and
 * its injected service, and adds an API descriptor, all under this model's id. Every params entry
 * is written before the template is rendered, so each value set here reaches the rendered
 * controller.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.backcode.datamodel.constant.BusinessLogTypeConstant;
import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.util.Map;

import org.springframework.stereotype.Component;

/*
 * <p>
 * 表格批量保存 控制器访问者
 * </p>
 *
 */
@Component("TableSave.default")
public class TableSaveVisitor implements BackVisitor {

    /**
     * Works by side effect only: it changes dataModelOperation's params map in place and appends
     * code, imports and API text to backCtx, returning nothing.
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException {
        String modelId = dataModelDto.getId();
        Map<String, Object> params = dataModelOperation.getParams();

        // These three keys go into the same params map passed to renderTemplate, so they must be
        // set before the controller is rendered.
        params.put("serviceName", dataModelDto.getServiceName());
        params.put("entityName", dataModelDto.getEntityName());
        params.put("serviceEnName", dataModelDto.getServiceEnName());
        //导入包路径
        Map<String, String> imports = dataModelDto.getImportInfo();
        // BusinessLogType
        DataModelOperationUtil.getBusinessLog(params, dataModelDto, dataModelOperation.getName(), BusinessLogTypeConstant.INSERT, dataModelDto.getComment() + "表格批量导入");
        // 渲染控制器模板
        String controllerPath = "template/backcode/tableSave/controller.ftl";
        // Rendering happens after getBusinessLog has put "businessLog" into params, so the
        // annotation string is available to the template.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, params));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");
        backCtx.addControllerImport(modelId, "java.util.List");
        backCtx.addControllerImport(modelId, "com.alibaba.fastjson.JSONObject");
        backCtx.addControllerImport(modelId, imports.get("Service"));
        backCtx.addControllerImport(modelId, imports.get("Entity"));
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("dict"));
        // Registers the service name on the controller's inversion list for this model, next to
        // the service import added above.
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());

        // The URL is apiPrefix plus "/" plus the operation name, the same string getBusinessLog
        // uses as the log key; for example prefix "/order" and name "tableSave" give
        // "/order/tableSave".
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson",
                dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "查询");
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
    }
}
