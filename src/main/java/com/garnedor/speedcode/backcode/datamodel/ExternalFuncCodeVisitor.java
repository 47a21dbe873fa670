/*
 * Generates a controller endpoint that runs a user-supplied method body, taken from the
 * "externalFunction" JSON object in the operation parameters. When the operation names an input
 * data set, the code resolves it to a QueryVODto. That object supplies the parameter alias for the
 * template and decides whether its class must be imported in every layer. Imports listed with the
 * function are added to the controller, and those of type "inversionPackage" are also injected.
 * This visitor renders only controller code; the other layers receive at most the input type's
 * import.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.QueryVODto;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 外置方法访问器
 * </p>
 */
@Component("ExternalMethod.default")
public class ExternalFuncCodeVisitor implements BackVisitor {
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        String modelId = dataModelDto.getId();
        // Stays null when no input data set is named or it cannot be found; addDtoImport then does
        // nothing and EnterParamAlias is not set.
        QueryVODto paramVODto = null;
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(modelId);
        // 外置方法控制器模板参数
        Map<String, Object> params = dataModelOperation.getParams();
        // 存在入参数据集
        if (ToolUtil.isNotEmpty(dataModelOperation.getEnterParam())) {
            // The enter parameter is a key into the model's data set map; an id with no matching
            // set is silently ignored.
            DataSet paramSet = dataModelDto.getDataSetMap().get(dataModelOperation.getEnterParam());
            if (null != paramSet) {
                paramVODto = DataModelUtil.getQueryVODto(paramSet, dataModelBase);
                // A parameter built from the model itself is referenced by the model's EName. Any
                // other data set is referenced by the name of its generated VO.
                if (!paramVODto.isDataModel()) {
                    params.put("EnterParamAlias", paramVODto.getName());
                } else {
                    params.put("EnterParamAlias", dataModelDto.getEName());
                }
            }
        }
        // The "externalFunction" entry must be a fastjson JSONObject or absent; any other type
        // fails this cast.
        JSONObject externalFunction = (JSONObject) dataModelOperation.getParams().get("externalFunction");
        // 获取方法体
        if (null != externalFunction) {
            String functionBody = externalFunction.getString("functionBody");
            // Imports are processed only when a function body exists, so imports listed without a
            // body are ignored.
            if (ToolUtil.isNotEmpty(functionBody)) {
                JSONArray functionImports = externalFunction.getJSONArray("functionImport");
                params.put("functionBody", functionBody);
                if (ToolUtil.isNotEmpty(functionImports)) {
                    // 填充外置方法包
                    for (int i = 0; i < functionImports.size(); i++) {
                        JSONObject importObj = functionImports.getJSONObject(i);
                        String packageName = importObj.getString("packageName");
                        String className = importObj.getString("className");
                        // 引入外置方法包
                        backCtx.addControllerImport(modelId, packageName + '.' +className);
                        // 判断是否需要注入
                        if (importObj.getString("packageType").equals("inversionPackage")) {
                            // Each import entry needs a packageType, because equals is called on
                            // it directly. An injected class takes inputName as its field name
                            // when given, otherwise the class name itself, e.g. class "Helper"
                            // becomes a field named "Helper".
                            if (ToolUtil.isNotEmpty(importObj.get("inputName"))) {
                                backCtx.addControllerInversion(modelId, className, importObj.getString("inputName"));
                            } else {
                                backCtx.addControllerInversion(modelId, className, className);
                            }
                        }
                    }
                }
            }
        }
        // 填充Controller
        String controllerPath = "template/backcode/external/controller.ftl";
        // The template sees functionBody and EnterParamAlias only when the steps above set them.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, params));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());
        // 添加入参包
        addDtoImport(paramVODto, backCtx, modelId);
    }

    /**
     * 添加入参dto引入(主模型除外)
     * @param paramVODto 入参
     * @param backCtx BackCtx
     * @param modelId 模型id
     */
    private void addDtoImport(QueryVODto paramVODto, BackCtx backCtx, String modelId) {
        // Only non-model input types get imports, because the model's own entity is already
        // imported. The import goes to the controller, service, service implementation and mapper,
        // and the mapper also gets MyBatis's Param annotation.
        if (null != paramVODto && !paramVODto.isDataModel()) {
            String importInfo = paramVODto.getImportInfo();
            backCtx.addControllerImport(modelId, importInfo);
            backCtx.addServiceImport(modelId, importInfo);
            backCtx.addServiceImplImport(modelId, importInfo);

            backCtx.addMapperImport(modelId, importInfo);
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        }
    }
}
