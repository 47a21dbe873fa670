/*
 * Builds the script method for an edit-article action by filling one parameter map, rendering the
 * EditArticle FreeMarker template with it, and registering the rendered text on the context. The
 * map collects several things: the raw trigger, the jinGeType value, display and download flags
 * taken from the action's switches, a menu model resolved through the data config, and a revision
 * model read from another component's value visitor. The context receives the method only when
 * rendering reports success.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 编辑文件
 *
 */
@Component("com.garnedor.elementui.EditArticleAction")
public class EditArticle implements ActionVisitor {

    /**
     * The isMark and isDownload parameters must be present as Boolean values because each is
     * unboxed in an if test. The jinGeType and isTool values are passed through unchecked, so a
     * missing one reaches the template as null.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        //初始化render模板实例
        RenderCore renderCore = new RenderCore();
        //配置方法模板
        renderCore.registerTemplatePath("/template/elementui/event/EditArticle.ftl");

        // 获取当前Action所关联的模板Value数据，来获取当前Action的指令方法渲染的执行参数
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger(); // drag-end
        // _5ti8rl21o1_2drag-end
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Unlike the other event classes, the template gets the raw trigger here. triggerName is
        // used only when registering the method.
        map.put("trigger", trigger);

        Map<String, Object> params = action.getParamValues();
        //金格类型
        String pageOfficeType = (String) params.get("jinGeType");
        // The cast only checks the type, so a missing jinGeType puts a null pageOfficeType into
        // the map.
        map.put("pageOfficeType", pageOfficeType);
        //是否显示标记
        Boolean isMark = (Boolean) params.get("isMark");
        // The mark switch sets isShowMark and isHiddenMark to the same value.
        if (isMark) {
            map.put("isShowMark", true);
            map.put("isHiddenMark", true);
        } else {
            map.put("isShowMark", false);
            map.put("isHiddenMark", false);
        }
        //是否显示工具栏
        Boolean isTool = (Boolean) params.get("isTool");
        map.put("isTool", isTool);
        //是否显示文件下载按钮
        Boolean isDownload = (Boolean) params.get("isDownload");
        // One download switch sets all four save and download flags together.
        if (isDownload) {
            map.put("isDownloadPdf", true);
            map.put("isDownloadOfd", true);
            map.put("isSaveAs", true);
            map.put("isSaveAsMark", true);
        } else {
            map.put("isDownloadPdf", false);
            map.put("isDownloadOfd", false);
            map.put("isSaveAs", false);
            map.put("isSaveAsMark", false);
        }

        //操作指令数据模型
        if (ToolUtil.isNotEmpty(params.get("menuID"))) {
            // A non-empty menuID must be a JSON reference object. It is converted to a
            // ComponentReference and resolved against ctx by DataConfigUtil, and the render value
            // string of the result becomes menuModel.
            JSONObject menuJSON = (JSONObject) params.get("menuID");
            ComponentReference componentReference = menuJSON.toJavaObject(ComponentReference.class);
            ComponentData dataConfigValue = DataConfigUtil.getDataConfigValue(ctx, componentReference);
            String menuData = dataConfigValue.getRenderValue();
            map.put("menuModel", menuData);
        } else {
            // The menuModel key is still set when no menu is configured, so the map always holds
            // it.
            map.put("menuModel", null);
        }

        //修订数据模型
        if (ToolUtil.isNotEmpty(params.get("recordID"))) {
            String recordKey = (String) params.get("recordID");
            // The recordID value is a component instance key. If no component matches it,
            // recordModel is never put in the map, whereas an empty recordID puts it in as null.
            LcdpComponent recordComponent = ctx.getComponentMap().get(recordKey);
            if (ToolUtil.isNotEmpty(recordComponent)) {
                // The value visitor is run on the record component first. Its data item value is
                // then read as the revision model.
                ValueVisitor valueRecordVisitor = (ValueVisitor) recordComponent.getProvideVisitor("value");
                valueRecordVisitor.visit(recordComponent, ctx, null);
                String valueRecordData = valueRecordVisitor.getDataItemValue(null).getRenderValue();
                map.put("recordModel", valueRecordData);
            }
        } else {
            map.put("recordModel", null);
        }


        //在渲染模板实例的渲染参数中注册一个Key为"trigger"的参数， Value为参数信息
        renderCore.registerParam(map);
        //将模板字符串渲染
        RenderResult renderResult = renderCore.render();
        // 在访问结束时，访问对象会返回一个是否访问成功的状态标记位，如果是true那么字符串的访问结果可以在方法渲染串中获取到
        if (renderResult.isStatus()) {
            // The method is registered under both the raw trigger and the triggerName built from
            // the component's instance key. A failed render leaves ctx without a method for this
            // action.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
