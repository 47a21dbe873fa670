/*
 * Builds the script expressions that generated code uses to read a table component's values, such
 * as rows, checked rows, one column, the current row, pagination, totals and column sums. visit
 * must run first, because every other method reads the component, context and params it stores,
 * with no null check. getDataItemValue switches on the first data item and hands off to private
 * helpers. Each helper fills a ComponentData with a data type, a source (DATA or READONLY) and a
 * render string, and a second item narrows the result to one column or page field.
 * getComponentColMapping separately maps column ids to field names from the same column props.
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
 * vxe-table的值的访问者
 */
@Component("com.garnedor.elementui.JXDElVxeTable.value")
@Scope("prototype")
public class VxeTableValueProvide implements ValueVisitor {

    /**
     * The component whose props and instance key feed every expression, set only by visit.
     */
    private LcdpComponent lcdpComponent;
    /**
     * Read only by getThisPrefix, to choose between the _THIS and _SELF prefixes.
     */
    private Map<String, Object> params;
    /**
     * Passed through to ComponentDataUtil.getComponentDataRender by the helpers.
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Ignores dataItems. The result is the prefix chosen by getThisPrefix, then the instance key,
     * then the _DATA suffix, which names the table's data variable.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取组件的在方法参数中的映射
     *
     * @return {@link Map}<{@link String}, {@link String}>
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // opt_cols设置的列
        JSONArray colsJson = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        // hidden_cols 隐藏列
        JSONArray hiddenJson = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
        // Later puts overwrite earlier ones. A hidden column with the same id as an opt column
        // replaces it, and page, pageSize and total are put last, so they win over any column key
        // with those names.
        Map<String, String> map = new HashMap<>(16);
        // The raw opt_cols array is only tested for emptiness. The columns actually mapped come
        // from TableFieldUtil.getRealAllTableFieldList.
        if (ToolUtil.isNotEmpty(colsJson)) {
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            colsList.forEach(col -> {
                // 如果是行统计列，则跳过
                if (!col.getRowSummary()) {
                    map.put(col.getId(), col.getField());
                }
            });
        }
        if (ToolUtil.isNotEmpty(hiddenJson)) {
            // Hidden columns are converted straight from the prop JSON rather than through
            // TableFieldUtil, and none of them are filtered out.
            List<TableOptColsAnalysis> hiddenColsList = hiddenJson.toJavaList(TableOptColsAnalysis.class);
            hiddenColsList.forEach(col -> {
                String s = map.put(col.getId(), col.getField());
            });
        }

        // A missing columnSummary prop counts as false.
        Boolean sumRowExist = (Boolean) lcdpComponent.getProps().get("columnSummary");
        if (null != sumRowExist && sumRowExist) {
            // 行合计里面的字段也放入映射
            JSONObject sumRow = (JSONObject) lcdpComponent.getProps().get("columnCalculate");
            if (null != sumRow && ToolUtil.isNotEmpty(sumRow.get("columnFields"))) {
                JSONArray columnFields = sumRow.getJSONArray("columnFields");
                for (int i = 0; i < columnFields.size(); i++) {
                    // Each summed field maps to itself, for example "amount" to "amount".
                    map.put(columnFields.getString(i), columnFields.getString(i));
                }
            }
        }
        // 分页等的传参字段固定
        map.put("page", "page");
        map.put("pageSize", "pageSize");
        map.put("total", "total");
        return map;
    }


    /**
     * Returns null for any input, so callers must handle null rather than an empty list.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }


    /**
     * get this prefix
     *
     * @return the string
     */
    private String getThisPrefix() {
        // Defaults to _THIS. It switches to _SELF only when params holds a non-empty value under
        // the SELF key, so null params or a missing key keep _THIS.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // An empty array literal, matching the array shape of the table data.
        return "[]";
    }

