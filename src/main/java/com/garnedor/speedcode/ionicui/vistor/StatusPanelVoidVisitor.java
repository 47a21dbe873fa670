/*
 * Turns a status panel's statusConfig prop into an ordered list of status entries for its
 * template. Each non-default status that has conditions becomes a map with an optional slot name
 * and a condition expression built by ConditionUtil. A default status, if configured, is appended
 * last with its slot name or null. visit registers the template and passes the list as the status
 * render param.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.PageStateConditionItem;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 状态面板组件访问者;
 * </p>
 *
 */
public class StatusPanelVoidVisitor implements VoidVisitor {

    /**
     * <p>
     * 从LCDPComponent对象中获取的状态面板组件配置信息，将数据和方法写入到Ctx上下文中;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     * @throws Exception
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx)
            throws Exception {
        // 首先添加html模板路径
        lcdpComponent.registerTemplatePath(
                "/template/ionicui/ionic/statusPanel/ionic_status_panel.ftl");
        // 设置渲染参数
        renderConditions(lcdpComponent, ctx);
    }

    /**
     * The list follows statusConfig order, with the default entry always last; a missing or empty
     * config yields an empty list.
     */
    private void renderConditions(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<Map<String, String>> conditions = new ArrayList<>();
        JSONArray statusConfig = (JSONArray) lcdpComponent.getProps().get("statusConfig");
        if (ToolUtil.isNotEmpty(statusConfig)) {
            Map<String, String> defaultStatus = new HashMap<>();
            for (Object statusObj : statusConfig) {
                Map<String, String> param = new HashMap<>();
                JSONObject status = (JSONObject) statusObj;
                String slotName = status.getString("value");
                // isDefault is parsed as a boolean string, so a missing value or anything other
                // than true (ignoring case) counts as non-default.
                if (!Boolean.parseBoolean(status.getString("isDefault"))) {
                    // slotName is recorded only when value names an existing slot of the
                    // component; otherwise the entry has no slotName key.
                    if (ToolUtil.isNotEmpty(slotName) && ToolUtil.isNotEmpty(lcdpComponent.getSlots())
                            && lcdpComponent.getSlots().containsKey(slotName)) {
                        param.put("slotName", slotName);
                    }
                    // A non-default status without a condition array is dropped, even if it names
                    // a slot.
                    if (ToolUtil.isNotEmpty(status.getJSONArray("condition"))) {
                        JSONArray condition = status.getJSONArray("condition");
                        List<PageStateConditionItem> conditionItems = new ArrayList<>();
                        for (Object conObj : condition) {
                            PageStateConditionItem item = JSON.parseObject(conObj.toString(),
                                    PageStateConditionItem.class);
                            // Strict-equality items with value type num reach ConditionUtil with
                            // value type string instead.
                            if ("===".equals(item.getVarConnect())
                                    && "num".equals(item.getValueType())) {
                                item.setValueType("string");
                            }
                            conditionItems.add(item);
                        }
                        // The one-element array is the out parameter that dealPageConditionCode
                        // fills, called with dom. An empty result leaves no condition key, but the
                        // entry is still added.
                        String[] conditionCode = new String[1];
                        conditionCode[0] = "";
                        ConditionUtil.dealPageConditionCode(ctx, conditionItems, conditionCode, "dom");
                        String conditionArg = conditionCode[0];
                        if (ToolUtil.isNotEmpty(conditionArg)) {
                            param.put("condition", conditionArg);
                        }
                        conditions.add(param);
                    }
                } else {
                    // With several default statuses, each overwrites slotName and the last one
                    // wins. A default with no matching slot stores null, which still makes the map
                    // non-empty.
                    if (ToolUtil.isNotEmpty(slotName) && ToolUtil.isNotEmpty(lcdpComponent.getSlots())
                            && lcdpComponent.getSlots().containsKey(slotName)) {
                        defaultStatus.put("slotName", slotName);
                    } else {
                        defaultStatus.put("slotName", null);
                    }
                }
            }
            // Adds the default entry only if some status was marked default.
            if (defaultStatus.size() != 0) {
                conditions.add(defaultStatus);
            }
        }
        lcdpComponent.addRenderParam("status", conditions);
    }

}
