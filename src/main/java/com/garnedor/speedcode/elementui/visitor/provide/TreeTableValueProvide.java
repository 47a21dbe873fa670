/*
 * Produces code for a generated tree table's value: reading one column's values from checked rows
 * or from the full data, naming its data variable for assignments, and mapping column ids to data
 * field names. visit stores the component, context and params, and every later call except
 * getDefaultValue and getClearValue reads them, so it must run first on each prototype instance.
 * Column lookups search the opt_cols prop first and then hidden_cols. There, the two fixed ids for
 * node id and parent id fall back to the fields id and pid. getValue joins the checked rows'
 * values into a comma-separated string. getDataItemValue collects them into arrays, using
 * packageTreeField for tree data.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.TableFieldUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 树状表格value值提供者
 */
@Component("com.garnedor.elementui.JXDElTreeTable.value")
@Scope("prototype")
public class TreeTableValueProvide implements ValueVisitor {

    /**
     * State captured by visit; no other state is kept between calls.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Source text for an empty JavaScript array, used as the table's initial value.
     */
    public String getDefaultValue() {
        return "[]";
    }

    /**
     * dataItems is read by position: index 1 holds a column id or a sum(...) expression, and an
     * optional index 2 equal to tableAddAssignment asks for a per-row reference instead of an
     * aggregate. Fewer than two items, or an id that matches neither column list, falls back to
     * the component's data reference.
     */
    public String getValue(List<String> dataItems) throws LcdpException {
        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() >= 2) {
            // opt_cols holds the visible columns and is searched first; hidden_cols is searched
            // only when no visible column matches.
            JSONArray cols = (JSONArray) this.lcdpComponent.getProps().get("opt_cols");
            JSONArray hiddenCols = (JSONArray) this.lcdpComponent.getProps().get("hidden_cols");
            // A sum( marker skips the column lookup. sum(total) becomes the self prefix, the
            // instance key, ColumnFieldsAssignment. and total, because every sum( and every
            // closing parenthesis is stripped.
            if (dataItems.get(1).contains("sum(")) {
                return CodePrefix._SELF.getType() + this.lcdpComponent.getInstanceKey() + "ColumnFieldsAssignment." + dataItems.get(1).replace("sum(", "").replace(")", "");
            }
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    // tableAddAssignment yields a bare reference on the row object named data, for
                    // example data.amount for a column whose field is amount.
                    if (dataItems.size() == 3 && "tableAddAssignment".equals(dataItems.get(2))) {
                        return "data." + colObj.getString("field");
                    }
                    // rowSummary must be present and true. A column with rowSummary but no
                    // rowCalculate falls through to the plain field join below.
                    if (ToolUtil.isNotEmpty(colObj.get("rowSummary")) && colObj.getBoolean("rowSummary")) {
                        // 当开启了整行求和，返回的数据需要根据求合公式计算
                        if (ToolUtil.isNotEmpty(colObj.get("rowCalculate"))) {
                           // Builds an immediately invoked function that evaluates the edited
                           // formula for each checked row inside a template literal and adds a
                           // comma after each result. It then strips the final comma, so rows
                           // giving 3 and 5 yield the string 3,5.
                           return "function(){\n" +
                                "let result = '';" +
                                CodePrefix._SELF.getType() +
                                lcdpComponent.getInstanceKey() +
                                CodeSuffix._TABLE_DATA_CHECKED.getType() +
                                ".forEach((row) => result +=`${" +
                                colObj.getJSONObject("rowCalculate").getString("editFormulaReplace") +
                                "},`);" +
                                "return result.substring(0,result.length-1);" +
                                "}()";
                        }
                    }
                    // Same join over the column's field: two checked rows with values a and b
                    // produce a,b. No checked rows produce an empty string, since substring(0,-1)
                    // on an empty string is empty.
                    return "function(){\n" +
                            "let result = '';" +
                            CodePrefix._SELF.getType() +
                            lcdpComponent.getInstanceKey() +
                            CodeSuffix._TABLE_DATA_CHECKED.getType() +
                            ".forEach((item) => result +=`${item." +
                            colObj.getString("field") +
                            "},`);" +
                            "return result.substring(0,result.length-1);" +
                            "}()";
                }
            }

            // Reached only when no opt_cols entry matched the id.
            for (Object col : hiddenCols) {
                JSONObject colObj = (JSONObject) col;
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    // Fills a missing field for the two fixed ids by writing into the props JSON
                    // object itself, so the default id or pid stays in the component's props for
                    // later calls.
                    if (ToolUtil.isEmpty(colObj.get("field"))) {
                        if (colObj.getString("id").equals("jxd-tree-table-fix-id")) {
                            colObj.put("field", "id");
                        } else if (colObj.getString("id").equals("jxd-tree-table-fix-pid")) {
                            colObj.put("field", "pid");
                        }
                    }
                    if (dataItems.size() == 3 && "tableAddAssignment".equals(dataItems.get(2))) {
                        return "data." + colObj.getString("field");
                    }
                    // Unlike opt_cols, hidden columns get no row-summary handling and always use
                    // the field join.
                    return "function(){\n" +
                            "let result = '';" +
                            CodePrefix._SELF.getType() +
                            lcdpComponent.getInstanceKey() +
                            CodeSuffix._TABLE_DATA_CHECKED.getType() +
                            ".forEach((item) => result +=`${item." +
                            colObj.getString("field") +
                            "},`);" +
                            "return result.substring(0,result.length-1);" +
                            "}()";
                }
            }
        }
        // Fallback rendering through ComponentBindUtil with the data suffix, reached with fewer
        // than two items or an unmatched id.
        return ComponentBindUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType());
    }


    /**
     * 设置值
     *
     * @param dataItems 属性值
     * @return 设置树状表格值的方法
     */
    public String setValue(List<String> dataItems) throws LcdpException {
        // 设置当前组件设置值的函数名
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Builds id-to-field entries from both column lists. Hidden entries are put later, so they
        // overwrite visible ones that share an id.
        JSONArray colsJson = (JSONArray) this.lcdpComponent.getProps().get("opt_cols");
        JSONArray hiddenJson = (JSONArray) this.lcdpComponent.getProps().get("hidden_cols");
        Map<String, String> map = new HashMap<>(16);
        if (ToolUtil.isNotEmpty(colsJson)) {
            // Visible columns come from TableFieldUtil, not the raw JSON; the raw array is only
            // checked for emptiness.
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), this.lcdpComponent);
            colsList.forEach(col -> {
                String s = map.put(col.getId(), col.getField());
            });
        }
        if (ToolUtil.isNotEmpty(hiddenJson)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenJson.toJavaList(TableOptColsAnalysis.class);
            hiddenColsList.forEach(col -> {
                // Each hidden column maps its id to its declared field. Unlike getValue and
                // getHiddenColData, no id or pid default is filled in here for the fixed ids.
                if ("jxd-tree-table-fix-id".equals(col.getId())) {
                    map.put("jxd-tree-table-fix-id", col.getField());
                } else if ("jxd-tree-table-fix-pid".equals(col.getId())) {
                        map.put("jxd-tree-table-fix-pid", col.getField());
                    }else {
                        map.put(col.getId(), col.getField());
                    }
            });
        }
        // Ensures id and pid keys exist, each mapped to itself, unless a column already used id or
        // pid as its id.
        if (!map.containsKey("id")) {
            map.put("id", "id");
        }
        if (!map.containsKey("pid")) {
            map.put("pid", "pid");
        }
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    // 获取this前缀
    private String getThisPrefix() {
        // Uses the self prefix only when params is non-empty and holds a non-empty self entry;
        // otherwise it uses the this prefix.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(this.params)) {
            Object self = this.params.get(CodePrefix.SELF.getType());
            if (ToolUtil.isNotEmpty(self)) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // With no items, the whole table data is returned as ARRAY_OBJECT. Otherwise the first
        // item chooses the source and a second item narrows the result to one column.
        ComponentData data = new ComponentData();
        // 获取表格类型、字段名属性
        if (ToolUtil.isNotEmpty(dataItems)) {
           this.getSelectAndTableData(dataItems, data, dataItems.get(0));
        } else {
            // dataItems为空时获取表格数据
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }

    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        // Starts as DATA; a two-item request below replaces it with READONLY.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        boolean isTreeTableValue = false;
        // 判断是什么类型，选中、中间数据
        if (dataItem.equals("data")) {
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(),
                    currDataItem);
        } else {
                // 获取表格中间数据
                isTreeTableValue = true;
                currDataItem.add("value");
                dataValue = ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(),
                        currDataItem);

        }
        // Exactly two items gives one column's values as ARRAY_PRIMARY. Any other count returns
        // the whole source, typed ARRAY_OBJECT for checked rows and TREE_OBJECT for full data.
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
            JSONArray cols = (JSONArray) this.lcdpComponent.getProps().get("opt_cols");
            JSONArray hiddenCols = (JSONArray) this.lcdpComponent.getProps().get("hidden_cols");
            // Visible columns are tried first, then hidden ones, and each sets the render value
            // only on an id match. If both match, the hidden column's expression replaces the
            // visible one; if neither matches, no render value is set.
            this.getOptColData(dataItems, data, dataValue, cols, isTreeTableValue);
            this.getHiddenColData(dataItems, data, dataValue, hiddenCols, isTreeTableValue);
        } else {
            data.setDataType(dataItem.equals("data") ? ComponentData.DataTypeEnum.ARRAY_OBJECT : ComponentData.DataTypeEnum.TREE_OBJECT);
            data.setRenderValue(dataValue);
        }
    }


    /**
     * For the fixed id and pid columns, the field is forced to id or pid whatever field is
     * declared.
     */
    private void getHiddenColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray hiddenCols, boolean isTreeData) {
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenCols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : hiddenColsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    String colField = col.getField();
                    if (col.getId().equals("jxd-tree-table-fix-id")) {
                        colField = "id";
                    } else if (col.getId().equals("jxd-tree-table-fix-pid")) {
                            colField = "pid";
                        }
                    if (isTreeData) {
                        // Registers the packageTreeField helper in the context before emitting a
                        // call to it, so the generated code defines what it invokes.
                        ComponentDataUtil.addPackageTreeFieldMethod(this.ctx);
                        data.setRenderValue("function(){\n" +
                                "let result = [];\n" +
                                CodePrefix._SELF.getType() +
                                "packageTreeField" +
                                "(result, " +
                                dataValue +
                                ", '" +
                                colField +
                                "');\n" +
                                "return result;" +
                                "}()");
                    } else {
                        // Flat rows: pushes each item's field, so rows whose code values are A and
                        // B give the array [A, B].
                        data.setRenderValue("function(){\n" +
                                "let result = [];" +
                                dataValue +
                                ".forEach((item) => result.push(item." +
                                colField +
                                "));" +
                                "return result;" +
                                "}()");
                    }
                    // Stops at the first matching id, so later entries with the same id are
                    // ignored.
                    return;
                }
            }
        }
    }

    /**
     * Matches against the TableFieldUtil column list, but only after the raw opt_cols array has
     * been found non-empty.
     */
    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols, boolean isTreeData) {
        if (ToolUtil.isNotEmpty(cols)) {
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), this.lcdpComponent);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    if (isTreeData) {
                        ComponentDataUtil.addPackageTreeFieldMethod(this.ctx);
                        data.setRenderValue("function(){\n" +
                                "let result = [];\n" +
                                CodePrefix._SELF.getType() +
                                "packageTreeField" +
                                "(result, " +
                                dataValue +
                                ", '" +
                                col.getField() +
                                "');\n" +
                                "return result;" +
                                "}()");
                    } else {
                        data.setRenderValue("function(){\n" +
                                "let result = [];" +
                                dataValue +
                                ".forEach((item) => result.push(item." +
                                col.getField() +
                                "));" +
                                "return result;" +
                                "}()");
                    }
                    // The first matching id wins; the remaining columns are not examined.
                    return;
                }
            }
        }
    }
}