    /**
     * get属性
     *
     * @return {@link ComponentData}
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // 创建一个 ComponentData 对象
        ComponentData data = new ComponentData();

        // 如果 dataItems 不为空
        if (ToolUtil.isNotEmpty(dataItems)) {
            // 获取 dataItems 的第一个数据项
            String dataItem = dataItems.get(0);

            // 根据数据项的值进行不同的操作
            switch (dataItem) {
                // A first item that matches no case leaves data as freshly constructed, with no
                // type or render value.
                case "summary":
                    // 获取汇总数据
                    getSummaryData(dataItems, data);
                    break;
                case "pagination":
                    // 获取分页数据
                    getPageData(dataItems, data);
                    break;
                case "total":
                    // 获取总数数据
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    // The total is rendered with the _TABLE_TOTAL suffix. Any further items are
                    // passed on to the render helper unchanged.
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_TOTAL.getType(), dataItems));
                    break;
                case "curRowData":
                    // 获取当前行数据
                    getCurRowDataData(dataItems, data);
                    break;
                case "checkSuccess":
                    // 获取校验是否成功的数据
                    data.setDataType(ComponentData.DataTypeEnum.BOOLEAN);
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
                    // Emits an async IIFE that awaits the component's ValidEvent method with a
                    // callback that sets tableCheck to true, and the expression yields true only
                    // if that callback ran. For instance key "t1" it awaits
                    // self.t1ValidEvent(...). The "self." prefix is hard-coded here rather than
                    // taken from getThisPrefix.
                    data.setRenderValue("await (async function(){\nlet tableCheck = false;\nawait self." + lcdpComponent.getInstanceKey() + "ValidEvent(() => {\n" +
                            "tableCheck = true\n" +
                            "},false);\n" +
                            "return tableCheck\n" +
                            "})()\n");
                    break;
                // Both items share one helper, which uses the item name to choose the checked rows
                // or the full data.
                case "data":
                case "value":
                    // 获取选择和表格数据
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
            }
        } else {
            // 处理当 dataItems 为空的情况
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);

            // With no items, the result is the whole data array rendered as for "value". The data
            // item source is not set on this path.
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem));
        }

        return data;
    }

    /**
     * 获得选择和表格数据
     *
     * @param dataItems 数据项
     * @param data      数据
     * @param dataItem  数据项名称
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        // Set before the branch, so it survives unless a column helper later changes it to
        // READONLY.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        // "data" renders with the _TABLE_DATA_CHECKED suffix and "value" with the _DATA suffix.
        // Either one becomes the array expression that the column helpers iterate.
        if (dataItem.equals("data")) {
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem);
        }

        // Exactly two items means a column id follows. One item, or three or more, returns the
        // whole array as ARRAY_OBJECT.
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            // opt_cols设置的列
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("opt_cols");
            // hidden_cols 隐藏列
            JSONArray hiddenCols = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
            // Opt columns are searched first and hidden columns second, so a hidden column with a
            // matching id overwrites the opt result. If neither matches, the type stays
            // ARRAY_PRIMARY with no render value.
            getOptColData(dataItems, data, dataValue, cols);
            getHiddenColData(dataItems, data, dataValue, hiddenCols);
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取隐藏列数据
     *
     * @param dataItems 数据项
     * @param data      数据
     * @param dataValue 数据值
     * @param hiddenCols 隐藏列
     */
    private void getHiddenColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray hiddenCols) {
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenCols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : hiddenColsList) {
                // The column id is compared with the second data item, and the first match wins.
                if (col.getId().equals(dataItems.get(1))) {
                    // Takes the column's declared data type, whereas an opt-column match keeps the
                    // ARRAY_PRIMARY set by the caller.
                    data.setDataType(col.getDataType());
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // Emits an immediately invoked function that collects one field from every
                    // row. For example, field "name" yields the array of each row's name.
                    data.setRenderValue("function(){\n" +
                            "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));" +
                            "return result;}()");
                    return;
                }
            }
        }
    }

    /**
     * 获得当前行数据数据
     *
     * @param dataItems 数据项
     * @param data      数据
     */
    private void getCurRowDataData(List<String> dataItems, ComponentData data) throws LcdpException {
        List<String> curRowDataItem = new ArrayList<>();
        curRowDataItem.add("curRowData");
        // The current-row expression is rendered with the _CUR_ROW_DATA suffix. The second item,
        // when present, selects one of its fields.
        String curRowValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._CUR_ROW_DATA.getType(), curRowDataItem);
        if (dataItems.size() == 2) {
            List<String> colTypeList = new ArrayList<>();
            colTypeList.add("opt_cols");
            colTypeList.add("hidden_cols");
            // Searches both opt and hidden columns for the field whose id equals the second item.
            String field = TableFieldUtil.getTableFieldById(dataItems.get(1), colTypeList, lcdpComponent);
            // An empty string means no column matched, and data is returned without a type, source
            // or render value.
            if ("".equals(field)) {
                return;
            }
            data.setDataType(TableFieldUtil.getTableFieldTypeByField(field, colTypeList, lcdpComponent));
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            // For field "age" the render value is the current-row expression followed by ".age".
            // The type is looked up from the column's field.
            data.setRenderValue(curRowValue + "." + field);
        } else {
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            data.setRenderValue(curRowValue);
        }
    }

    /**
     * 获得选项列数据
     *
     * @param dataItems 数据项
     * @param data      数据
     * @param dataValue 数据值
     * @param cols      cols
     */
    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        if (ToolUtil.isNotEmpty(cols)) {
            // 使用实际的全部列
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // For a row-summary column with a calculation, the formula text from
                    // getEditFormulaReplace is pasted into the push call, with each record bound
                    // to the name row, so the result holds one computed value per row.
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        data.setRenderValue("function(){\n" +
                                "let result = [];" + dataValue + ".forEach((row) => result.push(" + col.getRowCalculate().getEditFormulaReplace() + "));" +
                                "return result;}()");
                    } else {
                        data.setRenderValue("function(){\n" +
                                "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));" +
                                "return result;}()");
                    }
                    // Stops at the first matching column.
                    return;
                }
            }
        }
    }

    /**
     * 获得分页数据
     *
     * @param dataItems 数据项
     * @param data      数据
     */
    private void getPageData(List<String> dataItems, ComponentData data) throws LcdpException {
        List<String> pageDataItem = new ArrayList<>();
        pageDataItem.add("pagination");
        // The pagination object is rendered with the _TABLE_PAGE_DATA suffix.
        String pageValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_PAGE_DATA.getType(), pageDataItem);
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.INTEGER);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            // The second item selects a property: page becomes .current, pageSize becomes .size
            // and total becomes .TableTotal. Any other name leaves the type INTEGER with no render
            // value.
            if ("page".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".current");
            } else if ("pageSize".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".size");
            } else if ("total".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".TableTotal");
            }
        } else {
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            data.setRenderValue(pageValue);
        }
    }

    /**
     * 获得汇总数据
     *
     * @param dataItems 数据项
     * @param data      数据
     */
    private void getSummaryData(List<String> dataItems, ComponentData data) {
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.DOUBLE);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
            // Removes every "sum(" and ")" from the item. For example, "sum(amount)" becomes the
            // _SELF prefix, the instance key, then "ColumnFieldsAssignment.amount". The _SELF
            // prefix is always used here, whatever params hold.
            data.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ColumnFieldsAssignment." + dataItems.get(1).replace("sum(", "").replace(")", ""));
        } else {
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
            data.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ColumnFieldsAssignment");
        }
    }


}
