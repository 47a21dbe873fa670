/*
 * Builds two pieces of front-end code for a send-message action: a table-load method named after
 * the third table's key, and the trigger method from SendMessage.ftl. The instance keys of the
 * components chosen in five parameters (two tables, an area input, a third table and an input) are
 * read into one shared map. The map then gains the page path from FileMappingService before the
 * trigger template is rendered. Both templates read the same map, but the table-load method is
 * rendered before pagePathToTem is added and so never sees it.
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
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息通知-发送消息
 *
*/
@Component("com.garnedor.elementui.SendMessageAction")
public class SendMessage implements ActionVisitor {

    /**
     * Injected by Spring and used here only to turn the current page id into its formatted path.
     */
    @Autowired
    FileMappingService fileMappingService;

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/SendMessage.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Instance key plus capitalized trigger; for example, "btn1" and "submit" give
        // "btn1Submit".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);


        //动作参数 组装表格数据 到模版
        Map<String, Object> params = action.getParamValues();
        if (ToolUtil.isNotEmpty(params)) {
            // Each chosen component arrives as a JSON object; only its instanceKey field is used,
            // and a missing object yields "".
            String key = "instanceKey";
            JSONObject tableChecked1 = (JSONObject)params.get("tableChecked1");
            String selectTableIdToTem1 ="";
            if (ToolUtil.isNotEmpty(tableChecked1)) {
                selectTableIdToTem1 = tableChecked1.getString(key);
            }
            map.put("selectTableIdToTem1",selectTableIdToTem1);

            JSONObject tableChecked2 = (JSONObject)params.get("tableChecked2");
            String selectTableIdToTem2 ="";
            if (ToolUtil.isNotEmpty(tableChecked2)) {
                selectTableIdToTem2 = tableChecked2.getString(key);
            }
            map.put("selectTableIdToTem2",selectTableIdToTem2);

            // The parameter named areaChecked feeds selectInputIdToTem, while the one named
            // inputChecked feeds selectelInputIdToTem.
            JSONObject inputChecked = (JSONObject)params.get("areaChecked");
            String selectInputIdToTem="";
            if (ToolUtil.isNotEmpty(inputChecked)) {
                selectInputIdToTem = inputChecked.getString(key);
            }
            map.put("selectInputIdToTem",selectInputIdToTem);

            JSONObject tableChecked3 = (JSONObject)params.get("tableChecked3");
            String selectTableIdToTem3 ="";
            if (ToolUtil.isNotEmpty(tableChecked3)) {
                selectTableIdToTem3 = tableChecked3.getString(key);
            }
            map.put("selectTableIdToTem3",selectTableIdToTem3);

            JSONObject elinputChecked = (JSONObject)params.get("inputChecked");
            String selectelInputIdToTem="";
            if (ToolUtil.isNotEmpty(elinputChecked)) {
                selectelInputIdToTem = elinputChecked.getString(key);
            }
            map.put("selectelInputIdToTem",selectelInputIdToTem);
            // Registered as "<third table key>SendMessageTableLoad", e.g.
            // "table3SendMessageTableLoad"; with no third table chosen the name is just
            // "SendMessageTableLoad". This runs only when parameters exist and ignores getResult.
            ctx.addMethod(selectTableIdToTem3 + "SendMessageTableLoad", RenderUtil.renderTemplate("/template/elementui/event/Message/SendMessageTableLoad.ftl", map));
        }
        //获取页面路径
        String pagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
        map.put("pagePathToTem", pagePath);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // getResult decides whether the trigger code is returned on the action or registered
            // as a method on the context.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 将模板方法注册到生成的组件中
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }


}
