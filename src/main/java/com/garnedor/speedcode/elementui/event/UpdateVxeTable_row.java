/*
 * Builds the front-end method for an "update table row" event by filling a Freemarker template
 * with the trigger name, the strategy, the target table's instance key and primary field, and
 * optional page-jump settings, then stores the rendered text in the context under the trigger
 * name. When a jump page is configured, it also builds a route path and a router snippet through
 * the file-mapping service and RenderRouterUtil. The hyperlink parameters are changed before the
 * router call, so that call is given an action that already holds the title and open-page entries.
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
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 更新表格行
 *
 */
@Component("com.garnedor.elementui.UpdateVxeTableRowAction")
public class UpdateVxeTable_row implements ActionVisitor {

    /**
     * Injected by Spring through the constructor. It turns a page id into the path used for the
     * route and is passed on to RenderRouterUtil.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public UpdateVxeTable_row(FileMappingService fileMappingService){this.fileMappingService=fileMappingService;}


    /**
     * Nothing is added to the context when rendering fails; when params is empty, only trigger and
     * strategy reach the template.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/updateVxeTable_row.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The generated method name is the component's instance key followed by the trigger after
        // ToolUtil.firstLetterToUpper. The same name is put in the template and used as the key in
        // ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        moduleMap.put("strategy",ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        // Both start empty, so the template always gets these two keys, even when updateVxeTable
        // is missing.
        String primaryFieldName = "";
        String vxeTableInsKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            if (ToolUtil.isNotEmpty(params.get("jumpType"))){
                moduleMap.put("jumpType",params.get("jumpType"));
            }
            JSONObject updateVxeTableObj = (JSONObject) params.get("updateVxeTable");
            if (ToolUtil.isNotEmpty(updateVxeTableObj)){
                vxeTableInsKey = updateVxeTableObj.getString("instanceKey");
                primaryFieldName = updateVxeTableObj.getString("primaryFieldName");
            }
            moduleMap.put("instanceKey",vxeTableInsKey );
            moduleMap.put("primaryFieldName", primaryFieldName);
            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            // Objects.toString with a null default keeps a missing title as null rather than the
            // text "null". An empty title is also turned into null on the next line.
            String vxeTablePageTitle = Objects.toString(params.get("tablePageTitle"), null);
            moduleMap.put("vxeTablePageTitle", ToolUtil.isNotEmpty(vxeTablePageTitle)?vxeTablePageTitle:null);
            // The url, hyperlink and router entries are only produced when a jump page is
            // configured.
            if (ToolUtil.isNotEmpty(jumpFormPage)){
                String id = jumpFormPage.getString("id");
                if (ToolUtil.isNotEmpty(id)){
                    // The ${tenantCommon.appRoutePrefix} piece is plain Java text, so it is
                    // written into the output unchanged for later template resolution.
                    String routerPath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}",this.fileMappingService.getFormatPath(id)});
                    moduleMap.put("url",routerPath);
                }
                // These puts edit the JSON object held inside the action's parameter map, so the
                // router call below, which receives the same action, is made after the title and
                // openPage are set.
                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                if (hyperlinksParams != null) {
                    if (ToolUtil.isNotEmpty(vxeTablePageTitle)) {
                        hyperlinksParams.put("title", vxeTablePageTitle);
                    }else{
                        hyperlinksParams.put("title", "");
                    }
                }
                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                    hyperlinksParams.put("openPage",jumpFormPage);
                }
                // The same query text is passed to the router builder and also handed to the
                // template as is.
                String queryParamsToTem="businessId:updateRowId,\n" +
                        "notCached: true,";
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, this.fileMappingService, queryParamsToTem);
                moduleMap.put("hussarRouter",hussarRouter );
                moduleMap.put("queryParamsToTem",queryParamsToTem);
            }

        }
        renderCore.registerParam(moduleMap);
        // 完成渲染
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
