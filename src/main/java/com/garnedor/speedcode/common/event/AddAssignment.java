/*
 * Turns an assignment action into event-handler code. It reads the assignmentValue parameter and
 * resolves the source and target component data from the context. It then builds render parameters
 * from the item mappings and renders the AddAssignment template into a method keyed by the trigger
 * name. Nothing is added to the context when assignmentValue is empty.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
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
import com.garnedor.speedcode.common.utils.MappingUtils;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 *
 * 赋值
 *
 */
@Component("Base.AddAssignmentAction")
public class AddAssignment implements ActionVisitor {
    private static final String MAPPING_KEY = "mapping";

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 获取当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取事件
        String trigger = action.getTrigger();
        // Method name under which the rendered code is stored: the current component's instance
        // key joined with the trigger after ToolUtil.firstLetterToUpper, so each component and
        // trigger pair gets its own slot in the context.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取逻辑参数
        Map<String,Object> allParams = action.getParamValues();
        // The cast expects the assignment block as a JSONObject; its from and to entries are read
        // back as strings and parsed again into ComponentReference objects.
        JSONObject params = (JSONObject) allParams.get("assignmentValue");
        // 处理赋值参数
        if (ToolUtil.isEmpty(params)) {
            return;
        }
        ComponentReference from = JSON.parseObject(params.getString("from"), ComponentReference.class);
		JSONArray mapping = params.getJSONArray(MAPPING_KEY);
        List<DataItemMappingBO> mapsList = mapping.toJavaList(DataItemMappingBO.class);
        ComponentReference to = JSON.parseObject(params.getString("to"), ComponentReference.class);
        // The target is always treated as a component instance, whatever type the stored reference
        // carried, before it is resolved against the context.
        to.setType(DataFromEnum.INSTANCE.getValue());
        ComponentData toComponentData = DataConfigUtil.getDataConfigValue(ctx, to);
        ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
        // 获取渲染参数
        Map<String, Object> resultMap = MappingUtils.getMappingResult(ctx, mapsList, from, to);
        // Either side may fail to resolve; its data item and data type keys are then simply absent
        // from the map the template sees.
        if (null != fromComponentData) {
            resultMap.put("fromDataItem", fromComponentData.getRenderValue());
            resultMap.put("fromDataType", fromComponentData.getDataType().getValue());
        }
        if (null != toComponentData) {
            resultMap.put("toDataItem", toComponentData.getRenderValue());
            resultMap.put("toDataType", toComponentData.getDataType().getValue());
        }
        // 进行渲染
        ctx.addMethod(triggerName, RenderUtil.renderTemplate("/template/common/event/AddAssignment.ftl", resultMap));
    }
}
