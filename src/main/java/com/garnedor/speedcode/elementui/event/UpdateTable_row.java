/*
 * Builds the front-end handler for a single-row update by rendering the updateTable_row template.
 * Values come from the action's parameters. The table instance key and primary field name are
 * copied straight from the "updateTable" parameter, with no lookup, so both stay empty when it is
 * missing. A chosen jump page adds a route URL, hyperlink settings, the router snippet and the
 * query text it was built from. Strategy is put into the map first and jumpType last, and the
 * rendered method is added to the context only when rendering succeeds.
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
 * <p>
 *  事件管理 -> 更新列表
 * </p>
 *
 */
@Component("com.garnedor.elementui.UpdateTableRowAction")
public class UpdateTable_row implements ActionVisitor {


    /**
     * Supplies formatted route paths for page ids and is forwarded to RenderRouterUtil.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public UpdateTable_row(FileMappingService fileMappingService) {
        // Spring injects the mapping service through this constructor.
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
        //获取当前组件的name
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //将触发器名字套用到模板中
        moduleMap.put("trigger", triggerName);
        //获取action中的参数
        Map<String, Object> params = action.getParamValues();
        // Empty defaults are what the template receives when parameters exist but hold no usable
        // "updateTable" entry.
        String primaryFieldName = "";
        //表格key
        String tableInsKey = "";
        // Without parameters, the template gets only strategy and trigger.
        if (ToolUtil.isNotEmpty(params)) {
            // The cast requires the value to be a fastjson JSONObject; any other type throws
            // ClassCastException.
            JSONObject updateTableObj = (JSONObject) params.get("updateTable");
            if (ToolUtil.isNotEmpty(updateTableObj)) {
                //表格key
                tableInsKey = updateTableObj.getString("instanceKey");
                //主键
                primaryFieldName = updateTableObj.getString("primaryFieldName");
            }
            // Both keys are written whenever parameters exist, so the template can rely on them
            // being present in that case.
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            //选择的跳转表单参数
            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            //表单新页面的页面名称
            String tablePageTitle = params.get("tablePageTitle") == null ? null : String.valueOf(params.get("tablePageTitle"));
            // An empty title, as ToolUtil judges it, is passed as null.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);
            //跳转表单地址
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = jumpFormPage.getString("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The path is "/" + the literal "${tenantCommon.appRoutePrefix}" + the mapped
                    // page path, joined in POSIX style.
                    String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                    //字符拼接
                    moduleMap.put("url", routerPath);
                }
                //超链接参数
                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                // When hyperlink parameters are present, their "title" is always set, falling back
                // to an empty string.
                if (hyperlinksParams != null) {
                    if (ToolUtil.isNotEmpty(tablePageTitle)) {
                        hyperlinksParams.put("title", tablePageTitle);
                    } else {
                        hyperlinksParams.put("title", "");
                    }
                }
                // The full jumpTablePage object is stored as "openPage".
                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                    hyperlinksParams.put("openPage", jumpFormPage);
                }

                //获取hussar路由的参数
                String queryParamsToTem = "businessId:updateRowId,\n" +
                        "notCached: true,";
                // The query text passes businessId as updateRowId and turns caching off. The same
                // text is also put in the map for the template's own use.
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParamsToTem);
                moduleMap.put("hussarRouter", hussarRouter);
                moduleMap.put("queryParamsToTem", queryParamsToTem);
            }
            // jumpType is added after the jump-page block and does not depend on it.
            if (ToolUtil.isNotEmpty(params.get("jumpType"))) {
                moduleMap.put("jumpType", params.get("jumpType"));
            }
        }
        //将参数注册
        renderCore.registerParam(moduleMap);
        //获取模板对象
        RenderResult renderResult = renderCore.render();
        // If rendering reports failure, no method is registered for this trigger.
        if (renderResult.isStatus()) {
            //写入ctx
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
