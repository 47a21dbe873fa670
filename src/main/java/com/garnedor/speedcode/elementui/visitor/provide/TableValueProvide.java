/*
 * Provides value expressions for a table component, built from the component's props opt_cols,
 * hidden_cols, columnSummary and columnCalculate. visit stores the component, context and
 * parameters that the other methods read. getDataItemValue routes on the first path element to
 * helpers for checked or full rows, per-column projections, pagination, totals and column
 * summaries. Each helper fills the single ComponentData passed in. Column projections are emitted
 * as immediately invoked JavaScript functions that walk the row array and collect either a field
 * or a row formula.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData.DataItemSourceEnum;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData.DataTypeEnum;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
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
 * @Description 表格value visitor
 */
@Component("com.garnedor.elementui.JXDElTable.value")
@Scope("prototype")
public class TableValueProvide implements ValueVisitor {
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String setValue(List<String> dataItems) {
        // Writes address the whole _DATA value. The prefix comes from getThisPrefix, and dataItems
        // is not read.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Both props are cast straight to JSONArray, so they must be JSON arrays or absent.
        JSONArray colsJson = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        JSONArray hiddenJson = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
        Map<String, String> map = new HashMap<>(16);
        if (ToolUtil.isNotEmpty(colsJson)) {
            // Visible columns come from TableFieldUtil rather than the raw prop. Row-summary
            // columns are left out, and each kept column maps its id to its field.
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            colsList.forEach(col -> {
                if (!col.getRowSummary()) {
                    map.put(col.getId(), col.getField());
                }
            });
        }
        if (ToolUtil.isNotEmpty(hiddenJson)) {
            // Hidden columns are read directly from the prop and put after the visible ones, so a
            // hidden column with a duplicate id replaces the visible mapping.
            List<TableOptColsAnalysis> hiddenColsList = hiddenJson.toJavaList(TableOptColsAnalysis.class);
            hiddenColsList.forEach(col -> map.put(col.getId(), col.getField()));
        }
        Boolean sumRowExist = (Boolean) lcdpComponent.getProps().get("columnSummary");
        // Summary fields are added only when columnSummary is true and columnCalculate lists
        // columnFields. Each field maps to itself, for example amount to amount.
        if (null != sumRowExist && sumRowExist) {
            JSONObject sumRow = (JSONObject) lcdpComponent.getProps().get("columnCalculate");
            if (null != sumRow && ToolUtil.isNotEmpty(sumRow.get("columnFields"))) {
                JSONArray columnFields = sumRow.getJSONArray("columnFields");
                for (int i = 0; i < columnFields.size(); i++) {
                    map.put(columnFields.getString(i), columnFields.getString(i));
                }
            }
        }
        // The pagination keys are put last, so they replace any column whose id is page, pageSize
        // or total.
        map.put("page", "page");
        map.put("pageSize", "pageSize");
        map.put("total", "total");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }


    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Uses _SELF only when params has a non-empty entry under the SELF key; otherwise it uses
        // _THIS.
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }

        return thisPrefix;
    }

    public String getDefaultValue() {
        // The default is an empty array literal.
        return "[]";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // This shared result is filled by the chosen helper. A first element that matches no case
        // returns it with nothing set.
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // Routes on the first element. For example, ["pagination", "page"] goes to
            // getPageData, and ["value", "c1"] becomes a projection of column c1 over the full
            // data.
            switch (dataItem) {
                case "summary":
                    getSummaryData(dataItems, data);
                    break;
                case "pagination":
                    this.getPageData(dataItems, data);
                    break;
                case "total":
                    data.setDataType(DataTypeEnum.INTEGER);
                    // total renders with the _TABLE_TOTAL suffix and passes the whole path on
                    // unchanged.
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_TOTAL.getType(), dataItems));
                    break;
                case "data":
                case "value":
                    this.getSelectAndTableData(dataItems, data, dataItem);
                    break;
                default:
                    break;
            }
        } else {
            // An empty or null path means the whole table value, rendered under the value item
            // with the _DATA suffix.
            data.setDataType(DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }

    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        data.setDataItemSource(DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        // data reads the checked rows (_TABLE_DATA_CHECKED) and value reads the full data (_DATA).
        // The result is the row array expression used below.
        if (dataItem.equals("data")) {
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem);
        }
        // Exactly two elements select one column. Visible columns are searched first and hidden
        // columns second, so a hidden match overwrites the render value and also sets that
        // column's data type. If no id matches, the render value stays unset. One element, or
        // three or more, returns the whole row array.
        if (dataItems.size() == 2) {
            data.setDataType(DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("opt_cols");
            JSONArray hiddenCols = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
            this.getOptColData(dataItems, data, dataValue, cols);
            this.getHiddenColData(dataItems, data, dataValue, hiddenCols);
        } else {
            data.setDataType(DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    private void getHiddenColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray hiddenCols) {
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenCols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : hiddenColsList) {
                // Stops at the first hidden column whose id equals the second path element.
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataType(col.getDataType());
                    data.setDataItemSource(DataItemSourceEnum.READONLY);
                    // Example: with dataValue rendered as rows and field name, the output is
                    // function(){ let result = [];rows.forEach((item) =>
                    // result.push(item.name));return result;}()
                    data.setRenderValue("function(){\n" +
                            "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));return result;}()");
                    return;
                }
            }
        }
    }

    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        if (ToolUtil.isNotEmpty(cols)) {
            // Searches the expanded column list from TableFieldUtil; the raw cols array is only
            // checked for being non-empty.
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(DataItemSourceEnum.READONLY);
                    // A row-summary column with a row formula pushes that formula evaluated for
                    // each row. The formula text must refer to the current row as row, which is
                    // the arrow parameter name used here.
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        data.setRenderValue("function(){\n" +
                                "let result = [];" + dataValue +
                                ".forEach((row) => result.push(" + col.getRowCalculate().getEditFormulaReplace() + "));return result;}()");
                        return;
                    }
                    data.setRenderValue("function(){\n" +
                            "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));return result;}()");
                    return;
                }
            }
        }
    }

    private void getPageData(List<String> dataItems, ComponentData data) throws LcdpException {
        List<String> pageDataItem = new ArrayList<>();
        pageDataItem.add("pagination");
        // Builds the pagination object expression under the pagination item; the second path
        // element picks its property.
        String pageValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_PAGE_DATA.getType(), pageDataItem);
        if (dataItems.size() == 2) {
            data.setDataType(DataTypeEnum.INTEGER);
            data.setDataItemSource(DataItemSourceEnum.DATA);
            // page reads .current, pageSize reads .size and total reads .TableTotal. Any other
            // second element leaves the render value unset, although the type is already INTEGER.
            if ("page".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".current");
            } else if ("pageSize".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".size");
            } else if ("total".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".TableTotal");
            }
        } else {
            data.setDataType(DataTypeEnum.OBJECT);
            data.setDataItemSource(DataItemSourceEnum.DATA);
            data.setRenderValue(pageValue);
        }
    }

    private void getSummaryData(List<String> dataItems, ComponentData data) {
        // The second element names a summed field: sum(amount) becomes the property amount of the
        // instance's ColumnFieldsAssignment object. Every occurrence of "sum(" and ")" is removed,
        // not only the outer pair.
        if (dataItems.size() == 2) {
            data.setDataType(DataTypeEnum.DOUBLE);
            data.setDataItemSource(DataItemSourceEnum.READONLY);
            data.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ColumnFieldsAssignment." + dataItems.get(1).replace("sum(", "").replace(")", ""));
        } else {
            // Any other path length returns the whole summary object.
            data.setDataType(DataTypeEnum.OBJECT);
            data.setDataItemSource(DataItemSourceEnum.READONLY);
            data.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ColumnFieldsAssignment");
        }
    }

    private JSONArray getAllCols(JSONArray cols) {
        JSONArray allCols = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                JSONArray allChildCols = this.getAllCols(colObj.getJSONArray("children"));
                for (Object childCol : allChildCols) {
                    JSONObject childColObj = (JSONObject) childCol;
                    allCols.add(childColObj);
                }
            } else {
                allCols.add(colObj);
            }
        }
        return allCols;
    }


    private String isThisCol(List<String> dataItems, JSONObject colObj) {
        if (colObj.getString("id").equals(dataItems.get(1))) {
            if (dataItems.size() == 3 && "tableAddAssignment".equals(dataItems.get(2))) {
                return "data." + colObj.getString("field");
            }
            if (Boolean.TRUE.equals(colObj.getBoolean("rowSummary")) && ToolUtil.isNotEmpty(colObj.get("rowCalculate"))) {
                return ("function(){\n" +
                        "let result = '';" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._TABLE_DATA_CHECKED.getType() + '.' +
                        "forEach((row) => result +=`${" + colObj.getJSONObject("rowCalculate").getString("editFormulaReplace") + "},`);return result.substring(0,result.length-1);}()");
            } else {
                return ("function(){\n" +
                        "let result = '';" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._TABLE_DATA_CHECKED.getType() + '.' +
                        "forEach((item) => result +=`${item." + colObj.getString("field") + "},`);return result.substring(0,result.length-1);}()");
            }
        }
        return "false";
    }
}
