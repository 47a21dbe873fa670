/*
 * Generates the front-end handler for a table's single-file download action. visitor builds a
 * template map from the trigger name, the context strategy and the editTableDownload parameter,
 * renders TableDownload.ftl, and on success adds the method and the request import to the context.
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

/**
 * ElementUi单个下载事件渲染器
 *
 */
@Component("com.garnedor.elementui.EditTableFileDownloadAction")
public class EditTableFileDownload implements ActionVisitor {

    /**
     * 文件映射服务接口
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public EditTableFileDownload(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 访问事件
     * @param action 事件
     * @param ctx 上下文
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 定义过一个map对象用来接收渲染用对象
        Map<String, Object> moduleMap = new HashMap<>(16);

        // 创建渲染核心
        RenderCore renderCore = new RenderCore();

        // 列表附件下载模板路径
        renderCore.registerTemplatePath("/template/elementui/event/TableDownload.ftl");

        // 获取当前事件组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取执行事件触发器值
        String trigger = action.getTrigger();
        // 处理触发器内容
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // For instance key "btn1" and trigger "click" the method becomes "btn1Click".
        moduleMap.put("trigger", triggerName);

        moduleMap.put("strategy", ctx.getStrategy());

        // 获取参数列表
        Map<String, Object> params = action.getParamValues();
        // 选中组件的实例Key
        String primaryFieldName = "";
        // 表格实例key
        String tableInsKey = "";
        // 下载的文件id字段
        String fileIdCol = "";
        // 下载的文件名字段
        String fileNameCol = "";
        // 如果传入参数不为空，则开始解析参数列表
        if (ToolUtil.isNotEmpty(params)) {
            // 取出表格下载的参数
            JSONObject editTableDownload = (JSONObject) params.get("editTableDownload");
            // selectDomKey names the chosen component and selectColumnId the column holding the
            // file id.
            if (ToolUtil.isNotEmpty(editTableDownload)) {
                primaryFieldName = editTableDownload.getString("selectDomKey");
                // Keeps the key non-null so the equals call below cannot fail.
                if (primaryFieldName == null) { primaryFieldName = ""; }
                fileIdCol = editTableDownload.getString("selectColumnId");
            }

            // 把选中的组件key放到模板渲染参数中
            moduleMap.put("instanceKey", primaryFieldName);
            // Set only when the chosen component differs from the one firing the action, telling
            // the template the download is not triggered from a table row.
            if (!primaryFieldName.equals(myLcdpComponent.getInstanceKey())) {
                moduleMap.put("unTableRowDownLoad", true);
            }
            moduleMap.put("fileIdCol", fileIdCol);
            moduleMap.put("fileNameCol", fileNameCol);
            moduleMap.put("bodies", action.getBodies());
        }

        // 将数据注册到渲染核心中
        renderCore.registerParam(moduleMap);
        // 开启渲染
        RenderResult renderResult = renderCore.render();

        // 判断是否渲染成功
        if (renderResult.isStatus()) {
            // Unlike the export handler, the method is added by name alone; the request import is
            // added only after a successful render.
            ctx.addMethod(triggerName, renderResult.getRenderString());
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
    }
}
