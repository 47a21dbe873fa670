/*
 * Generates the handler that downloads a file referenced by table row data, rendering
 * TableDownload.ftl. visitor reads the tableDownload parameters for the table key and for the
 * columns that hold the file id and the file name. It flags when the configured table is not the
 * component that fired the action. On a successful render it adds the method and an import of the
 * request helper to the context.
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
 * @description: 表格行数据导出下载
 **/
@Component("com.garnedor.elementui.TableDownloadAction")
public class TableDownload implements ActionVisitor {

    /**
     * 文件映射服务类
     */
    private final FileMappingService fileMappingService;

    /**
     * Constructor
     *
     * @param fileMappingService 文件映射服务类
     */
    @Autowired
    public TableDownload(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * @param action 转换对象
     * @param ctx    上下文
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();

        renderCore.registerTemplatePath("/template/elementui/event/TableDownload.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Trigger name is the firing component's instance key plus the trigger as returned by
        // ToolUtil.firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        // 生成策略
        moduleMap.put("strategy",ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        String primaryFieldName = "";
        String tableInsKey = "";
        String fileIdCol = "";
        String fileNameCol = "";
        // When the parameters fail this check, the model holds only trigger and strategy.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject tableDownloadObj = (JSONObject) params.get("tableDownload");
            if (ToolUtil.isNotEmpty(tableDownloadObj)) {
                // Objects.toString turns a missing key into an empty string, so the equals call
                // below always has a non-null receiver.
                tableInsKey = Objects.toString(tableDownloadObj.getString("selectDomKey"), "");
                fileIdCol = tableDownloadObj.getString("selectColumnId");
                fileNameCol = tableDownloadObj.getString("selectColumnName");
            }
            moduleMap.put("instanceKey", tableInsKey);
            // True whenever the configured key differs from the firing component, including when
            // no table key was set; otherwise the key is omitted.
            if (!tableInsKey.equals(myLcdpComponent.getInstanceKey())) {
                moduleMap.put("unTableRowDownLoad", true);
            }
            moduleMap.put("fileIdCol", fileIdCol);
            moduleMap.put("fileNameCol", fileNameCol);
            moduleMap.put("bodies", action.getBodies());
        }

        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();


        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
            // The import is added only after a successful render, so a failed render leaves the
            // context unchanged.
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
    }
}
