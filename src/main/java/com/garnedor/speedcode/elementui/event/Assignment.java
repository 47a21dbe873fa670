/*
 * Generates the handler method for an assignment action in one of two modes, chosen by the
 * "mapping" array inside the "assignmentValue" parameter. With a mapping, each entry pairs a
 * source column id with a target column id. Both ids are resolved against the "opt_cols" columns
 * of the source and target table components into field names, giving a source-to-target field map
 * plus the source's checked-data name and the target's data name. Without a mapping, the source is
 * resolved through ComponentBindUtil.getAssignmentParam and the target's value expression is read
 * from its "value" ValueVisitor. The model is rendered with Assignment.ftl and added to the
 * context only on success.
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
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.analysismodel.reference.ComponentReference;
import com.garnedor.speedcode.elementui.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * elementui 赋值事件
 *
 */
@Component("Base.AssignmentAction")
public class Assignment implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 渲染模型
        Map<String, Object> moduleMap = new HashMap<String, Object>();
        // 渲染核心
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/elementui/event/Assignment.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 事件名称
        String trigger = action.getTrigger();
        // The instance key plus the trigger from ToolUtil.firstLetterToUpper names the method,
        // both in the template and in ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 注册模板变量
        moduleMap.put("trigger", triggerName);
        Map<String, Object> allParams = action.getParamValues();
        JSONObject params = (JSONObject) allParams.get("assignmentValue");
        // 添加from值
        ComponentReference from = JSON.parseObject(params.get("from").toString(), ComponentReference.class);

        // mapping 表明是从某个表格数据字段到另一个表格组件的映射
        JSONArray mapping = (JSONArray) params.get("mapping");
        // Only the mapping mode creates and fills this map; the plain assignment mode never
        // touches it.
        Map<String, String> fromToMap;
        if (ToolUtil.isNotEmpty(mapping)) {
            fromToMap = new HashMap<>();
            for (int i = 0; i < mapping.size(); i++) {
                JSONObject object = mapping.getJSONObject(i);
                // Each "fromDataItem" and "toDataItem" is an array whose element at index 1 is
                // taken as the column id; element 0 is not read here.
                String fromId = object.getJSONArray("fromDataItem").getString(1);
                LcdpComponent fromComponent = (LcdpComponent) ctx.getComponentMap().get(from.getInstanceKey());
                JSONArray fromColsJSONArray = (JSONArray) fromComponent.getProps().get("opt_cols");
                // When this map has an entry for a column's raw field, that entry's name is used
                // instead of the raw field.
                Map<String, String> fromFieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(fromComponent);
                List<TableOptColsAnalysis> listFrom = JSONObject.parseArray(fromColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                String fromField = "";
                OUTER:
                for (TableOptColsAnalysis tableOptColsAnalysis : listFrom) {
                    // The first column whose id matches wins; if none matches, fromField stays
                    // empty and the pair is stored under an empty key.
                    if (tableOptColsAnalysis.getId().equals(fromId)) {
                        if (ToolUtil.isNotEmpty(fromFieldIdNameMap) && fromFieldIdNameMap.containsKey(tableOptColsAnalysis.getField())) {
                            fromField = fromFieldIdNameMap.get(tableOptColsAnalysis.getField());
                        } else {
                            // Example: a column with id "c1" and field "f_user" yields the name
                            // stored under "f_user" in fromFieldIdNameMap if present, otherwise
                            // "f_user" itself.
                            fromField = tableOptColsAnalysis.getField();
                        }
                        break OUTER;
                    }
                }
                String toId = object.getJSONArray("toDataItem").getString(1);
                // The target lookup mirrors the source one: the component named by
                // "to.instanceKey", its id-to-name map and its "opt_cols" columns.
                LcdpComponent toComponent = (LcdpComponent) ctx.getComponentMap().get(((JSONObject) params.get("to")).getString("instanceKey"));
               Map<String, String> toFieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(toComponent);
                JSONArray toColsJSONArray = (JSONArray) toComponent.getProps().get("opt_cols");
                List<TableOptColsAnalysis> listTo = JSONObject.parseArray(toColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                String toField = "";
                INNER:
                for (TableOptColsAnalysis tableOptColsAnalysis : listTo) {
                    if (tableOptColsAnalysis.getId().equals(toId)) {
                        if (ToolUtil.isNotEmpty(toFieldIdNameMap) && toFieldIdNameMap.containsKey(tableOptColsAnalysis.getField())) {
                            toField = toFieldIdNameMap.get(tableOptColsAnalysis.getField());
                        } else {
                            toField = tableOptColsAnalysis.getField();
                        }
                        break INNER;
                    }
                }
                // The map keeps one value per key, so two mappings that resolve to the same source
                // field leave only the later target field.
                fromToMap.put(fromField, toField);
            }
            moduleMap.put("tableFromTo", fromToMap);
            // The template's "from" is the source instance key plus the _TABLE_DATA_CHECKED
            // suffix, and "to" is the target key plus the _DATA suffix, both taken from
            // CodeSuffix.getType().
            moduleMap.put("from", from.getInstanceKey() + CodeSuffix._TABLE_DATA_CHECKED.getType());
            moduleMap.put("to", ((JSONObject) params.get("to")).getString("instanceKey") + CodeSuffix._DATA.getType());
        } else {
            Map<String, Object> fromConfig = ComponentBindUtil.getAssignmentParam(myLcdpComponent, ctx, from);
            if (fromConfig.containsKey("referBody")) {
                moduleMap.put("fromDataBody", fromConfig.get("referBody"));
            }
            if (fromConfig.containsKey("inputResult")) {
                moduleMap.put("renderFromData", fromConfig.get("inputResult"));
            }
            // As in the add-assignment visitor, "referResult" is checked last and so takes
            // precedence over "inputResult" for "renderFromData".
            if (fromConfig.containsKey("referResult")) {
                moduleMap.put("renderFromData", fromConfig.get("referResult"));
            }
            // 目标组件
            JSONObject to = (JSONObject) params.get("to");
            if (ToolUtil.isNotEmpty(to.getString("instanceKey"))) {
                // 目标组件
                LcdpComponent toComponent = (LcdpComponent) ctx.getComponentMap().get(String.valueOf(to.getString("instanceKey")));
                ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                // Runs the target's value visitor with the full assignment parameter object before
                // reading the expression with getValue(null); in this mode "to" is the bare target
                // instance key, without a suffix.
                toComponent.accept(toProvideVisitor, ctx, params);
                String toResult = toProvideVisitor.getValue(null);
                moduleMap.put("renderToData", toResult);
                moduleMap.put("to", to.getString("instanceKey"));
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
