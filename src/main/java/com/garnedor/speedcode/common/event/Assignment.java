/*
 * Turns an assignment action into a generated handler method. It reads the source reference, the
 * target reference and the field mapping from the "assignmentValue" parameter, and resolves both
 * ends to ComponentData through DataConfigUtil. It then adds them to the map returned by
 * MappingUtils.getMappingResult. That map renders data_convert_mapping.ftl first, and its output
 * is stored back into the map before Assignment.ftl renders. The result is registered under the
 * source instance key plus the capitalised trigger, and the same map then drives
 * ComponentDataUtil.renderTreeMethod.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.mapping.DataItemMappingBO;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.MappingUtils;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 组件动作 - 赋值
 */
@Component("Base.AssignmentAction")
public class Assignment implements ActionVisitor {

    private static final String MAPPING_KEY = "mapping";

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 获取事件源
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // The method name joins the source instance key with the trigger, so "input1" with
        // "change" gives "input1Change"; other actions on this component reuse the same naming.
        String trigger = action.getTrigger();
        // 获取事件名称 = 事件源key + 事件
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取动作参数
        Map<String, Object> allParams = action.getParamValues();
        // Every other input for this action comes from this one JSON object.
        JSONObject params = (JSONObject) allParams.get("assignmentValue");
        // If ToolUtil.isEmpty reports the parameter as empty, the action ends here and no method
        // is registered for this trigger.
        if (ToolUtil.isEmpty(params)) {
            return;
        }
        // 获取赋值源
        ComponentReference from = JSON.parseObject(params.getString("from"), ComponentReference.class);
        // 获取赋值映射
        JSONArray mapping = params.getJSONArray("mapping");
        // Each mapping entry becomes a DataItemMappingBO; the list goes to
        // MappingUtils.getMappingResult unchanged.
        List<DataItemMappingBO> mapsList = mapping.toJavaList(DataItemMappingBO.class);
        // 获取赋值目标
        ComponentReference to = JSON.parseObject(params.getString("to"), ComponentReference.class);
        // 赋值目标按实例处理
        to.setType(DataFromEnum.INSTANCE.getValue());
        // 获取目标数据项
        ComponentData toComponentData = DataConfigUtil.getDataConfigValue(ctx, to);
        // 目标为date类型而来源为time时，按datetime处理
        if (ToolUtil.isNotEmpty(toComponentData) && "date".equals(toComponentData.getDataType().getValue()) && "time".equals(from.getConfigData())) {
            // This must happen before the source is resolved below, so the source lookup uses
            // "datetime". The null check guards only the target; the source reference is read
            // directly.
            from.setConfigData("datetime");
        }
        // 获取来源数据项
        ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
        // 获取渲染值
        Map<String, Object> resultMap = MappingUtils.getMappingResult(ctx, mapsList, from, to);
        // The item and type keys for each side reach the templates only when
        // isComponentDataRenderable accepts that side, so the templates get no such keys for an
        // unresolved or blank end.
        if (this.isComponentDataRenderable(fromComponentData)) {
            resultMap.put("fromDataItem", fromComponentData.getRenderValue());
            resultMap.put("fromDataType", fromComponentData.getDataType().getValue());
        }
        if (this.isComponentDataRenderable(toComponentData)) {
            resultMap.put("toDataItem", toComponentData.getRenderValue());
            resultMap.put("toDataType", toComponentData.getDataType().getValue());
        }

        // 赋值目标组件配置了rowSelectionChange事件时，记录其实例key
        String toInstanceKey = to.getInstanceKey();
        // The target is looked up by instance key in the context's component map; if there is no
        // entry, no rowSelectionChange flags are set.
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(toInstanceKey);
        if (ToolUtil.isNotEmpty(lcdpComponent)){
            List<EventConfig> events = lcdpComponent.getEvents();
            if(ToolUtil.isNotEmpty(events)){
                // The loop does not stop at the first match; a second rowSelectionChange event
                // just writes the same two values again.
                for (EventConfig eventConfig:events) {
                    if("rowSelectionChange".equals(eventConfig.getTrigger())){
                        resultMap.put("rowSelectionChange", true);
                        resultMap.put("toInstanceKey", toInstanceKey);
                    }
                }
            }
        }

        // Every key must be in the map before the data_convert render, because that render
        // receives the whole map and its output is then added for Assignment.ftl.
        resultMap.put("instanceKey", myLcdpComponent.getInstanceKey());
        // 渲染数据转换逻辑
        resultMap.put("data_convert", RenderUtil.renderTemplate("/template/common/dataitem/data_convert_mapping.ftl", resultMap));
        // 渲染动作逻辑
        ctx.addMethod(triggerName, RenderUtil.renderTemplate("/template/common/event/Assignment.ftl", resultMap));
        // 渲染树的方法
        ComponentDataUtil.renderTreeMethod(myLcdpComponent,ctx, resultMap);
    }

    /**
     * 判断组件数据是否可渲染（非空）
     */
    private Boolean isComponentDataRenderable(ComponentData componentData) {
        // This starts as true and is set to false by any of three independent checks: a null
        // ComponentData, a render value of "" or "''", or a data type that is missing or has an
        // empty value. For example, render value "''" with type "string" gives false.
        Boolean isOk = true;
        if (ToolUtil.isNotEmpty(componentData)) {
            // 如果数据项为空串或者是''，或者数据类型为空或者数据类型为空串，则判定为不渲染
            if ("".equals(componentData.getRenderValue()) ||
                    "''".equals(componentData.getRenderValue())) {
                isOk = false;
            }
            if (ToolUtil.isEmpty(componentData.getDataType())
                    || "".equals(componentData.getDataType().getValue())) {
                isOk = false;
            }
        } else {
            isOk = false;
        }
        return isOk;
    }
}
