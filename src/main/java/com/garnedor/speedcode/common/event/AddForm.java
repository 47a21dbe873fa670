/*
 * Generates the handler code for a plain add action. It renders the AddForm template with the
 * trigger name and an optional jump type. When an addForm parameter is present, it also passes the
 * router code, the target URL and the route parameters. The result is stored in the context under
 * the trigger name if rendering succeeds.
 */
package com.garnedor.speedcode.common.event;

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
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 新增
 *
 */
@Component("Base.AddFormAction")
public class AddForm implements ActionVisitor {

    /**
     * Turns a page id into the path placed after the tenant route prefix, and is passed to the
     * router helper.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造方法
     *
     * @param fileMappingService 文件匹配服务类
     */
    @Autowired
    public AddForm(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        //-----------渲染参数---------------begin------------------------------------
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/AddForm.ftl");
        // 处理事件名
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取当前action事件的参数
        Map<String, Object> params = (Map<String, Object>) action.getParamValues().get("addForm");
        // jumpType is read from the top-level parameters here, not from inside addForm.
        if (ToolUtil.isNotEmpty(action.getParamValues().get("jumpType"))) {
            moduleMap.put("jumpType", action.getParamValues().get("jumpType"));
        }
        if (ToolUtil.isNotEmpty(params)) {
            // 链接跳转使用的组件
            JSONObject pageSelect = (JSONObject) action.getParamValues().get("addForm");
            JSONObject hyperlinksParams = (JSONObject) action.getParamValues().get("hyperlinksParams");
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                hyperlinksParams.put("openPage", pageSelect);
            }
            // No extra router parameters are passed, so only what the helper derives from the
            // action and the context is used.
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
            moduleMap.put("hussarRouter", hussarRouter);
            String id = (String) params.get("id");
            List<Map<String, Object>> routerParams = (List) params.get("params");
            // 处理url
            if (ToolUtil.isNotEmpty(id)) {
                String routerPath = FileUtil.posixPath("/",
                        "${tenantCommon.appRoutePrefix}",
                        fileMappingService.getFormatPath(id));
                moduleMap.put("url", routerPath);
            }
            // routerParams is passed on as it is, even when addForm has no params list and it is
            // null; without an id, no url key is set.
            moduleMap.put("params", routerParams);
        }
        // strategy is set whether or not addForm is present.
        moduleMap.put("strategy", ctx.getStrategy());
        renderCore.registerParam(moduleMap);
        //-----------渲染参数---------------end------------------------------------
        // 进行渲染
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // 将事件方法添加到上下文中，待最终渲染
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
