/*
 * Builds the front-end handler for a row-update event. It fills a map of template values from the
 * action's parameters and renders the updateTable_row template through a new RenderCore. The table
 * instance key and primary field name are copied directly from the "updateTable" parameter. A
 * selected jump page adds a route URL, hyperlink settings and a router snippet from
 * RenderRouterUtil. The rendered text is stored in the context under the trigger name, but only
 * when rendering reports success.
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
 * The bean name is the key under which this visitor is registered in the Spring context.
 */
@Component("com.garnedor.elementui.TreeUpdateTableRowAction")
public class TreeUpdateTable_row implements ActionVisitor {


    /**
     * Maps a page id to its formatted route path, and is also handed to RenderRouterUtil to build
     * the router snippet.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public TreeUpdateTable_row(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }



    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        //传入自定义key-value参数
        moduleMap.put("strategy", ctx.getStrategy());
        //注册渲染模板
        renderCore.registerTemplatePath("/template/elementui/event/updateTable_row.ftl");
        //注册原始组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //注册触发器
        String trigger = action.getTrigger();
        // The trigger name is the component instance key followed by the trigger with its first
        // letter raised, so key "tree1" and trigger "nodeClick" give "tree1NodeClick". The same
        // string is both the template's method name and the key passed to ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取action中的参数
        Map<String, Object> params = action.getParamValues();
        // These empty defaults reach the template when parameters exist but no "updateTable" entry
        // is usable.
        String primaryFieldName = "";
        //表格key
        String tableInsKey = "";
        // With no parameters, the map carries only strategy and trigger, and the template renders
        // with those alone.
        if (ToolUtil.isNotEmpty(params)) {
            //打开方式
            if (ToolUtil.isNotEmpty(params.get("jumpType"))) {
                moduleMap.put("jumpType", params.get("jumpType"));
            }
            //表格数据
            JSONObject updateTableObj = (JSONObject) params.get("updateTable");
            if (ToolUtil.isNotEmpty(updateTableObj)) {
                tableInsKey = updateTableObj.getString("instanceKey");
                // The primary field is taken exactly as stored in the parameter, with no
                // data-model lookup, so a missing key yields null here.
                primaryFieldName = updateTableObj.getString("primaryFieldName");
            }
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            //选择的跳转表单参数
            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            //表单新页面的页面名称
            String tablePageTitle = params.get("tablePageTitle") == null ? null : String.valueOf(params.get("tablePageTitle"));
            // A title that ToolUtil treats as empty is passed as null, so the template sees it as
            // absent rather than blank.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);
            //跳转表单地址
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = jumpFormPage.getString("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The route is "/" joined with the prefix placeholder and the mapped path. The
                    // "${tenantCommon.appRoutePrefix}" part is plain literal text in Java and is
                    // not resolved here.
                    String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                    //字符拼接
                    moduleMap.put("url", routerPath);
                }
                //超链接参数
                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                // Once hyperlink parameters exist, they always get a "title" key, set to the page
                // title or to an empty string.
                if (hyperlinksParams != null) {
                    if (ToolUtil.isNotEmpty(tablePageTitle)) {
                        hyperlinksParams.put("title", tablePageTitle);
                    } else {
                        hyperlinksParams.put("title", "");
                    }
                }
                // "openPage" receives the whole jumpTablePage object, not just its id.
                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                    hyperlinksParams.put("openPage", jumpFormPage);
                }

                //获取hussar路由的参数
                String queryParamsToTem = "businessId:updateRowId,\n" +
                        "notCached: true,";
                // The query text maps businessId to updateRowId and sets notCached. It is passed
                // to the router helper and also exposed to the template on its own.
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParamsToTem);
                moduleMap.put("hussarRouter", hussarRouter);
                moduleMap.put("queryParamsToTem", queryParamsToTem);
            }
        }
        //将参数注册
        renderCore.registerParam(moduleMap);
        //获取模板对象
        RenderResult renderResult = renderCore.render();
        // When rendering fails, nothing is added and no exception is raised, so the trigger simply
        // gets no method.
        if (renderResult.isStatus()) {
            //写入ctx
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
