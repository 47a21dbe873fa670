/*
 * Builds JavaScript expression strings that read and write the data of an editable table
 * component, as a prototype-scoped value visitor. visit must be called first: it stores the
 * component, context and parameters that every other method reads. getDataItemValue branches on
 * the first data item (summary, pagination, total, curRowData, data/value, checkSuccess) and hands
 * off to private helpers. Each helper fills one ComponentData with a type, a source and a render
 * string, mostly obtained from ComponentDataUtil.getComponentDataRender with a CodeSuffix.
 * getComponentColMapping maps column ids to field names from the component props, and
 * getClearValue takes the value's type from a quoted data config when one resolves.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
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
 * 表格值
 */
@Component("com.garnedor.elementui.JXDElEditTable.value")
@Scope("prototype")
public class EditTableValueProvide implements ValueVisitor {

    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;
    /**
     * 入参
     */
    private Map<String, Object> params;
    /**
     * 上下文
     */
    private Ctx ctx;

    /**
     * Only this method sets the three fields, so calling any other method before visit leaves
     * lcdpComponent null.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String,Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * dataItems is ignored, so every data item writes to the same target: the prefix, then the
     * instance key, then the _DATA suffix.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Both props are cast to JSONArray, and a prop of another type throws ClassCastException.
        // A missing prop yields null, which isNotEmpty skips.
        JSONArray colsJson = (JSONArray)lcdpComponent.getProps().get("opt_cols");
        JSONArray hiddenJson = (JSONArray)lcdpComponent.getProps().get("hidden_cols");
        Map<String, String> map = new HashMap<>(16);
        if (ToolUtil.isNotEmpty(colsJson)) {
            // Visible columns are read through TableFieldUtil, not from colsJson itself; colsJson
            // only decides whether to look them up.
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            colsList.forEach(col -> {
                        // Row-summary columns are left out of the mapping, while hidden columns
                        // below are added without that filter.
                        if (!col.getRowSummary()) {
                            map.put(col.getId(), col.getField());
                        }
                    }
            );
        }
        if (ToolUtil.isNotEmpty(hiddenJson)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenJson.toJavaList(TableOptColsAnalysis.class);
            // Later puts overwrite earlier ones, so a hidden column whose id matches a visible
            // column replaces that column's field.
            hiddenColsList.forEach(col -> map.put(col.getId(), col.getField()));
        }
        // The null check comes before unboxing, so an absent columnSummary prop does not throw.
        Boolean sumRowExist = (Boolean)lcdpComponent.getProps().get("columnSummary");
        if (null != sumRowExist && sumRowExist) {
            JSONObject sumRow = (JSONObject)lcdpComponent.getProps().get("columnCalculate");
            if (null != sumRow && ToolUtil.isNotEmpty(sumRow.get("columnFields")) ) {
                JSONArray columnFields = sumRow.getJSONArray("columnFields");
                for (int i = 0; i < columnFields.size(); i++) {
                    // Each summary field maps to itself; for example, ["amount"] adds amount ->
                    // amount.
                    map.put(columnFields.getString(i), columnFields.getString(i));
                }
            }
        }
        // The pagination keys are added last, so they overwrite any column whose id is page,
        // pageSize or total.
        map.put("page", "page");
        map.put("pageSize", "pageSize");
        map.put("total", "total");
        return map;
    }

    /**
     * Uses the _SELF prefix when params holds a non-empty value under the SELF key. In every other
     * case, including null or empty params, it uses _THIS.
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * A JavaScript empty array literal.
     */
    public String getDefaultValue() {
        return "[]";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // Only the first element picks the branch. A second element, when present, names a column
        // id, a pagination property or a summary field.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            switch (dataItem) {
                // 合计行取值
                case "summary":
                    getSummaryData(dataItems, data);
                    break;
                // 分页角标取值
                case "pagination":
                    getPageData(dataItems, data);
                    break;
                // 数据总量取值
                case "total":
                    // The whole dataItems list is passed with the _TABLE_TOTAL suffix.
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                            CodeSuffix._TABLE_TOTAL.getType(), dataItems));
                    break;
                case "curRowData":
                    getCurRowDataData(dataItems, data);
                    break;
                case "data":
                case "value":
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
                case "checkSuccess":
                    // 取表格校验结果
                    data.setDataType(ComponentData.DataTypeEnum.BOOLEAN);
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
                    // Builds an async IIFE that awaits the component's ValidEvent method with a
                    // callback. tableCheck becomes true only if that method calls the callback, so
                    // otherwise the expression resolves to false. The leading await means the
                    // generated code must run in an async context. It uses the literal "self."
                    // rather than getThisPrefix.
                    data.setRenderValue("await (async function(){\n"
                            + "let tableCheck = false;\n"
                            + "await self." + lcdpComponent.getInstanceKey() + "ValidEvent(() => {\n"
                            + "tableCheck = true\n},false);\n"
                            + "return tableCheck\n"
                            + "})()\n");
                    break;
                // An unrecognised first item returns the ComponentData as newly constructed, with
                // nothing set.
                default:
                    break;
            }
        } else {
            // 未选择数据项 默认返回表编辑表格双向绑定数据
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            // With no data items, this behaves like "value" with no field and yields the whole
            // bound array. Unlike that branch, it leaves the data source unset.
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }

    /**
     * "data" reads the checked rows through _TABLE_DATA_CHECKED. Any other item ("value" from the
     * caller) reads the bound array through _DATA.
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem)
            throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        if (dataItem.equals("data")) {
            // 取表格选中值
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                    CodeSuffix._TABLE_DATA_CHECKED.getType(), currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                    CodeSuffix._DATA.getType(), currDataItem);
        }
        // Exactly two items means a column id was chosen. One item, or three or more, falls
        // through to returning the whole array.
        if (dataItems.size() == 2) {
            // 选择了一个字段
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("opt_cols");
            JSONArray hiddenCols = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
            // Visible columns are searched first, then hidden ones, so if an id matches both, the
            // hidden column's render and type win. If neither matches, the render value stays
            // unset.
            getOptColData(dataItems, data, dataValue, cols);
            getHiddenColData(dataItems, data, dataValue, hiddenCols);
        } else {
            // 没选择字段
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    private void getHiddenColData(List<String> dataItems, ComponentData data, String dataValue,
                                  JSONArray hiddenCols) {

        // 有隐藏字段数据
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenCols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : hiddenColsList) {
                // The first column whose id equals the second data item is used, and break stops
                // the search there.
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataType(col.getDataType());
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // For example, dataValue X and field name produce "function(){ let result =
                    // [];X.forEach((item) => result.push(item.name));return result;}()", which
                    // maps every row to one field.
                    data.setRenderValue("function(){\n"
                            + "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));"
                            + "return result;}()");
                    break;
                }
            }
        }
    }

    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        // 获取绑定数据对应的取值
        if (ToolUtil.isNotEmpty(cols)) {
            List<TableOptColsAnalysis> colsList = TableFieldUtil
                    .getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // For a row-summary column that has a calculation, the edited formula is
                    // evaluated once per row against the variable named row. Any other column
                    // pushes the plain field value.
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        // 合计行字段
                        data.setRenderValue("function(){\n"
                                + "let result = [];" + dataValue + ".forEach((row) => result.push("
                                + col.getRowCalculate().getEditFormulaReplace() + "));"
                                + "return result;}()");
                    } else {
                        data.setRenderValue("function(){\n"
                                + "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));"
                                + "return result;}()");
                    }
                    break;
                }
            }
        }
    }

    /**
     * pageValue is the expression for the table's pagination object; the branches below append a
     * property to it or return it whole.
     */
    private void getPageData(List<String> dataItems, ComponentData data) throws LcdpException {
        List<String> pageDataItem = new ArrayList<>();
        pageDataItem.add("pagination");
        // 取表格支持分页属性
        String pageValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                CodeSuffix._TABLE_PAGE_DATA.getType(), pageDataItem);
        // If the second item is not page, pageSize or total, the type is still INTEGER but the
        // render value stays unset.
        if (dataItems.size() == 2) {
            // 取分页角标某个属性
            data.setDataType(ComponentData.DataTypeEnum.INTEGER);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            if ("page".equals(dataItems.get(1))) {
                // 获取页码
                data.setRenderValue(pageValue + ".current");
            } else if ("pageSize".equals(dataItems.get(1))) {
                // 分页大小
                data.setRenderValue(pageValue + ".size");
            } else if ("total".equals(dataItems.get(1))) {
                // 数据总量
                data.setRenderValue(pageValue + ".TableTotal");
            }
        } else {
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            data.setRenderValue(pageValue);
        }
    }

    /**
     * The current-row expression is resolved first, then narrowed to one field when a column id is
     * given.
     */
    private void getCurRowDataData(List<String> dataItems, ComponentData data) throws LcdpException {
        List<String> curRowDataItem = new ArrayList<>();
        curRowDataItem.add("curRowData");
        String curRowValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                CodeSuffix._CUR_ROW_DATA.getType(), curRowDataItem);
        if (dataItems.size() == 2) {
            //选中当前行的某个字段
            List<String> colTypeList = new ArrayList<>();
            colTypeList.add("opt_cols");
            colTypeList.add("hidden_cols");
            // The column id in the second item is resolved to a field name across both opt_cols
            // and hidden_cols. The data type is then looked up by that field, not by the id.
            String field = TableFieldUtil.getTableFieldById(dataItems.get(1), colTypeList, lcdpComponent);
            data.setDataType(TableFieldUtil.getTableFieldTypeByField(field, colTypeList, lcdpComponent));
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            data.setRenderValue(curRowValue + "." + field);
        } else {
            //未选中字段时取整行数据
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            data.setRenderValue(curRowValue);
        }
    }

    /**
     * Reads from a generated ColumnFieldsAssignment object named after the instance key, always
     * with the _SELF prefix.
     */
    private void getSummaryData(List<String> dataItems, ComponentData data) {
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.DOUBLE);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
            // Every "sum(" and ")" is stripped from the item, so "sum(amount)" becomes the
            // property amount.
            data.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey()
                    + "ColumnFieldsAssignment" + "." + dataItems.get(1).replace("sum(", "").replace(")", ""));
            return;
        }
        // 只有数据项文本取值则拿表格配置Sum格式列对象
        data.setDataType(ComponentData.DataTypeEnum.OBJECT);
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ColumnFieldsAssignment");
    }


    /**
     * dataItems is ignored, and only the status of the "value" item is checked. The render string
     * is the same on both paths; only the data type differs.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            // When the bound value is a QUOTE and the referenced data config resolves, its data
            // type is reused.
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        // The fallback, reached when the value is not a quote or the quote does not resolve,
        // returns the bound array typed ARRAY_OBJECT.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.ARRAY_OBJECT, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));

    }
}
