/*
 * Generates the method that appends a blank editable row to a table component named by the
 * vxeAddEditBlankRow parameter. When that component exists, its column configuration is flattened
 * to leaf columns. Each column gets its field, its edit component and a default value. The table's
 * own value expression and its open-edit flag are added, and the whole set is rendered through a
 * Freemarker template. isId tells the template whether a target table was found; when none is
 * found, only trigger, id and isId are filled.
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
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 向表格行追加空白行
 *
 */
@Component("com.garnedor.elementui.VxeAddEditBlankRowAction")
public class VxeAddEditBlankRow implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/vxeAddEditBlankRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // Starts as true and is cleared on each path where no target table is resolved.
        boolean isId = true;
        if (null != params) {
            // The parameter holds the target table's instance key, which is looked up in the
            // context's component map next.
            String targetId = String.valueOf(params.get("vxeAddEditBlankRow"));
            if (null == targetId) {
                isId = false;
            }
            moduleMap.put("id", targetId);
            LcdpComponent editTableIns = ctx.getComponentMap().get(targetId);
            ValueVisitor valueVisitor = null;
            // 校验目标组件是否存在
            if (ToolUtil.isNotEmpty(editTableIns)) {
                // A missing isOpenEdit prop defaults to false, and a present one is cast to
                // boolean.
                Boolean isOpenEdit = editTableIns.getProps().get("isOpenEdit") != null ? (boolean) editTableIns.getProps().get("isOpenEdit") : false;
                moduleMap.put("isOpenEdit", isOpenEdit);
                valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
                JSONArray optCols = (JSONArray) editTableIns.getProps().get("opt_cols");
                // Multi-level headers are flattened so that only leaf columns are used to build
                // the row.
                optCols = getAllColumns(optCols);
                List<TableOptColsAnalysis> cols = new ArrayList<>();
                // Each leaf column produces one entry whose default value starts as an empty
                // string.
                for (int i = 0; i < optCols.size(); i++) {
                    TableOptColsAnalysis resultValue = new TableOptColsAnalysis();
                    JSONObject item = optCols.getJSONObject(i);
                    String field = (String) item.get("field");
                    JSONObject defaultValue = (JSONObject) item.get("defaultValue");
                    Boolean isDefaultValue = false;
                    resultValue.setField(field);
                    resultValue.setColEditComponent((String) item.get("colEditComponent"));
                    resultValue.setColDefaultValue("");
                    if (ToolUtil.isNotEmpty(defaultValue)) {
                        isDefaultValue = (Boolean) defaultValue.get("isDefaultValue");
                    }
                    // A source reference is resolved only when defaultValue exists and its
                    // isDefaultValue flag is true. Otherwise the column keeps the empty default.
                    if (ToolUtil.isNotEmpty(defaultValue) && ToolUtil.isNotEmpty(isDefaultValue) && isDefaultValue) {
                        // The from entry is written to a JSON string and parsed back to turn the
                        // raw map into a ComponentReference.
                        ComponentReference from = JSONObject.parseObject(JSON.toJSONString(defaultValue.get("from")), ComponentReference.class);
                        ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
                        if (ToolUtil.isNotEmpty(fromComponentData)) {
                            resultValue.setColDefaultValue(fromComponentData.getRenderValue());
                        } else {
                            resultValue.setColDefaultValue("");
                        }
                    }
                    cols.add(resultValue);
                }
                moduleMap.put("cols", cols);
                // value值处理结果保存，一个组件存在多个value值的情况，需要传入dataItem参数进行区分处理
                valueVisitor.visit(editTableIns, ctx, null);
                // 获取value值处理结果，从value值处理结果里面获取对应的dataItem处理结果
                String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                // dataName is the table's own value expression as the template uses it to find the
                // rows the blank row joins.
                moduleMap.put("dataName", dataName);
                List<String> valueItem = new ArrayList<>();
                valueItem.add("value");
                // When the table's value item has status NONE, unReferences tells the template
                // that the value is not bound to any data.
                if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(editTableIns, ctx, valueItem))) {
                    moduleMap.put("unReferences", true);
                }
            } else {
                isId = false;
            }
        } else {
            isId = false;
        }
        moduleMap.put("isId", isId);
        renderCore.registerParam(moduleMap);
        // 完成渲染
        RenderResult renderResult = renderCore.render();
        // When rendering fails, no method is registered.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }


    /**
     * 递归展开多级表头，返回所有叶子列
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Parent columns are replaced by their leaves, recursively. For example, [A,
        // P{isParent:true, children:[B, C]}] gives [A, B, C], and P itself is dropped. A column
        // whose isParent is missing or false is kept as a leaf.
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                JSONArray allChildCols = getAllColumns(colObj.getJSONArray("children"));
                for (Object childCol : allChildCols) {
                    JSONObject childColObj = (JSONObject) childCol;
                    allColumns.add(childColObj);
                }
            } else {
                allColumns.add(colObj);
            }
        }

        return allColumns;
    }


}
