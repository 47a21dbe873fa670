/*
 * Generates the data-loading method for an API component. It reads the component's datamodel
 * method configuration and resolves the operation name and import file through the data model and
 * the file mapping service. It then renders an ApiLoad method that takes a callback. Parameter
 * configuration and pre-request validation are delegated to VoidComponentCodeUtil, which adds
 * entries to the same template map, and component data is rendered after the load method.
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

public class ApiComponentVisitor implements VoidVisitor {
    private FileMappingService fileMappingService;

    {
        // The instance initializer looks the file mapping service up from the Spring context each
        // time a visitor is constructed, so a context must be available by then.
        fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }
    @Override
    public void visit(LcdpComponent node, Ctx ctx) throws Exception {
        // 注册渲染模板
        node.registerTemplatePath("template/elementui/element/ApiComponent/apiComponent.ftl");
        // 设置数据源方法
        renderTableLoad(node, ctx);
        VoidComponentCodeUtil.renderData(node, ctx);


    }

    /**
     * 渲染接口加载方法
     *
     * @param node
     * @param ctx
     */
    public void renderTableLoad(LcdpComponent node, Ctx ctx) throws Exception {
        Map<String, Object> tableMap = new HashMap<>();
        String apiFilePath = "";
        String apiFileName = "";
        String dataTableId = node.getInstanceKey();
        // Fallback operation name, used when the data model cannot be resolved.
        String operationName = "hussarQuery";

        // 读取组件数据配置
        JSONObject tableDataObj = JSONObject.parseObject(JSONObject.toJSONString(node.getDatas()));
        // Without a datamodel entry, this method returns early and no load method is generated;
        // renderData in visit still runs.
        if (ToolUtil.isEmpty(tableDataObj) || ToolUtil.isEmpty(tableDataObj.get("datamodel"))) {
            return;
        }
        // 解析数据模型方法配置
        MethodConfigAnalysis dataTableMethod = JSONObject.parseObject(tableDataObj.get("datamodel").toString(), MethodConfigAnalysis.class);
        String dataModelId = dataTableMethod.getDataModelId();
        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
        // Only when the model id resolves to a data model are the operation name, import file name
        // and path replaced; otherwise the empty import name and the default operation are
        // rendered.
        if(ToolUtil.isNotEmpty(dataTableMethod) && ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(dataModelBase)) {
            operationName = dataModelBase.getOperationNameById(dataTableMethod.getOperationName());
            apiFileName = fileMappingService.getFileName(dataModelId);
            apiFilePath = fileMappingService.getImportPath(dataModelId);
        }

        // 生成方法
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("strategy", ctx.getStrategy());
        // 登记组件绑定参数
        tableMap.putAll(node.getRenderParamsToBind());

        // 配置接口参数
        VoidComponentCodeUtil.configParams(tableMap, ctx, dataTableMethod);
        // 数据请求前数据校验
        VoidComponentCodeUtil.paramValidationMethod(tableMap, node, ctx, dataTableMethod, dataModelBase);
        // 数据请求参数后缀
        if (ToolUtil.isNotEmpty(tableMap.get("paramRes"))) {
            // When parameter configuration produced paramRes, the parameter object is named after
            // the import, e.g. importName orderApi gives orderApiObj.
            tableMap.put("paramObj", tableMap.get("importName") + "Obj");
        }

        // The method is named instance key plus ApiLoad, e.g. table1ApiLoad(callback).
        ctx.addMethod(node.getInstanceKey() + "ApiLoad", Collections.singletonList("callback"),
                RenderUtil.renderTemplate("/template/elementui/element/ApiComponent/apiComponent_loadMethod.ftl", tableMap));
    }
}
