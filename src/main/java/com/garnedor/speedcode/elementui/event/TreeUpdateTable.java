/*
 * Builds the generated method for a tree-table edit action from the updateTable template. The
 * "updateTable" parameter names the table and its primary field, and "jumpType" is passed through
 * unchanged. When a "jumpTablePage" object is configured, the visitor also builds a route url from
 * the page id and adds title and openPage to the "hyperlinksParams" object. It then asks
 * RenderRouterUtil for a router snippet built from the query fragment below. All these values go
 * into one map for the template, and the output is added under the trigger name only on a
 * successful render.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 修改组件编译
 */
@Component("com.garnedor.elementui.TreeUpdateTableAction")
public class TreeUpdateTable implements ActionVisitor {

    private final FileMappingService fileMappingService;

    @Autowired
    public TreeUpdateTable(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/updateTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger=action.getTrigger();
        // Method name made of the component's instance key and the trigger after
        // firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger",triggerName);
        Map<String,Object> params = action.getParamValues();
        String primaryFieldName = "";
        String tableInsKey = "";

        // With no parameters the template gets only strategy and trigger.
        if (ToolUtil.isNotEmpty(params)) {
            // 处理jumpType跳转方式
            if (ToolUtil.isNotEmpty(params.get("jumpType"))) {
                moduleMap.put("jumpType", params.get("jumpType"));
            }
            JSONObject updateTableObj = (JSONObject) params.get("updateTable");
            if(ToolUtil.isNotEmpty(updateTableObj)){
                tableInsKey=updateTableObj.getString("instanceKey");
                primaryFieldName=updateTableObj.getString("primaryFieldName");
            }

            // These are put whenever parameters exist, so a missing "updateTable" object leaves
            // both as empty strings.
            moduleMap.put("instanceKey",tableInsKey);
            moduleMap.put("primaryFieldName",primaryFieldName);

            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            // A null title becomes an empty string; any other value is turned into text, so 42
            // becomes "42".
            String tablePageTitle = params.get("tablePageTitle") == null ? "" : String.valueOf(params.get("tablePageTitle"));
            // An empty title is handed to the template as null rather than as an empty string.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = jumpFormPage.getString("id");
                if(ToolUtil.isNotEmpty(id)){
                    // The tenant route prefix is written as literal placeholder text and is not
                    // resolved here; FileUtil.posixPath joins it between "/" and the page's
                    // formatted path.
                    String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", this.fileMappingService.getFormatPath(id));
                    moduleMap.put("url", routerPath);
                }

                // 拼接hussar router所需参数
                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                // The title and openPage entries are written into the JSONObject held in the
                // params map itself, and the title is an empty string when none was set.
                if (hyperlinksParams != null) {
                    if (ToolUtil.isNotEmpty(tablePageTitle)) {
                        hyperlinksParams.put("title", tablePageTitle);
                    } else {
                        hyperlinksParams.put("title", "");
                    }
                }
                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                    hyperlinksParams.put("openPage", jumpFormPage);
                }
                // Example: title "Edit" gives
                // "businessId:updateRowId,\ntablePageTitle:\"Edit\",\nnotCached: true,", an
                // object-literal fragment with the title quoted and a trailing comma. It goes to
                // both hussarRouter and the template.
                String queryParamsToTem = "businessId:updateRowId," +
                        "\ntablePageTitle:" + JSONObject.toJSONString(tablePageTitle) +",\nnotCached: true," ;
                // url, hussarRouter and queryParamsToTem are set only when jumpTablePage is
                // configured (url also needs a non-empty id), so without it the template receives
                // none of them.
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, this.fileMappingService, queryParamsToTem);
                moduleMap.put("hussarRouter", hussarRouter);
                moduleMap.put("queryParamsToTem", queryParamsToTem);
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult=renderCore.render();
        // A failed render leaves no method on the context, but any changes already made to
        // hyperlinksParams remain.
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }
}
