/*
 * Generates the handler that opens an update page for one row of a custom table, rendered from the
 * updateCustomTableRow template. The table's instance key and primary-key field name are both read
 * directly from the action's updateCustomTableRow parameter object. The jump target's route, the
 * page title and the jump type are added alongside them. No context strategy is passed to this
 * template, and the rendered code becomes a context method only when rendering succeeds.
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
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 更新表格行生成模块
 */
@Component("com.garnedor.elementui.UpdateCustomTableRowAction")
public class UpdateCustomTableRow implements ActionVisitor {

    /**
     * Turns the chosen target page id into the path segment of the generated route.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public UpdateCustomTableRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // 1.实例化
        RenderCore renderCore = new RenderCore();
        // 2.加载模板
        renderCore.registerTemplatePath("/template/elementui/event/updateCustomTableRow.ftl");
        // 3.设置模板中的变量
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name is the current component's instance key plus the capitalised trigger,
        // for example "table1" with "rowClick" gives "table1RowClick".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        //主键字段名（后端操作字段名）
        String primaryFieldName = "";
        String tableInsKey = "";
        // When there are no parameters, only trigger reaches the template.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject updateTableObj = (JSONObject) (params.get("updateCustomTableRow"));
            if (ToolUtil.isNotEmpty(updateTableObj)) {
                //组件实例名
                tableInsKey = updateTableObj.getString("instanceKey");
                // If the key is absent, fastjson's getString returns null, so the template then
                // receives null for primaryFieldName rather than "".
                primaryFieldName = updateTableObj.getString("primaryFieldName");
            }
            //组件名与主键字段名
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            JSONObject jumpFormPage = (JSONObject) (params.get("jumpTablePage"));
            //目标页面标题
            String tablePageTitle = params.get("tablePageTitle") == null ? null : String.valueOf(params.get("tablePageTitle"));
            // The title is read from tablePageTitle, and an empty value is stored as null.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = jumpFormPage.getString("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The route joins "/", the app route prefix and the mapped page path, and url
                    // is set only when the target page id is non-empty.
                    String routerPath = FileUtil.posixPath(new String[]{"/", AppContextUtil.getAppRoutePrefix(),
                            fileMappingService.getFormatPath(id)});
                    moduleMap.put("url", routerPath);
                }
            }
            //跳转类型-嵌入引入显示
            if (ToolUtil.isNotEmpty(params.get("jumpType"))) {
                // jumpType is copied only when non-empty, so the template otherwise finds no such
                // key.
                moduleMap.put("jumpType", params.get("jumpType"));
            }

        }
        renderCore.registerParam(moduleMap);
        //4.执行渲染
        RenderResult renderResult = renderCore.render();
        // The rendered code is added as a method under the handler name only when the render
        // reports success.
        if (renderResult.isStatus()) {
            //新增自定义方法
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
