/*
 * Generates controller code for a user-written external method. visit puts the return value, the
 * input-parameter name and alias, and the function body into the map returned by the operation's
 * getParams, and renders the controller template with that map. Each entry in the functionImport
 * array adds a controller import, and entries of type "inversionPackage" also add an injected
 * field. Fixed imports follow the render. addDtoImport then adds the DTO's import to the
 * controller, service, service impl and mapper, but only when the input parameter resolved to a
 * DTO rather than the model itself.
 */
package com.garnedor.speedcode.backcode.lrengine;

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
 * 外部方法的后端代码生成
 */
@Component(ExternalFuncCodeVisitor.METHOD_TYPE + ExternalFuncCodeVisitor.PUBLISH_TYPE)
public class ExternalFuncCodeVisitor implements BackVisitor {

    /**
     * Together with PUBLISH_TYPE, this forms the bean name "ExternalMethod.lrEngine".
     */
    public static final String METHOD_TYPE = "ExternalMethod";
    public static final String PUBLISH_TYPE = ".lrEngine";


    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException {


        //当前数据模型原始信息提取
        String modelId  = dataModelDto.getId();
        // This stays null unless the input parameter names a dataset; a null value makes
        // addDtoImport do nothing.
        QueryVODto paramVODto = null;
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(modelId);
        // The operation's params must not be null, because entries are put into this map and the
        // same map is rendered at the end.
        Map<String,Object> params = dataModelOperation.getParams();
        //封装出参
        if (ToolUtil.isNotEmpty(dataModelOperation.getReturnValue())) {
            // The return value is stored only when it is non-empty, so the template must handle a
            // missing "returnValue" key.
            params.put("returnValue",dataModelOperation.getReturnValue());
        }
        //封装入参
        if (ToolUtil.isNotEmpty(dataModelOperation.getEnterParam())) {
            //当外部方法有入参时，封装入参信息
            params.put("EnterParam",dataModelOperation.getEnterParam());
            //获取入参对应的dataset
            DataSet paramSet = dataModelDto.getDataSetMap().get(dataModelOperation.getEnterParam());
            // If the input parameter names no dataset in the map, "EnterParam" is set but
            // "EnterParamAlias" is not.
            if (null != paramSet) {
                //入参是一个dto的情况下，需要提前获取下该字段
                paramVODto = DataModelUtil.getQueryVODto(paramSet, dataModelBase);
                // For a DTO the alias is the DTO's name. For the built-in model type it is the
                // model's English name.
                if (!paramVODto.isDataModel()) {
                    //入参为dto
                    params.put("EnterParamAlias",paramVODto.getName());
                } else {
                    //内置入参类型
                    params.put("EnterParamAlias",dataModelDto.getEName());
                }
            }

        }

        // The value stored under "externalFunction" must be a fastjson JSONObject or absent; any
        // other type fails this cast.
        JSONObject externalFunction = (JSONObject) dataModelOperation.getParams().get("externalFunction");
        if (null != externalFunction) {
            //获取方法体
            String functionBody = externalFunction.getString("functionBody");
            // An empty body adds neither "functionBody" nor any imports, but the controller
            // template is still rendered below.
            if (ToolUtil.isNotEmpty(functionBody)) {

                // Dependencies are read only when a function body is present.
                JSONArray functionImports = externalFunction.getJSONArray("functionImport");
                params.put("functionBody", functionBody);
                //若外部方法里有依赖项，则需导入其所依赖的代码
                if (ToolUtil.isNotEmpty(functionImports)) {
                    for (int i = 0; i < functionImports.size(); i++) {
                        JSONObject importObj = functionImports.getJSONObject(i);
                        String packageName = importObj.getString("packageName");
                        String className = importObj.getString("className");
                        // The import is the package and class joined by a dot: "com.x.util" and
                        // "Helper" give "com.x.util.Helper". Every entry needs a "packageType",
                        // because the check below calls equals on it.
                        backCtx.addControllerImport(modelId, packageName + '.' + className);
                        //判断该依赖项是否被注入
                        if (importObj.getString("packageType").equals("inversionPackage")) {
                            //存在输入值，则以其作为属性名，否则使用类名
                            if (ToolUtil.isNotEmpty(importObj.get("inputName"))) {
                                // A non-empty "inputName" becomes the injected field's name.
                                backCtx.addControllerInversion(modelId, className, importObj.getString("inputName"));
                            } else {
                                // Without an "inputName", the class name itself is used as the
                                // field name.
                                backCtx.addControllerInversion(modelId, className, className);
                            }
                        }
                    }
                }
            }
        }


        // Rendering must come after all the puts above, because the template reads them from
        // params.
        String controllerPath = "template/backcode/external/controller.ftl";
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, params));
        // These four imports are added for every external method, whatever its body uses.
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        backCtx.addControllerImport(modelId, "com.garnedor.engine.metadata.util.EngineSpringUtil");
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");
        backCtx.addControllerImport(modelId, "java.util.Map");


        //添加dto包导入
        addDtoImport(paramVODto, backCtx, modelId);

    }


    /**
     * 添加dto包导入
     *
     * @param paramVODto 入参对象
     * @param backCtx 生成上下文
     * @param modelId 模型id
     */
    private void addDtoImport(QueryVODto paramVODto, BackCtx backCtx, String modelId) {
        // A DTO input parameter needs its import in all four layers, and the mapper also gets
        // MyBatis's @Param.
        if (null != paramVODto && !paramVODto.isDataModel() ) {
            String importInfo = paramVODto.getImportInfo();
            backCtx.addControllerImport(modelId, importInfo);
            backCtx.addServiceImport(modelId, importInfo);
            backCtx.addServiceImplImport(modelId, importInfo);
            backCtx.addMapperImport(modelId, importInfo);
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        }
    }
}
