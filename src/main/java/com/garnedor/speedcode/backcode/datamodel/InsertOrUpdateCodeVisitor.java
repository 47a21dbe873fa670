/*
 * Generates the save-or-update code for one data model. The controller, service and service
 * implementation are always produced, and the mapper and XML are added when params carry a Boolean
 * true quoteModel. It then registers an API entry for the operation. All templates read the
 * operation's params map, which is filled in place in a fixed order, so each key reaches only the
 * templates rendered after it is put. One of three template sets is used, message, incremental or
 * default, and message takes precedence. Cascade settings, parameter validation, business-log
 * values and DependModelModify output all feed that same map.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.backcode.datamodel.depend.DependModelModify;
import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidationCode;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.CascadeConfigUtil;
import com.garnedor.speedcode.util.ParamValidationCodeUtil;
import com.garnedor.speedcode.util.SqlReturnUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 保存或修改
 * </p>
 *
 */
@Component(value = "InsertOrUpdate.default")
public class InsertOrUpdateCodeVisitor implements BackVisitor {

    /**
     * Spring-injected helper that writes this operation's cascade settings into params before any
     * template is rendered.
     */
    private final CascadeConfigUtil cascadeConfigUtil;

    @Autowired
    public InsertOrUpdateCodeVisitor(CascadeConfigUtil cascadeConfigUtil) {
        this.cascadeConfigUtil = cascadeConfigUtil;
    }

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        // 数据模型Id
        String modelId = dataModelDto.getId();
        // 模板渲染参数
        Map<String, Object> params = dataModelOperation.getParams();
        // 判断当前操作是否需要传递消息
        Object isMessage = params.get("isMessage");
        // 是否启用增量更新
        boolean increment = dataModelDto.isIncrement();
        // 级联配置
        cascadeConfigUtil.renderOperationCascadeConfig(modelId, dataModelDto, backCtx, params);
        // 渲染参数校验代码
        ParamValidationCode paramValidationCode = ParamValidationCodeUtil.renderValidationCodes(dataModelOperation, dataModelDto, backCtx);
        // validation is set only when at least one field validation code exists, so templates find
        // the key absent rather than empty.
        if (ToolUtil.isNotEmpty(paramValidationCode) && ToolUtil.isNotEmpty(paramValidationCode.getFieldValidationCodes())) {
            params.put("validation", paramValidationCode);
        }

