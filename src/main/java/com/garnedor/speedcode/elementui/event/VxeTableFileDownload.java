/*
 * Generates the front-end method for a table file-download action. visitor reads the action's
 * VxeTableDownload parameter, puts its selectDomKey and selectColumnId values into one render map
 * with the trigger name, strategy and action bodies, and renders one template with that map. The
 * map gets all its keys before it is registered, and the rendered text goes to the shared Ctx.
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
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean registered under an explicit name. It renders TableDownload.ftl into a method named
 * after the triggering component's instance key plus its capitalised trigger.
 */
@Component("com.garnedor.elementui.VxeTableFileDownloadAction")
public class VxeTableFileDownload  implements ActionVisitor {
    private final FileMappingService fileMappingService;

    @Autowired

    public VxeTableFileDownload(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;

    }
    /**
     * 构建器
     *
     * @param action    动作对象
     * @param ctx       上下文对象
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TableDownload.ftl");
        // 获取当前trigge的动作
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // For instance key "table1" and trigger "click", firstLetterToUpper gives the method name
        // "table1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        moduleMap.put("strategy", ctx.getStrategy());
        // 获取参数
        Map<String, Object> params = action.getParamValues();
        String primaryFieldName = "";
        String tableInsKey = "";
        String fileIdCol = "";
        String fileNameCol = "";
        // With no params, only trigger and strategy reach the template.
        if (ToolUtil.isNotEmpty(params)) {
            //获取vxeTable中的表格的下载配置
            JSONObject vxeTableDownload =  (JSONObject) params.get("VxeTableDownload");
            // The cast above needs VxeTableDownload to be a fastjson JSONObject. When that entry
            // is absent, the key and column stay at their empty defaults.
            if (ToolUtil.isNotEmpty(vxeTableDownload)){
                //主键字段
                primaryFieldName = Objects.toString(vxeTableDownload.getString("selectDomKey"), "");
                // Unlike selectDomKey, selectColumnId gets no default, so a missing entry puts
                // null into fileIdCol.
                fileIdCol = vxeTableDownload.getString("selectColumnId");
            }
            moduleMap.put("instanceKey",primaryFieldName);
            // primaryFieldName is never null here, because Objects.toString turns a missing
            // selectDomKey into "", so equals cannot throw. A missing config therefore sets
            // unTableRowDownLoad unless the component's instance key is itself empty.
            if (!primaryFieldName.equals(myLcdpComponent.getInstanceKey())){
                // 触发组件不是目标表格本身时，不按表格行下载
                moduleMap.put("unTableRowDownLoad", true);
            }
            moduleMap.put("fileIdCol",fileIdCol);
            moduleMap.put("fileNameCol",fileNameCol);
            // The action's bodies go to the template as returned, so the template decides how they
            // are used.
            moduleMap.put("bodies",action.getBodies());
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()){
            // The download method and the request import are added only when rendering succeeds.
            ctx.addMethod( triggerName, renderResult.getRenderString());
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
    }
}
