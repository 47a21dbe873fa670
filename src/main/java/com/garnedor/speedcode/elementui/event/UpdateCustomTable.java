/*
 * Generates the handler that opens an update page for a custom table, rendered from the
 * UpdateCustomTable template. From the action's parameters it collects the target table's instance
 * key, that table's primary-key field name, the target page's route, its title and the jump type.
 * The primary key is resolved through the table's data model, and the route through the injected
 * file mapping service. The context's strategy is added to the template variables in every case,
 * and the rendered code is added as a method only when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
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
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 更新表格生成模块
 */
@Component("com.garnedor.elementui.UpdateCustomTableAction")
public class UpdateCustomTable implements ActionVisitor {

    /**
     * Maps the chosen target page id to a formatted path, which becomes the last segment of the
     * generated route.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public UpdateCustomTable(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * The handler method is named current instance key plus capitalised trigger, so for example
     * "btn1" with "click" gives "btn1Click".
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // 1.实例化
        RenderCore renderCore = new RenderCore();
        // 2.加载模板
        renderCore.registerTemplatePath("/template/elementui/event/UpdateCustomTable.ftl");
        // 3.设置模板中的变量
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        //主键字段名（后端操作字段名）
        String primaryFieldName = "";
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        String tableInstanceKey = "";
        // When there are no parameters, the template receives only trigger and strategy;
        // instanceKey, primaryFieldName, tablePageTitle, url and jumpType are all left unset.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject updateTableObj = (JSONObject) (params.get("updateCustomTable"));
            if (ToolUtil.isNotEmpty(updateTableObj)) {
                //组件实例名
                tableInstanceKey = updateTableObj.getString("instanceKey");
                LcdpComponent tableComponent = ctx.getComponentMap().get(tableInstanceKey);
                if (ToolUtil.isNotEmpty(tableComponent) && ToolUtil.isNotEmpty(tableComponent.getDatas())) {
                    // Round-trips the component's datas through JSON text to turn whatever
                    // structure it holds into a typed DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String dataModelId = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(dataModelId)) {
                            // The primary field is found by following the table's data model id to
                            // its DataModelBase. If any step in this chain is missing or empty,
                            // primaryFieldName stays "".
                            DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                            if (ToolUtil.isNotEmpty(dataModelBase) && ToolUtil.isNotEmpty(dataModelBase.getPrimaryField())) {
                                //设置主键字段名
                                primaryFieldName = dataModelBase.getPrimaryField().getName();
                            }
                        }
                    }
                }
            }
            //组件名
            moduleMap.put("instanceKey", tableInstanceKey);
            // If the table lookup fails, instanceKey still carries the key from the parameter, but
            // primaryFieldName is "".
            moduleMap.put("primaryFieldName", primaryFieldName);
            // 跳转目标页面（更新页面）
            JSONObject jumpTablePage = (JSONObject) (params.get("jumpTablePage"));
            //目标页面标题
            String pageTitle = params.get("pageTitle") == null ? null : String.valueOf(params.get("pageTitle"));
            // The title is read from the pageTitle parameter. An empty title is stored as null, so
            // the template sees null rather than "".
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(pageTitle) ? pageTitle : null);
            if (ToolUtil.isNotEmpty(jumpTablePage)) {
                String id = jumpTablePage.getString("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The route joins "/", the app route prefix and the mapped page path into one
                    // POSIX-style path. url is set only when the jumpTablePage object has a
                    // non-empty id.
                    String routerPath = FileUtil.posixPath(new String[]{"/", AppContextUtil.getAppRoutePrefix(),
                            fileMappingService.getFormatPath(id)});
                    moduleMap.put("url", routerPath);
                }
            }
            //跳转类型-嵌入引入显示
            if (ToolUtil.isNotEmpty(params.get("jumpType"))) {
                // jumpType is copied only when it is non-empty; otherwise the key is absent from
                // the template variables.
                moduleMap.put("jumpType", params.get("jumpType"));
            }
        }
        //系统基础风格
        moduleMap.put("strategy", ctx.getStrategy());
        // The strategy is set outside the parameter check, so it reaches the template even when
        // the parameters are empty.
        renderCore.registerParam(moduleMap);
        //4.执行渲染
        RenderResult renderResult = renderCore.render();
        // The rendered code is registered under the handler name only on success; on failure
        // nothing is added to the context.
        if (renderResult.isStatus()) {
            //新增自定义方法
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
