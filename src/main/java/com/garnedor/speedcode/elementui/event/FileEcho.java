/*
 * Renders a file-echo handler for a component event, plus an async compute method that feeds each
 * echo target. The fileEcho parameter holds comma-separated target instance keys; only when it is
 * non-empty does the code render the FileEchoMethod template and add it as the trigger method.
 * Each target found in the context's component map is then paired with the upload component whose
 * fileEcho prop names it, and with its data expression. Those entries and the action bodies go
 * into the FileEcho template, which is registered as an async method.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Title FileEcho
 */
@Component("com.garnedor.elementui.FileEchoAction")
public class FileEcho implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // values feeds the trigger template, maps collects one entry per existing target, and
        // moduleMap wraps them for the async template.
        Map<String, String> values = new HashMap<>();
        Map<String, Object> moduleMap = new HashMap<>();
        List<Map<String, Object>> maps = new ArrayList<>();
        // 创建渲染核心
        RenderCore renderCore = new RenderCore();
        // 指定模板渲染文件
        renderCore.registerTemplatePath("/template/elementui/event/FileEchoMethod.ftl");

        // 构建组件实现需要传递的Key
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String instanceKey = action.getCurrentLcdpComponent().getInstanceKey();
        values.put("instanceKey", instanceKey);
        // 获取文件回显参数
        Map<String, Object> params = action.getParamValues();
        // Requires fileEcho to hold a JSON object, since its instanceKey is read on the next step
        // without a null check.
        JSONObject fileEchoObjIds = (JSONObject) params.get("fileEcho");

        // 获取文件回显目标组件的实例Key（逗号分隔）
        String fileEchoObj = fileEchoObjIds.getString("instanceKey");


        // 存在回显目标时渲染方法
        if (ToolUtil.isNotEmpty(fileEchoObj)) {

            // 传入当前组件实例Key
            renderCore.registerParam(values);
            RenderResult renderResult = renderCore.render();
            if (renderResult.isStatus()) {
                ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            }

            // A value such as a,b yields targets a and b; parts are not trimmed, so any spaces
            // stay in the keys.
            List<String> fileEcho = Arrays.asList(fileEchoObj.split(","));

            for (String datafileEchoId : fileEcho) {
                Map<String, Object> map = new HashMap<>();
                LcdpComponent lcdpComponent = ctx.getComponentMap().get(datafileEchoId);

                // 跳过不存在的目标组件
                if (ToolUtil.isEmpty(lcdpComponent)) {
                    // Keys missing from the component map produce no entry in maps.
                    continue;
                }
                // 查找关联该目标组件的文件上传组件
                for (LcdpComponent component : ctx.getComponentMap().values()) {
                    // When several components name this target in fileEcho, the last match
                    // overwrites fileUpload; with no match the entry has no fileUpload key.
                    if (lcdpComponent.getInstanceKey().equals(component.getProps().get("fileEcho"))) {
                        map.put("fileUpload", component.getInstanceKey());
                    }
                }

                // 获取目标组件的数据项
                List<String> valueDataItem = new ArrayList<>();
                valueDataItem.add("data");
                // The data expression is the _SELF prefix type followed by what the util renders
                // for the target's data item with the value-data suffix, with "[]" passed as the
                // last argument.
                String valueData = CodePrefix._SELF.getType() + RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._VALUE_DATA.getType(), valueDataItem, "[]");

                map.put("trigger", triggerName);
                map.put("datafileEchoIdInstanceKey", datafileEchoId);
                map.put("formColumn", valueData);
                maps.add(map);
            }
            // args is passed to addAsyncMethod empty.
            List<String> args = new ArrayList<>();
            moduleMap.put("arr", maps);

            // 渲染组件
            moduleMap.put("bodies", action.getBodies());
            // For instance key upload1, the async method is named upload1FileEchoCompute.
            String methodName = instanceKey.concat("FileEchoCompute");
            ctx.addAsyncMethod(methodName, args, RenderUtil.renderTemplate("template/elementui/event/FileEcho.ftl", moduleMap));
        }

    }
}
