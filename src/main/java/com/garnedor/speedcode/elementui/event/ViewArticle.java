/*
 * Renders the open-document-reader event: parameter flags become template booleans, and an
 * optional linked record component supplies the model expression. The result is added to the
 * context under both the raw trigger and the composed method name. The download flags and the
 * watermark flags are each switched as a group by a single parameter.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Description:  OFD阅读器
 */
@Component("com.garnedor.elementui.ViewArticleAction")
public class ViewArticle implements ActionVisitor {

    /**
     * 渲染OFD阅读器事件
     *
     * @param action 事件集合
     * @param ctx    全局上下文
     * @throws Exception 错误分析抛出异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //Freemarker模板变量
        Map<String, Object> map = new HashMap<>();
        //模板渲染
        RenderCore renderCore = new RenderCore();
        //模板渲染
        renderCore.registerTemplatePath("/template/elementui/event/ViewArticle.ftl");

        // The template gets the raw trigger, while the composed name (instance key plus
        // capitalised trigger) is used only when the method is registered.
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", trigger);
        //获取入参
        Map<String, Object> params = action.getParamValues();

        //是否下载
        Boolean isDownload = (Boolean) params.get("isDownload");
        // Boolean.TRUE.equals treats a missing or null flag as false. One switch sets all four
        // download and save-as flags together.
        if (Boolean.TRUE.equals(isDownload)) {
            //是否开启pdf下载
            map.put("isDownloadPdf",true);
            //是否开启ofd下载
            map.put("isDownloadOfd",true);
            //是否另存为
            map.put("isSaveAs",true);
            //是否另存为（带水印）
            map.put("isSaveAsMark",true);
        } else {
            //是否开启pdf下载
            map.put("isDownloadPdf",false);
            //是否开启ofd下载
            map.put("isDownloadOfd",false);
            //是否另存为
            map.put("isSaveAs",false);
            //是否另存为（带水印）
            map.put("isSaveAsMark",false);
        }
        //是否添加水印
        Boolean isMark = (Boolean) params.get("isMark");
        // Missing isMark counts as false, and it sets both watermark toggles together.
        if (Boolean.TRUE.equals(isMark)) {
            //是否展示显示水印功能
            map.put("isShowMark",true);
            //是否展示隐藏水印功能
            map.put("isHiddenMark",true);
        } else {
            //是否展示显示水印功能
            map.put("isShowMark",false);
            //是否展示隐藏水印功能
            map.put("isHiddenMark",false);
        }
        //是否关联已有组件
        if (ToolUtil.isNotEmpty(params.get("recordID"))) {
            // recordID is the instance key of another component on the page and is used to look
            // that component up in the context.
            String recordKey = (String) params.get("recordID");
            // If no component is found under this key, recordModel is left out of the map
            // entirely. The explicit null below applies only when recordID is missing.
            LcdpComponent recordComponent = ctx.getComponentMap().get(recordKey);
            //判断组件是否为空
            if (ToolUtil.isNotEmpty(recordComponent)) {
                //获取value值
                ValueVisitor valueRecordVisitor = (ValueVisitor) recordComponent.getProvideVisitor("value");
                //value值处理结果保存，一个组件存在多个value值的情况，需要传入dataItem参数进行区分处理
                valueRecordVisitor.visit(recordComponent, ctx, null);
                //获取value值处理结果，从value值处理结果里面获取对应的dataItem处理结果
                String valueRecordData = valueRecordVisitor.getDataItemValue(null).getRenderValue();
                //存放
                map.put("recordModel",valueRecordData);
            }
        } else {
            // Puts an explicit null so the template can tell that no record component is linked.
            map.put("recordModel",null);
        }
        //填入模板参数
        renderCore.registerParam(map);
        // 完成渲染
        RenderResult renderResult = renderCore.render();
        // 如果渲染成功，则写入方法
        if (renderResult.isStatus()) {
            // The three-argument addMethod form receives both the raw trigger and the composed
            // method name.
            ctx.addMethod(trigger,triggerName, renderResult.getRenderString());
        }
    }

}
