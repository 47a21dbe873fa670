/*
 * Builds the expression that reads or writes the data of a merge-table component. visit stores the
 * component, context and parameters, and getValue and setValue read them, so they must run after
 * it. getValue can resolve a column id against the opt_cols prop, or fall back to the whole-data
 * render. getThisPrefix adds a this or self prefix to every result.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 动态多单元格表格取值Provide
 *
 */
@Component("com.garnedor.echart.JXDElMergeTable.value")
@Scope("prototype")
public class MergeTableValueProvide implements ValueVisitor {

    /**
     * With prototype scope Spring creates a new instance per lookup, so the state that visit sets
     * belongs to one use.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> list) throws LcdpException {
        if(ToolUtil.isNotEmpty(list)) {
            // Only a two-entry list, with the column id at index 1, selects one column; a list of
            // any other size gets the whole-data expression.
            if (list.size() != 2) {
                return getThisPrefix() + ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType());
            }
            // The cast throws ClassCastException if opt_cols holds anything but a JSONArray.
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("opt_cols");
            if(ToolUtil.isEmpty(cols)) {
                return getThisPrefix() + ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType());
            } else {
                //获取ID和字段的Map
                Map<String, String> fieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(lcdpComponent);
                for (Object col : cols) {
                    // Each entry is turned into TableOptColsAnalysis through JSON, and the first
                    // column whose id equals list.get(1) wins.
                    TableOptColsAnalysis colObj = JSONObject.parseObject(JSONObject.toJSONString(col), TableOptColsAnalysis.class);
                    if (ToolUtil.isNotEmpty(colObj) && colObj.getId().equals(list.get(1))) {
                        String field;
                        if ("array".equals(colObj.getDataType())) {
                            // For list [a, c1] and column c1 with dataType array and field
                            // user_name, the result is prefix + instanceKey + _DATA + "." + _CHILD
                            // + "." + underlineToCamel of user_name.
                            field = CodeSuffix._CHILD.getType() + "." + SpeedCodeStringUtil.underlineToCamel(colObj.getField());
                        } else {
                            // Other columns use the mapped name when their field is a key of
                            // fieldIdNameMap, and otherwise the raw field.
                            if (ToolUtil.isNotEmpty(colObj.getField()) && ToolUtil.isNotEmpty(fieldIdNameMap) && fieldIdNameMap.containsKey(colObj.getField())) {
                                field = fieldIdNameMap.get(colObj.getField());
                            } else {
                                field = colObj.getField();
                            }
                        }
                        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType() + "." + field;
                    }
                }
            }
        }
        // Reached for an empty list, or when no column id matches.
        return getThisPrefix() + ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType());
    }

    /**
     * Ignores the list and returns the path of the whole data object, with no field.
     */
    public String setValue(List<String> list) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 内部方法，取被绑定的组件位于顶层还是子表中，如果是子表中，则返回self否则返回this
     *
     * @return
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The check reads the key named by SELF but switches to the _SELF prefix when its value is
        // non-empty.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }
}
