/*
 * Generates a batch-save endpoint for an editable table by rendering controller, service and
 * service-implementation templates into BackCtx and adding a JSON POST API entry. All three
 * templates share the operation's parameter map. The keys that only the service implementation
 * needs are added after the controller and service have been rendered.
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
import com.garnedor.speedcode.visitor.BackVisitor;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 可编辑表格批量保存访问器
 * </p>
 */
@Component("EditTableSave.default")
public class EditTableSaveVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException {
        String modelId = dataModelDto.getId();
        Map<String, Object> params = dataModelOperation.getParams();
        // Service and entity names are put first because the controller, service and
        // service-implementation templates all use them.
        params.put("serviceName", dataModelDto.getServiceName());
        params.put("entityName", dataModelDto.getEntityName());
        params.put("serviceEnName", dataModelDto.getServiceEnName());
        Map<String,String> imports = dataModelDto.getImportInfo();
        // The business-log keys use the INSERT log type, with a description made of the model
        // comment and a fixed suffix; the controller template rendered next reads them.
        DataModelOperationUtil.getBusinessLog(params,dataModelDto,dataModelOperation.getName(),"BussinessLogType.INSERT",dataModelDto.getComment()+"可编辑表格批量导入");
        // 填充Controller层代码
        String controllerPath = "template/backcode/editTableSave/controller.ftl";
        // Rendered before keyCapital and annotations are added, so the controller template does
        // not receive those keys.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, params));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");
        backCtx.addControllerImport(modelId, "java.util.List");
        backCtx.addControllerImport(modelId, "java.util.Map");
        backCtx.addControllerImport(modelId, "com.alibaba.fastjson.JSONObject");
        backCtx.addControllerImport(modelId, imports.get("Service"));
        backCtx.addControllerImport(modelId, imports.get("Entity"));
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.response.ApiResponse");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("dict"));
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());
        // 填充Service层代码
        String servicePath = "template/backcode/editTableSave/service.ftl";
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, params));
        backCtx.addServiceImport(modelId,"java.util.List");
        // 填充ServiceImpl代码
        params.put("keyCapital",dataModelDto.getKeyBaseCapitalName());
        params.put("annotations",dataModelOperation.getAnnotations());
        String serviceImplPath = "template/backcode/editTableSave/service_impl.ftl";
        backCtx.addServiceImplCode(modelId,RenderUtil.renderTemplate(serviceImplPath, params));
        backCtx.addServiceImplImport(modelId,"java.util.List");
        backCtx.addServiceImplImport(modelId,"org.springframework.transaction.annotation.Transactional");
        backCtx.addServiceImplImport(modelId,"java.util.stream.Collectors");
        // The mapper is injected into the service implementation, so the generated implementation
        // can call it directly.
        backCtx.addServiceImplInversion(modelId, dataModelDto.getMapperName());
        // 填充ApiJson
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson",
                dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "保存");
        // The API entry is posted as JSON at the apiPrefix/operation-name path, matching the
        // request-body style of the controller imports.
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
    }
}