        // Business-log keys go into params before any render. The log type is SAVEORUPDATE and the
        // text is the model comment followed by 新增或修改.
        DataModelOperationUtil.getBusinessLog(params, dataModelDto,dataModelOperation.getName(), "BussinessLogType.SAVEORUPDATE", dataModelDto.getComment() + "新增或修改");
        // Example: an API prefix of /user and an operation named save give /user/save, the same
        // path used for the API entry at the end.
        String BusinessLogUrl = dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName();
        params.put("BusinessLogUrl", BusinessLogUrl);
        params.put("BusinessLogComment", dataModelDto.getPagesName());
        // Example: a dict name of StatusDict gives StatusDict.class. The dictionary import is
        // added to the implementation on every path, not only in one branch.
        params.put("BusinessLogDictName", dataModelDto.getDictName()+".class");
        backCtx.addServiceImplImport(modelId, dataModelDto.getImportInfo().get("dict"));
        String controllerPath;
        String servicePath;
        String implPath;
        // isMessage may be a Boolean or a string, and its text must parse as true (case ignored)
        // to select the message branch. Any other value falls through to the incremental or
        // default choice.
        if (ToolUtil.isNotEmpty(isMessage) && Boolean.parseBoolean(isMessage.toString())) {
            // 生成消息服务
            controllerPath = "template/backcode/addorupdate/messageController.ftl";
            servicePath = "template/backcode/addorupdate/messageService.ftl";
            implPath = "template/backcode/addorupdate/messageService_impl.ftl";
            backCtx.addServiceImplImport(modelId, "org.apache.shiro.SecurityUtils");
            backCtx.addServiceImplImport(modelId, "org.apache.commons.beanutils.BeanMap");
            backCtx.addServiceImplImport(modelId, "cn.hutool.core.date.DateUtil");

        } else if (increment) {
            // 生成增量更新服务
            controllerPath = "template/backcode/addorupdate/incrementController.ftl";
            servicePath = "template/backcode/addorupdate/incrementService.ftl";
            implPath = "template/backcode/addorupdate/incrementService_impl.ftl";
            // Overwrites any entityName already in params with Increment. The Entity class name
            // plus Increment is then imported into the controller, service and implementation.
            params.put("entityName", "Increment");
            // 增量更新类导包
            backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.util.ToolUtil");
            backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity") + "Increment");
            backCtx.addServiceImplImport(modelId, dataModelDto.getImportInfo().get("Entity") + "Increment");
            backCtx.addServiceImport(modelId, dataModelDto.getImportInfo().get("Entity") + "Increment");
        } else {
            // 默认代码
            controllerPath = "template/backcode/addorupdate/controller.ftl";
            servicePath = "template/backcode/addorupdate/service.ftl";
            implPath = "template/backcode/addorupdate/service_impl.ftl";
        }
        // The controller is rendered first, so it sees the validation, cascade and business-log
        // keys but not annotations or anything DependModelModify adds later.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, params));
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        //字典枚举类导包
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("dict"));

        // 在Controller层import PostMapping类
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        // 在Controller层import service类
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        // 在Controller层import 实体类
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");

        backCtx.addControllerImport(modelId, "com.garnedor.hussar.response.ApiResponse");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId, "com.alibaba.fastjson.JSONObject");
        backCtx.addControllerImport(modelId, "com.alibaba.fastjson.JSON");
        backCtx.addControllerImport(modelId, "java.util.Map");

        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());

        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, params));

        // Runs after the service render and before the implementation render, so whatever it puts
        // into params reaches only the implementation, mapper and XML templates.
        DependModelModify.masterSlaveCode(dataModelDto, backCtx, params, dataModelOperation);

        // Put after the controller and service renders, so only the implementation and later
        // templates see the annotations.
        params.put("annotations", dataModelOperation.getAnnotations());

        // 新增、uuid导包
        backCtx.addServiceImplImport(modelId, "java.util.UUID");
        backCtx.addServiceImplImport(modelId, "java.util.Map");
        //获取操作人员信息、日志注释
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.log.LogObjectHolder");
        // Spring上下文工具类导包
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.util.SpringContextHolder");
        // 系统日志处理类
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.common.log.BussinessLogService");
        // 常量类导包
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.bsp.constant.Constants");
        // json导包
        backCtx.addServiceImplImport(modelId, "com.alibaba.fastjson.JSON");
        //业务日志导包
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        // 工具类导包
        backCtx.addServiceImplImport(modelId, "org.springframework.util.ObjectUtils");
        backCtx.addServiceImplImport(modelId, "java.util.List");
        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper");
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(implPath, params));

        // Runs only when an earlier step has left quoteModel in params as a Boolean true. It
        // rebuilds return, relation and whereSql from the stored model before rendering the mapper
        // and XML.
        if (ToolUtil.isNotEmpty(params.get("quoteModel")) && (Boolean) params.get("quoteModel")) {

            String mapperPath = "template/backcode/addorupdate/mapper.ftl";
            String xmlPath = "template/backcode/addorupdate/xml.ftl";
            // Reads the stored model definition from the shared context map. The same map is also
            // handed to the SQL return and relation helpers.
            Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
            DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
            Map<String, String> aliasMap = dataModelBase.getModelAliasName();

            String finalReturn = SqlReturnUtil.renderReturn(dataModelBase, aliasMap, dataModelBaseMap);
            params.put("return", finalReturn);

            String finalRelation = SqlReturnUtil.renderRelation(dataModelBase, dataModelBaseMap, dataModelOperation);
            params.put("relation", finalRelation);
            // With an alias of t for the main model and a primary source field of id, this becomes
            // where t.id = #{id}. whereSql stays unset when the main model has no primary field.
            String whereTemplate = "where ${T}.${primary} = #{id}";
            // 获取主模型id
            String mainShoeModelId = dataModelBase.getPrimary();
            // 获取主模型
            DataModelBase mainDataModelBase = dataModelBaseMap.get(dataModelBase.getRealModelIdByShowModelId(mainShoeModelId));
            // 获取主模型主键
            DataModelFieldBase mainDataModelFieldBase = mainDataModelBase.getPrimaryField();
            if (ToolUtil.isNotEmpty(mainDataModelFieldBase)) {
                params.put("whereSql", whereTemplate.replace("${T}", aliasMap.get(mainShoeModelId)).replace("${primary}", mainDataModelFieldBase.getSourceFieldName()));
            }

            backCtx.addMapperImport(modelId, dataModelDto.getImportInfo().get("Entity"));
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
            backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, params));

            backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, params));

        }

        // Registers the operation as a postJson API at the same prefix-plus-name path used for
        // BusinessLogUrl.
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson",
                dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "新增");
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));

    }

}
