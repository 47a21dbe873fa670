/*
 * Builds the generated method for a tree-table file download action from the TableDownload
 * template. The "tableDownload" parameter supplies the table's element key and the columns holding
 * the file id and file name. These go to the template together with the trigger name, the
 * context's strategy and the action's bodies. A successful render adds the method and a fixed
 * import of the hussarRequest helper to the context.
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.TreeTableDownloadAction")
public class TreeTableDownload implements ActionVisitor {

    private final FileMappingService fileMappingService;

    @Autowired
    public TreeTableDownload(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TableDownload.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The instance key of the triggering component plus the trigger after firstLetterToUpper
        // forms the method name.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        moduleMap.put("strategy", ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        String primaryFieldName = "";
        String tableInsKey = "";
        String fileIdCol = "";
        String fileNameCol = "";

        // When the action has no parameters, only trigger and strategy reach the template, because
        // instanceKey, fileIdCol, fileNameCol and bodies are set only inside this block.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject tableDownloadObj = (JSONObject) params.get("tableDownload");
            if (ToolUtil.isNotEmpty(tableDownloadObj)) {
                // selectDomKey is the value the template receives as instanceKey.
                primaryFieldName = tableDownloadObj.getString("selectDomKey");
                fileIdCol = tableDownloadObj.getString("selectColumnId");
                fileNameCol = tableDownloadObj.getString("selectColumnName");
            }
            // These keys are set even when "tableDownload" is absent, in which case each one is an
            // empty string.
            moduleMap.put("instanceKey", primaryFieldName);
            moduleMap.put("fileIdCol", fileIdCol);
            moduleMap.put("fileNameCol", fileNameCol);
            moduleMap.put("bodies", action.getBodies());
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
            // The request helper import is added only together with a successfully rendered
            // method.
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
    }
}
