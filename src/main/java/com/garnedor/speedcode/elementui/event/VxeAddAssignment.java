/*
 * Generates the "assign values to a new row" method for an editable table. It reads the source and
 * target references and the field mapping from assignmentValue, and lets MappingUtils build the
 * base template map. It then adds the resolved source and target data items and types, the target
 * key and the table key. The map is rendered with the AddAssignment template and registered under
 * the trigger name. The same map is then passed to ComponentDataUtil.renderTreeMethod.
 */
package com.garnedor.speedcode.elementui.event;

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
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.MappingUtils;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description VXE表格新增行赋值
 */
@Component("com.garnedor.elementui.VxeAddAssignmentAction")
public class VxeAddAssignment implements ActionVisitor {

    /**
     * 映射配置键
     */
    private static final String MAPPING_KEY = "mapping";


    /**
     * 渲染新增行赋值事件
     *
     * @param action action
     * @param ctx    ctx
     * @throws Exception Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> allParams = action.getParamValues();
        // The whole configuration sits under assignmentValue, and when it is empty the method
        // returns without registering anything.
        JSONObject params = (JSONObject) allParams.get("assignmentValue");
        if (ToolUtil.isEmpty(params)) {
            return;
        }
        ComponentReference from = JSON.parseObject(params.getString("from"), ComponentReference.class);
        JSONArray mapping = params.getJSONArray("mapping");
        List<DataItemMappingBO> mapsList = mapping.toJavaList(DataItemMappingBO.class);
        ComponentReference to = JSON.parseObject(params.getString("to"), ComponentReference.class);
        // The target is always resolved as a component instance, whatever type the stored
        // reference carried.
        to.setType(DataFromEnum.INSTANCE.getValue());
        // The target is resolved before the source because the target's data type can change how
        // the source is read.
        ComponentData toComponentData = DataConfigUtil.getDataConfigValue(ctx, to);
        // 目标为日期类型、来源为时间配置时，按日期时间处理
        if (ToolUtil.isNotEmpty(toComponentData) && "date".equals(toComponentData.getDataType().getValue()) && "time".equals(from.getConfigData())) {
            from.setConfigData("datetime");
        }
        ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
        // MappingUtils supplies the base map, and the entries below are added on top only when
        // each side resolves.
        Map<String, Object> resultMap = MappingUtils.getMappingResult(ctx, mapsList, from, to);
        if (null != fromComponentData) {
            resultMap.put("fromDataItem", fromComponentData.getRenderValue());
            resultMap.put("fromDataType", fromComponentData.getDataType().getValue());
        }
        if (null != toComponentData) {
            resultMap.put("toDataItem", toComponentData.getRenderValue());
            resultMap.put("toDataType", toComponentData.getDataType().getValue());
        }
        String toInstanceKey = to.getInstanceKey();
        // toInstanceKey is added only when the target key names a component present in the
        // context.
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(toInstanceKey);
        if (ToolUtil.isNotEmpty(lcdpComponent)) {
            resultMap.put("toInstanceKey", toInstanceKey);
        }
        resultMap.put("prefix", CodePrefix._SELF.getType());
        //编辑表格组件key
        resultMap.put("instanceKey", myLcdpComponent.getInstanceKey());
        // The method is registered first, and renderTreeMethod then gets the same map, including
        // all the entries added above.
        ctx.addMethod(triggerName, RenderUtil.renderTemplate("/template/elementui/event/VxeAssign/AddAssignment.ftl", resultMap));
        ComponentDataUtil.renderTreeMethod(myLcdpComponent, ctx, resultMap);
    }

}
