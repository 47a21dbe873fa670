/*
 * Builds the render parameters for a status panel that shows one slot per status. renderConditions
 * turns each statusConfig entry into a map: a non-default entry that has a condition gets a
 * generated "<instanceKey><value>Function" method whose body is the compiled condition, and the
 * default entry is added last. The resulting list becomes the "status" render param read by the
 * template, and renderAttrs then applies hidden-attribute handling.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 标记状态面板 卡片 Visitor
 * </p>
 *
 */
public class StatusPanelVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/statusPanel/el_status_panel.ftl");
        renderConditions(lcdpComponent, ctx);
        renderAttrs(lcdpComponent, ctx);

    }
    /**
     * 条件架设
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderConditions(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<Map<String, String>> conditions = new ArrayList<>();
        // statusConfig must be a JSONArray of JSONObjects or null; if it is empty, status is an
        // empty list.
        JSONArray statusConfig = (JSONArray)lcdpComponent.getProps().get("statusConfig");
        if(ToolUtil.isNotEmpty(statusConfig)){
            // Shared across the loop: if several entries are marked default, the last one wins,
            // and it is added once after the loop, after all conditional entries; e.g.
            // A(condition), B(default), C(condition) gives [A, C, B].
            Map<String, String> defaultStatus = new HashMap<>();
            for (Object obj:statusConfig){
                Map<String, String> param = new HashMap<>();
                JSONObject status = (JSONObject) obj;
                String slotName = status.getString("value");
                // isDefault is parsed from a string, so a missing value or anything other than
                // "true" (in any case) counts as non-default.
                if (!Boolean.parseBoolean(status.getString("isDefault"))){
                    // The slot name is kept only if the component really has that slot; otherwise
                    // the map has no slotName but can still be added with its condition.
                    if(ToolUtil.isNotEmpty(slotName) && ToolUtil.isNotEmpty(lcdpComponent.getSlots()) && lcdpComponent.getSlots().containsKey(slotName)) {
                        param.put("slotName", slotName);
                    }
                    // Non-default entries without a condition are dropped, even when their slot
                    // exists.
                    if(ToolUtil.isNotEmpty(status.getJSONObject("condition"))) {
                        ConditionBody conditionBody = JSON.parseObject(status.getString("condition"), ConditionBody.class);
                        Map<String, Object> conditionCodeMap = new HashMap<>();
                        conditionCodeMap.put("conditionArg",ConditionUtil.packageConditionBodyCode(ctx, conditionBody));
                        // This is the call expression of the generated method, e.g. key panel1 and
                        // value done give "panel1doneFunction()".
                        String conditionArg = lcdpComponent.getInstanceKey() + slotName + "Function()";
                        ctx.addMethod(lcdpComponent.getInstanceKey() + slotName + "Function", RenderUtil.renderTemplate("/template/elementui/element/statusPanel/el_status_panel_method.ftl", conditionCodeMap));
                        if (ToolUtil.isNotEmpty(conditionArg)){
                            param.put("condition",conditionArg);
                        }
                        conditions.add(param);
                    }

                } else {
                    //设置默认值
                    if(ToolUtil.isNotEmpty(slotName) && ToolUtil.isNotEmpty(lcdpComponent.getSlots()) && lcdpComponent.getSlots().containsKey(slotName)) {
                        defaultStatus.put("slotName", slotName);
                    }else {
                        // A default entry whose slot is missing or unknown is still recorded, with
                        // a null slotName, so the map is non-empty and gets added after the loop.
                        defaultStatus.put("slotName",null);
                    }
                }
            }
            if (defaultStatus.size() != 0){
                conditions.add(defaultStatus);
            }
        }
        lcdpComponent.addRenderParam("status",conditions);
    }

    /**
     * 渲染属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

}
