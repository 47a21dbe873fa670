/*
 * Generates code for a row-assignment event that copies values between a form and a table or
 * editable table. It reads the "assignmentValue" config, which holds from/to component references
 * and a list of column mappings. isConfig classifies the component pair, getCol resolves each
 * mapped column id to a field name or a form-data path, and one of two templates is rendered. The
 * result is registered under the current component's method name, and form-to-table also registers
 * an isEmptyObject helper. Unsupported pairs or empty config produce no code.
 */
package com.garnedor.speedcode.common.event;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * 组件事件-【基础操作】 -【行赋值】
 *
 */
@Component("Base.RowAssignment")
public class RowAssignment implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> allParams = action.getParamValues();
        // A missing or empty assignment config ends the visit without generating anything.
        JSONObject params = (JSONObject) allParams.get("assignmentValue");
        if (ToolUtil.isEmpty(params)) {
            return;
        }
        // "from" and "to" are serialized component references; only their instance keys are used
        // from here on.
        String fromKey = JSON.parseObject(params.get("from").toString(), ComponentReference.class).getInstanceKey();
        String toKey = JSON.parseObject(params.get("to").toString(), ComponentReference.class).getInstanceKey();
        // Stops unless the pair is a table-to-form, edit-table-to-form or form-to-table
        // combination and both keys are non-empty.
        if (isConfig(ctx, fromKey, toKey).equals("false") || ToolUtil.isEmpty(fromKey) ||ToolUtil.isEmpty(toKey)) {
            return;
        }
        List<Map<String, String>> fromToMapList = new ArrayList<>();
        JSONArray mappingArray = params.getJSONArray("mapping");
        if (CollUtil.isNotEmpty(mappingArray)) {
            // Each mapping entry holds "fromDataItem" and "toDataItem" id arrays. getCol uses
            // these only when an array has exactly two entries.
            List<HashMap> mappingList = JSON.parseArray(mappingArray.toString(), HashMap.class);
            mappingList.forEach(dataItem -> {
                List<String> fromIds = JSON.parseArray(dataItem.get("fromDataItem").toString(), String.class);
                List<String> toIds = JSON.parseArray(dataItem.get("toDataItem").toString(), String.class);
                Map<String, String> fromToItem = new HashMap<>();
                // 获取到key为fromKey的组件，id为dataItem中from对应的值
                LcdpComponent fromLcdpComponent = ctx.getComponentMap().get(fromKey);
                LcdpComponent toLcdpComponent = ctx.getComponentMap().get(toKey);
                // A form's columns live in "component_cols" and a table's in "opt_cols". When the
                // source is not a form, isConfig has already ensured it is a table or edit table
                // and the target is a form, so the prop names swap sides.
                if (fromLcdpComponent.getName().equals("com.garnedor.elementui.JXDElForm")) {
                    fromToItem.put("fromCol", getCol(fromLcdpComponent, fromIds, "component_cols"));
                    fromToItem.put("toCol", getCol(toLcdpComponent, toIds, "opt_cols"));
                } else {
                    fromToItem.put("fromCol", getCol(fromLcdpComponent, fromIds, "opt_cols"));
                    fromToItem.put("toCol", getCol(toLcdpComponent, toIds, "component_cols"));
                }
                fromToMapList.add(fromToItem);
            });
        }
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();

        if (ToolUtil.isNotEmpty(toKey)) {
            LcdpComponent toComponent = ctx.getComponentMap().get(toKey);
            // An editable-table target with no reference column from ComponentBindUtil gets the
            // "unReferences" flag and its key as "editTableId" in the template parameters.
            if (toComponent.getName().contains("JXDElEditTable")) {
                String referCol = ComponentBindUtil.getSetReferenceCol(toComponent, ctx);
                // 判断组件是否没有关联数据源
                if(ToolUtil.isEmpty(referCol)) {
                    // 标志值
                    moduleMap.put("unReferences", true);
                    // 标志值为唯一标识
                    moduleMap.put("editTableId", toKey);
                }
            }
        }

        // 模版、组件事件不同
        String triggerName = "";
        // Form-to-table uses its own template and also receives "toData", the target's data path
        // built from the _SELF prefix, the target key and the _DATA suffix.
        if (isConfig(ctx, fromKey, toKey).equals("formToTable")) {
            renderCore.registerTemplatePath("/template/common/event/RowAssignment_fromToTable.ftl");
            LcdpComponent currentComponent = action.getCurrentLcdpComponent();
            triggerName = currentComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(action.getTrigger());
            moduleMap.put("trigger", triggerName);
            moduleMap.put("fromToList", fromToMapList);
            moduleMap.put("toData", CodePrefix._SELF.getType() + toKey + CodeSuffix._DATA.getType());
        } else {
            // Table-to-form and edit-table-to-form share one template. The "type" value set below,
            // "table" or "editTable", tells them apart.
            renderCore.registerTemplatePath("template/common/event/RowAssignment_tableToForm.ftl");
            LcdpComponent currentComponent = action.getCurrentLcdpComponent();
            triggerName = currentComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(action.getTrigger());
            moduleMap.put("trigger", triggerName);
            moduleMap.put("fromToList", fromToMapList);
            moduleMap.put("fromKey", fromKey);
            if (isConfig(ctx, fromKey, toKey).equals("tableToForm")){
                moduleMap.put("type", "table");
            }
            if (isConfig(ctx, fromKey, toKey).equals("editTableToForm")){
                moduleMap.put("type", "editTable");
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // 将渲染结果添加至Ctx中的method字段
            ctx.addMethod(triggerName, renderResult.getRenderString());

            // 表单填充表格需要获取判断对象内容为空的方法
            if (isConfig(ctx, fromKey, toKey).equals("formToTable")) {
                List<String> args = new ArrayList<>();
                args.add("e");
                // Registers a one-argument helper that returns false as soon as the object has any
                // enumerable key, and true otherwise (!1 and !0 are false and true).
                ctx.addMethod("isEmptyObject", args, "let t;\n        for (t in e) return !1;\n        return !0");
            }
        }
    }

    /**
     * 判断配置类型，配置不正确时返回 "false"
     */
    private String isConfig(Ctx ctx, String fromKey, String toKey) {
        // Classification compares full component class names. For example, a JXDElTable source
        // with a JXDElForm target gives "tableToForm", and a JXDElForm source with a
        // JXDElEditTable target gives "formToTable". A form-to-form pair gives "false".
        String jxdElForm = "com.garnedor.elementui.JXDElForm";
        String jxdElTable = "com.garnedor.elementui.JXDElTable";
        String jxdElEditTable = "com.garnedor.elementui.JXDElEditTable";
        // A null context, a missing component map or an unknown key all resolve to the name "",
        // which matches no rule and leads to "false".
        Optional<Map<String, LcdpComponent>> componentMap = Optional.ofNullable(ctx).map(Ctx::getComponentMap);
        String toKeyName = componentMap.map(item -> item.get(toKey)).map(LcdpComponent::getName).orElse("");
        String fromKeyName = componentMap.map(item -> item.get(fromKey)).map(LcdpComponent::getName).orElse("");
        boolean tableToForm = toKeyName.equals(jxdElForm) && fromKeyName.equals(jxdElTable);
        boolean editTableToForm = toKeyName.equals(jxdElForm) && fromKeyName.equals(jxdElEditTable);
        boolean formToTable = (fromKeyName.equals(jxdElForm))
                && (toKeyName.equals(jxdElTable) || toKeyName.equals(jxdElEditTable));
        if (tableToForm) {
            return "tableToForm";
        } else if (editTableToForm){
            return "editTableToForm";
        } else if (formToTable){
            return "formToTable";
        }else {
            return "false";
        }
    }

    /**
     * Resolves a column reference of exactly two ids, matching the second id against the columns
     * in colType and then against "hidden_cols". An "opt_cols" match returns the bare field name.
     * A "component_cols" match returns the _SELF prefix, instance key, _FORM_DATA suffix, a dot
     * and the field name. Any other reference size, no match, or any other colType returns "".
     */
    private static String getCol(LcdpComponent lcdpComponent, List<String> referIds, String colType) {
        if (ToolUtil.isNotEmpty(referIds) && referIds.size() == 2) {
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get(colType);
            // 表格和表单都可能配置隐藏列
            JSONArray hiddenCols = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                // The first id of the reference is not checked; only the second identifies the
                // column.
                if (colObj.getString("id").equals(referIds.get(1))) {
                    // 表格列返回字段名，表单列返回带组件标识的表单数据路径
                    if (colType.equals("opt_cols")) {
                        return colObj.getString("field");
                    } else if (colType.equals("component_cols")) {
                        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType() + "." + colObj.getString("field");
                    }
                }
            }
            // 有可能属于隐藏列
            for (Object col : hiddenCols) {
                JSONObject colObj = (JSONObject) col;
                // Hidden columns are searched only after the visible ones, so an id present in
                // both resolves to the visible column.
                if (colObj.getString("id").equals(referIds.get(1))) {
                    // 表格列返回字段名，表单列返回带组件标识的表单数据路径
                    if (colType.equals("opt_cols")) {
                        return colObj.getString("field");
                    } else if (colType.equals("component_cols")) {
                        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType() + "." + colObj.getString("field");
                    }
                }
            }
        }
        return "";
    }

}
