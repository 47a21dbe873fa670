/*
 * Generates the front-end method that copies data from one component into another when an event of
 * the current component fires. visitor reads the "assignmentValue" parameter, parses its from and
 * to references and its field mapping list, resolves both ends to ComponentData through
 * DataConfigUtil, and gathers everything into one result map. MappingUtils seeds that map, the
 * data conversion template is rendered from it first, and its output is then embedded by the
 * Assignment template, which is registered under the trigger name. The same map is finally passed
 * to ComponentDataUtil.renderTreeMethod.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description 组件赋值
 */
@Component("com.garnedor.elementui.VxeAssignmentAction")
public class VxeAssignment implements ActionVisitor {

    /**
     * 映射关系的属性值
     */
    private static final String MAPPING_KEY = "mapping";

    /**
     * 生成组件赋值方法
     *
     * @param action   action对象
     * @param ctx      上下文对象
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name joins the current instance key and the trigger with its first letter
        // upper-cased, e.g. key "table1" and trigger "click" give "table1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> allParams = action.getParamValues();
        JSONObject params = (JSONObject) allParams.get("assignmentValue");
        // With no assignment configuration, no method is added to ctx and nothing else is
        // rendered.
        if (ToolUtil.isEmpty(params)) {
            return;
        }
        //获取from的值
        ComponentReference from = JSON.parseObject(params.getString("from"), ComponentReference.class);
        //映射关系
        JSONArray mapping = params.getJSONArray(MAPPING_KEY);
        // Each mapping entry becomes a DataItemMappingBO, which MappingUtils uses to pair source
        // and target fields.
        List<DataItemMappingBO> mapsList = mapping.toJavaList(DataItemMappingBO.class);
        //获取to的值
        ComponentReference to = JSON.parseObject(params.getString("to"), ComponentReference.class);
        // The target is always resolved as a component instance, whatever type the stored
        // reference carried.
        to.setType(DataFromEnum.INSTANCE.getValue());

        // 获取当前实例
        ComponentData toComponentData = DataConfigUtil.getDataConfigValue(ctx, to);
        // 转换器特殊处理，支持从time转为datetime
        if (ToolUtil.isNotEmpty(toComponentData) && "date".equals(toComponentData.getDataType().getValue())
                && "time".equals(from.getConfigData())) {
            // A "date" target fed from a "time" source is switched to "datetime" before the source
            // lookup below, so the source data resolves in datetime form.
            from.setConfigData("datetime");
        }

        // Runs after the possible switch above so the changed config data is the one looked up.
        ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);

        // 生成赋值模板
        Map<String, Object> resultMap = MappingUtils.getMappingResult(ctx, mapsList, from, to);
        // Source keys are added only when the lookup found data; otherwise the templates see them
        // as absent.
        if (null != fromComponentData) {
            // from的数据值
            resultMap.put("fromDataItem", fromComponentData.getRenderValue());
            // 数据类型
            resultMap.put("fromDataType", fromComponentData.getDataType().getValue());
        }
        // Same rule for the target: toDataItem and toDataType exist only when the target data was
        // found.
        if (null != toComponentData) {
            // to的数据值
            resultMap.put("toDataItem", toComponentData.getRenderValue());
            // 数据类型
            resultMap.put("toDataType", toComponentData.getDataType().getValue());
        }

        String toInstanceKey = to.getInstanceKey();
        // If the target instance is not in the component map, checkedData, curRowData and
        // toInstanceKey are never set.
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(toInstanceKey);
        if (ToolUtil.isNotEmpty(lcdpComponent)) {
            ValueVisitor toProvideVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            //获取当前选中数据
            lcdpComponent.accept(toProvideVisitor, ctx, params);
            List<String> dataItems = new ArrayList<>();
            dataItems.add("data");
            resultMap.put("checkedData", toProvideVisitor.getDataItemValue(dataItems).getRenderValue());
            // The one-element path list is reused: "data" is removed and "curRowData" added to ask
            // for the target's current row value.
            dataItems.remove(0);
            dataItems.add("curRowData");
            resultMap.put("curRowData", toProvideVisitor.getDataItemValue(dataItems).getRenderValue());
            resultMap.put("toInstanceKey", toInstanceKey);
        }
        resultMap.put("prefix", CodePrefix._SELF.getType());
        resultMap.put("instanceKey", myLcdpComponent.getInstanceKey());
        // The conversion snippet is rendered first and stored in the map so the Assignment
        // template can embed it.
        resultMap.put("data_convert", RenderUtil.renderTemplate("/template/elementui/event/VxeAssign/data_convert_mapping.ftl", resultMap));

        // 生成赋值代码
        ctx.addMethod(triggerName,
                RenderUtil.renderTemplate("/template/elementui/event/VxeAssign/Assignment.ftl", resultMap));
        // 渲染树形相关方法
        ComponentDataUtil.renderTreeMethod(myLcdpComponent, ctx, resultMap);
    }
}
