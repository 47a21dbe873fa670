/*
 * Generates the front-end loader for an API component that is bound to a data model. visit
 * registers the component's template, renders a load method into the context, and then lets
 * VoidComponentCodeUtil render the component data. The load method is rendered in renderTableLoad,
 * which reads the component's "datamodel" setting, resolves the operation name, file name and
 * import path through the data-model services, and adds an import when a path exists. Those
 * values, the instance key and the bound render parameters fill a view map that a FreeMarker
 * template turns into a method body. That method is added to the context as instanceKey +
 * "ApiLoad" with the parameters callback and isFresh.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.back.adapter.ModelProvideAdapter;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.VoidComponentCodeUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiComponentVisitor implements VoidVisitor {
    /**
     * Obtained through SpringUtil when the visitor is constructed, since this class is not itself
     * a Spring bean. The application context must therefore be available before an instance is
     * created.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //模板文件路径
        lcdpComponent.registerTemplatePath("template/mobileui/vant/ApiComponent/apiComponent.ftl");
        // The load method is added to the context before the component data is rendered.
        this.renderTableLoad(lcdpComponent, ctx);
        VoidComponentCodeUtil.renderData(lcdpComponent, ctx);
    }

    public void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> viewMap = new HashMap<>();
        String id = lcdpComponent.getInstanceKey();
        // These defaults survive when the data model cannot be resolved. In that case the method
        // uses hussarQuery with an empty import name, and no import is added.
        String importName = "";
        String importPath = "";
        String importMethod = "hussarQuery";

        // Round-trips the component's data through JSON text so it can be read as a fastjson
        // JSONObject, whatever its original type.
        JSONObject dataObj = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()));

        if (ToolUtil.isEmpty(dataObj) || ToolUtil.isEmpty(dataObj.get("datamodel"))) {
            // Without a data-model setting, nothing is rendered: no import and no load method are
            // added.
            return;
        }
        MethodConfigAnalysis actionModel = JSONObject.parseObject(dataObj.get("datamodel").toString(), MethodConfigAnalysis.class);
        String dataModelId = actionModel.getDataModelId();
        DataModelBase dataModel = DataModelUtil.getDataModelBase(dataModelId);
        // The operation and import details are resolved only when the action model, its id and the
        // data model are all present.
        if (ToolUtil.isNotEmpty(actionModel) && ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(dataModel)) {
            String operation = actionModel.getOperationName();
            importMethod = ModelProvideAdapter.adaptor(dataModelId).getOperationNameById(operation, dataModelId);
            importName = fileMappingService.getFileName(dataModelId);
            importPath = fileMappingService.getMobileImportPath(dataModelId);
        }


        if (ToolUtil.isNotEmpty(importPath)) {
            EventUtil.addCtxImport(ctx, importName, importPath);
        }
        viewMap.put("importName", importName);
        viewMap.put("importMethod", importMethod);
        viewMap.put("instanceKey", id);
        // This is added after the three fixed keys, so a bound render parameter with the same name
        // replaces them.
        viewMap.putAll(lcdpComponent.getRenderParamsToBind());
        VoidComponentCodeUtil.configParams(viewMap, ctx, actionModel);
        VoidComponentCodeUtil.paramValidationMethod(viewMap, lcdpComponent, ctx, actionModel, dataModel);
        // Example: when the helpers produce non-empty paramRes and importName is orderApi,
        // paramObj becomes orderApiObj.
        if (ToolUtil.isNotEmpty(viewMap.get("paramRes"))) {
            viewMap.put("paramObj", viewMap.get("importName") + "Obj");
        }

        List<String> paramNames = new ArrayList<>();
        paramNames.add("callback");
        paramNames.add("isFresh");
        // Example: instance key api1 produces a method named api1ApiLoad(callback, isFresh), whose
        // body is rendered from the load-method template.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "ApiLoad", paramNames, RenderUtil.renderTemplate("/template/mobileui/vant/ApiComponent/apiComponent_loadMethod.ftl", viewMap));
    }
}
