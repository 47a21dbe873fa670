/*
 * Renders the message-selection handler from selectMessage.ftl, together with load methods for the
 * received-message and sent-message tables named in the action parameters. When the twinkle option
 * is on, it also sets up an unread indicator: a class binding on the current component, a mounted
 * hook, a SetUnread method, and a root render flag that requests the twinkle CSS. The main result
 * is either handed back on the action or registered as a method named after the component and
 * trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.hussar.mail.core.util.BooleanUtil;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 *  选择消息
 * </p>
 */
@Component("com.garnedor.elementui.SelectMessageAction")
public class SelectMessage implements ActionVisitor {
    /**
     * @param action 动作
     * @param ctx 上下文
     * @throws Exception 异常抛出
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/selectMessage.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取各个参数值
        Map<String,Object> params = action.getParamValues();
        // With no parameters the map stays empty, the helper methods and twinkle setup are
        // skipped, and the main template is rendered without table ids.
        if (ToolUtil.isNotEmpty(params)) {
            String selectTableIdToTem1 = "";
            JSONObject tableChecked1 = (JSONObject) params.get("tableChecked1");
            if (ToolUtil.isNotEmpty(tableChecked1)) {
                selectTableIdToTem1 = tableChecked1.getString("instanceKey");
            }
            map.put("selectTableIdToTem1",selectTableIdToTem1);
            String selectTableIdToTem2 = "";
            JSONObject tableChecked2 = (JSONObject) params.get("tableChecked2");
            if (ToolUtil.isNotEmpty(tableChecked2)) {
                selectTableIdToTem2 = tableChecked2.getString("instanceKey");
            }
            map.put("selectTableIdToTem2",selectTableIdToTem2);
            String selectTableIdToTem3 = "";
            JSONObject tableChecked3 = (JSONObject) params.get("tableChecked3");
            if (ToolUtil.isNotEmpty(tableChecked3)) {
                selectTableIdToTem3 = tableChecked3.getString("instanceKey");
            }
            // The third table id is only passed on to the templates; no method name is built from
            // it.
            map.put("selectTableIdToTem3",selectTableIdToTem3);
            // Both load methods are rendered from the same map and added even when a table id is
            // empty. In that case the method names are just the suffixes ReceiveMessageTableLoad
            // and SendMessageByMyTableLoad.
            ctx.addMethod(selectTableIdToTem1 + "ReceiveMessageTableLoad"
                    , RenderUtil.renderTemplate("/template/elementui/event/Message/ReceiveMessageTableLoad.ftl",map));
            ctx.addMethod(selectTableIdToTem2 + "SendMessageByMyTableLoad"
                    , RenderUtil.renderTemplate("/template/elementui/event/Message/SendMessageByMyTableLoad.ftl",map));
            //判断是否要实现未读消息效果
            Boolean twinkle = (Boolean) params.get("twinkle");
            // A missing twinkle value counts as off. For table msgTable, the binding becomes
            // {'twinkle': msgTableUnread} and the added method is msgTableSetUnread.
            if(ToolUtil.isNotEmpty(twinkle) && BooleanUtil.isTrue(twinkle)){
                myLcdpComponent.addAttr(":class","{'twinkle': " + selectTableIdToTem1 + "Unread}");
                ctx.getRootLcdpComponent().addRenderParam("message_twinkle_css",true);
                ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/event/Message/setUnread.ftl",map));
                ctx.addMethod(selectTableIdToTem1 + "SetUnread",RenderUtil.renderTemplate("/template/elementui/event/Message/setUnreadMethod.ftl",map));
            }
        }

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // When the action asks for its result, the rendered code is stored on it instead of
            // being added as a method.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
