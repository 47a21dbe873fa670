/*
 * Renders SendMessageTableQuery.ftl into the trigger method of a send-message table query. The
 * template receives the instance key of the table chosen in "tableChecked1" as
 * selectTableIdToTem3. When a customParamsValue parameter is present, it is parsed as a component
 * reference and resolved through DataConfigUtil against the context into a ComponentData.
 * isComponentDataRenderable then decides whether that data's render value becomes
 * customParamsValueSting or an empty string is used instead.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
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
 * 消息通知-发送消息
 *
 */
@Component("com.garnedor.elementui.SendMessageTableQueryAction")
public class SendMessageTableQuery implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/SendMessageTableQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        //动作参数 组装表格数据 到模版
        Map<String, Object> params = action.getParamValues();
        if (ToolUtil.isNotEmpty(params)) {
            String key = "instanceKey";

            // The table chosen as tableChecked1 is exposed to the template under the name
            // selectTableIdToTem3.
            JSONObject tableChecked1 = (JSONObject)params.get("tableChecked1");
            String selectTableIdToTem3 ="";
            if (ToolUtil.isNotEmpty(tableChecked1)) {
                selectTableIdToTem3 = tableChecked1.getString(key);
            }
            map.put("selectTableIdToTem3",selectTableIdToTem3);

            // The value is parsed from its string form into a ComponentReference before it can be
            // resolved.
            Object customParamsValue = action.getParamValues().get("customParamsValue");
            if (ToolUtil.isNotEmpty(customParamsValue)) {
                String customParamsValueSting = "";
                ComponentReference customComponentReference = JSON.parseObject(customParamsValue.toString(),ComponentReference.class);
                // The resolved data is checked before its render value is used.
                ComponentData customValueComponentData = DataConfigUtil.getDataConfigValue(ctx, customComponentReference);
                if (isComponentDataRenderable(customValueComponentData)){
                    customParamsValueSting = customValueComponentData.getRenderValue();
                }
                // isCustomParamsValue is true whenever the parameter exists, even if the resolved
                // value was unusable and customParamsValueSting stayed empty.
                map.put("isCustomParamsValue", true);
                map.put("customParamsValueSting", customParamsValueSting);
            }
        }

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // On a failed render nothing is registered or returned.
        if (renderResult.isStatus()) {
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 将模板方法注册到生成的组件中
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }

    /**
     * 判断数据是否正确
     */
    private static Boolean isComponentDataRenderable(ComponentData componentData){
        // Starts true and is cleared by any failed check, so the result is false if any one check
        // fails.
        Boolean isOk = true;
        if (ToolUtil.isNotEmpty(componentData)){
            // Empty text and a pair of single quotes both count as no value; for example, a render
            // value of '' is rejected.
            if ("".equals(componentData.getRenderValue())||"''".equals(componentData.getRenderValue())){
                isOk = false;
            }
            // A missing data type, or one whose value is empty, also makes the data unusable.
            if (ToolUtil.isEmpty(componentData.getDataType())||"".equals(componentData.getDataType().getValue())){
                isOk = false;
            }
        }else {
            // Null component data is never renderable.
            isOk = false;
        }

        return  isOk;
    }
}
