/*
 * Generates the API-loading code for a data-bound base component. It registers the template,
 * builds a load method, and then renders the shared data code. The load method is built only when
 * the component's datas contain a "datamodel" config. From the resolved data model it takes the
 * operation name, the API file name and the import path. It then adds an "ApiLoad" method with a
 * callback parameter.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.VoidComponentCodeUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *          基础组件交互api加载代码
 */
public class DataBaseComponentVisitor implements VoidVisitor {
    /**
     * 文件映射接口
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("template/elementui/element/ApiComponent/apiComponent.ftl");
        // The load method is built before the shared data rendering.
        renderTableLoad(lcdpComponent, ctx);
        VoidComponentCodeUtil.renderData(lcdpComponent, ctx);
    }

    public void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> tableMap = new HashMap<>();
        String dataTableId = lcdpComponent.getInstanceKey();
        // These defaults apply when the data model cannot be resolved: an empty file name and
        // path, and the operation "hussarQuery".
        String apiFileName = "";
        String apiFilePath = "";
        String operationName = "hussarQuery";
        // The datas are converted to a JSON string and back, so they can be read as a JSONObject
        // whatever their runtime type.
        JSONObject methodObj = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()));
        if (!ToolUtil.isEmpty(methodObj) && !ToolUtil.isEmpty(methodObj.get("datamodel"))) {
            MethodConfigAnalysis methodConfigAnalysis = JSONObject.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
            String dataModelId = methodConfigAnalysis.getDataModelId();
            DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
            // The operation name, file name and path replace the defaults only when the config,
            // its model id and the model all resolve.
            if (ToolUtil.isNotEmpty(methodConfigAnalysis) && ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(dataModelBase)){
                // 获取调用方法名
                operationName = dataModelBase.getOperationNameById(methodConfigAnalysis.getOperationName());
                // 获取接口文件名称
                apiFileName = fileMappingService.getFileName(dataModelId);
                //获取接口文件路径
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            // The API file is imported only when a path was resolved. The empty default adds no
            // import.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            tableMap.put("importName", apiFileName);
            tableMap.put("importMethod", operationName);
            tableMap.put("instanceKey", dataTableId);
            tableMap.put("strategy",ctx.getStrategy());
            // putAll runs after the fixed keys, so a bound render param with the same name
            // replaces importName, instanceKey or strategy.
            tableMap.putAll(lcdpComponent.getRenderParamsToBind());
            VoidComponentCodeUtil.configParams(tableMap, ctx,methodConfigAnalysis);
            VoidComponentCodeUtil.paramValidationMethod(tableMap,lcdpComponent,ctx,methodConfigAnalysis,dataModelBase);
            // For an import name "orderApi", paramObj becomes "orderApiObj". It is set only when
            // parameter validation produced a paramRes.
            if(ToolUtil.isNotEmpty(tableMap.get("paramRes"))){
                tableMap.put("paramObj",tableMap.get("importName")+"Obj");
            }
            // For instance key "table1", this registers "table1ApiLoad" with a single "callback"
            // parameter.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ApiLoad", Collections.singletonList("callback"), RenderUtil.renderTemplate("/template/elementui/element/ApiComponent/apiComponent_loadMethod.ftl", tableMap));
        }
    }
}
