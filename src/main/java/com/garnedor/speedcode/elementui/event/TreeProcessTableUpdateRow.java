/*
 * Builds one event method for a row-level update on a table tied to a tree, by rendering a
 * FreeMarker template from the action's parameters. visitor reads the chosen table, the page or
 * dialog to open and an optional flow from the parameter map and collects them in moduleMap. It
 * resolves the table's data model to an import, which it registers on ctx, then renders the
 * template and stores the result on ctx under the trigger name. Each call builds its own map and
 * RenderCore; the injected FileMappingService is the only state kept between calls.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 树关联表格的行修改
 *
 */
@Component("com.garnedor.elementui.TreeProcessTableUpdateRowAction")
public class TreeProcessTableUpdateRow implements ActionVisitor {
    /**
     * Used to resolve the data model's import path, file name and the formatted router path of
     * pages.
     */
    private final FileMappingService fileMappingService;

    /**
     * The service is injected once through the constructor and kept in a final field, so every
     * visitor call uses the same instance.
     */
    @Autowired
    public TreeProcessTableUpdateRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    /**
     * Renders ProcessTableUpdateRow.ftl for a row-level update. The parameters are read the same
     * way as for the table update.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Keys that are never put stay absent, so the template cannot tell a skipped branch from a
        // missing value.
        Map<String, Object> moduleMap = new HashMap<>();
        // Set outside the params check, so the template always gets the strategy.
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableUpdateRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The same name is the template's method name and the key given to ctx.addMethod, so the
        // rendered method and its registration always match.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String,Object> params = action.getParamValues();

        // These defaults only reach the template when params is non-empty; otherwise it receives
        // just strategy and trigger.
        String primaryFieldName = "";
        String tableInsKey = "";
        String tablePageTitle = "";
        String operationName = "";
        String apiFilePath = "";
        String apiFileName = "";
        if (ToolUtil.isNotEmpty(params)){
            // A missing title stays empty.
            tablePageTitle = params.get("tablePageTitle") == null ? "" : String.valueOf(params.get("tablePageTitle"));
            JSONObject processTable = (JSONObject) params.get("processTableUpdate");
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage");
            Map<String,Object> chooseFlow = (Map)params.get("chooseFlow");
            if (ToolUtil.isNotEmpty(processTable)) {
                // fastjson's getString returns null for an absent key, so these can be null in
                // moduleMap even though they start as "".
                tableInsKey = processTable.getString("instanceKey");
                primaryFieldName = processTable.getString("primaryFieldName");
                operationName = processTable.getString("operationName");
                // 判断是否已经选表格组件
                if (ToolUtil.isNotEmpty(processTable.get("instanceKey"))) {
                    // 构造表格对应的组件
                    LcdpComponent formComponent = ctx.getComponentMap().get(tableInsKey);
                    // JSONObject.parseObject and toJSONString are the static JSON methods; this is
                    // a JSON round trip to DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    // Components whose datas carry no datamodel keep an empty import name and
                    // path.
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        // Without a model id or a base found by DataModelUtil, the API path and
                        // name stay "" and no import is registered.
                        if (ToolUtil.isNotEmpty(formDataModelID) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelID))){
                            apiFilePath = fileMappingService.getImportPath(formDataModelID);
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                    }

                }

                // The import is added to ctx before rendering, so it remains even if rendering
                // later fails.
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
            }
            // importName is put even when no model was resolved, in which case the template
            // receives an empty string.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("instanceKey",tableInsKey);
            moduleMap.put("primaryFieldName",primaryFieldName);
            // The action's bodies are handed to the template as they are.
            moduleMap.put("bodies", action.getBodies());
            // An empty title is passed as null so the template can treat it as absent.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);

            // 获得页面对象
            if (ToolUtil.isNotEmpty(chooseTablePage)) {
                // 如果只填写了id属性，那么就是第一次，否则是第二次
                if (ToolUtil.isNotEmpty(chooseTablePage.get("id")) ) {
                    // An id takes priority over openType: when both are present, the "old" branch
                    // runs and openType, openPage and openDialog are not read.
                    moduleMap.put("version", "old");
                    String id = String.valueOf(chooseTablePage.get("id"));
                    if (ToolUtil.isNotEmpty(id)) {
                        // "${tenantCommon.appRoutePrefix}" is kept as literal text in the route.
                        String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                        moduleMap.put("url",routerPath);
                    }
                } else if (ToolUtil.isNotEmpty(chooseTablePage.get("openType"))) {
                    // The "new" format carries openType plus either a page route or a dialog id.
                    moduleMap.put("version", "new");
                    String openType = String.valueOf(chooseTablePage.get("openType"));
                    if (ToolUtil.isNotEmpty(openType)) {
                        moduleMap.put("openType",openType);
                        // The match is exact on the raw value. Other openType values are passed on
                        // without a url or dialogId.
                        if ("page".equals(chooseTablePage.get("openType")) && !"".equals(chooseTablePage.get("openPage"))) {
                            // The check against "" above keeps an empty-string openPage from
                            // reaching this cast to Map.
                            Map<String,Object> openPageMap = (Map) chooseTablePage.get("openPage");
                            if (ToolUtil.isNotEmpty(openPageMap) && ToolUtil.isNotEmpty(openPageMap.get("id"))) {
                                String id = String.valueOf(openPageMap.get("id"));
                                String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                                moduleMap.put("url",routerPath);
                            }
                        }
                        // 弹框方式
                        else if ("dialog".equals(chooseTablePage.get("openType"))) {
                            // dialogId is still put as null when openDialog is empty, so the key
                            // always exists for a dialog open type.
                            String dialogId = ToolUtil.isNotEmpty(chooseTablePage.get("openDialog")) ? String.valueOf(chooseTablePage.get("openDialog")) : null;
                            moduleMap.put("dialogId",dialogId);
                        }
                    }

                }
            }
            if (ToolUtil.isNotEmpty(chooseFlow)) {
                // A missing identity becomes the text "null".
                String flowKey = String.valueOf(chooseFlow.get("identity"));
                moduleMap.put("flowKey", flowKey);
            }

        }
        // All values are collected before registration, so moduleMap must not change after this
        // point.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {

            // On a failed render nothing is added, and no error is raised here.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
