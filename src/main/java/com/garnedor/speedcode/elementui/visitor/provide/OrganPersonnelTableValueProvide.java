/*
 * Maps an organisation-personnel table component to generated-code expressions for its rows and
 * columns. getComponentColMapping reads the opt_cols and hidden_cols props into a map from column
 * id to field. getDataItemValue resolves paths such as ["value"], ["data"] or ["value", columnId]:
 * the first item picks all rows or only the checked rows, and a second item narrows the result to
 * one column. That column is read by an inline JavaScript function built by getOptColData and then
 * getHiddenColData. Most methods read the component and context that visit stores, so visit must
 * run first on each prototype-scoped instance.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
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
 * 组织信息组件表格value
 *
 **/
@Component("com.garnedor.elementui.JXD-ORGAN-PERSONNEL-ElTable.value")
@Scope("prototype")
public class OrganPersonnelTableValueProvide implements ValueVisitor {

    /**
     * 组件数据
     */
    private LcdpComponent lcdpComponent;

    /**
     * 附带参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Both props are cast directly to fastjson JSONArray, so a prop stored as any other type
        // throws ClassCastException.
        JSONArray colsJson = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        JSONArray hiddenJson = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
        Map<String, String> map = new HashMap<>(16);
        if (ToolUtil.isNotEmpty(colsJson)) {
            // Visible columns come from TableFieldUtil rather than the raw JSON. Columns flagged
            // as row summaries are left out of the mapping.
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            colsList.forEach(col -> {
                if (!col.getRowSummary()) {
                    map.put(col.getId(), col.getField());
                }
            });
        }
        // Hidden columns are added after the visible ones, so a hidden column with the same id
        // replaces the visible column's field.
        if (ToolUtil.isNotEmpty(hiddenJson)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenJson.toJavaList(TableOptColsAnalysis.class);
            hiddenColsList.forEach(col -> map.put(col.getId(), col.getField()));
        }
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Quoted, resolvable values keep the quote's data type; all others are typed ARRAY_OBJECT.
        // The render text is the same _DATA value render in both cases.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.ARRAY_OBJECT, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

    /**
     * 根据当前模式获取前缀
     *
     * @return thisPrefix
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // An empty array literal in generated source, matching the ARRAY_OBJECT row data.
        return "[]";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // An unknown first item returns this object with nothing set. An empty list returns all
        // rows typed ARRAY_OBJECT, and no data source is set on that branch.
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            switch (dataItem) {
                case "data":
                case "value":
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
                default:
                    break;
            }
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }

    /**
     * 根据选择的数据类型获取数据
     *
     * @param dataItems 数据项
     * @param data      要返回的数据
     * @param dataItem  选择的数据项
     * @throws LcdpException 异常
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        String dataValue;
        List<String> currDataItem = new ArrayList<>();
        // "data" renders only the checked rows through the _TABLE_DATA_CHECKED suffix; "value"
        // renders all rows through _DATA.
        if (dataItem.equals("data")) {
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem);
        }
        // Exactly two items narrow the result to one column. One item, or three or more, return
        // the whole row array, so any third item is ignored.
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("opt_cols");
            JSONArray hiddenCols = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
            // Visible columns are matched first and hidden columns second, so when an id is in
            // both lists the hidden column's render and type win. If neither list has the id, the
            // type is ARRAY_PRIMARY and the render value stays unset.
            this.getOptColData(dataItems, data, dataValue, cols);
            this.getHiddenColData(dataItems, data, dataValue, hiddenCols);
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取隐藏列数据
     *
     * @param dataItems  数据项
     * @param data       要返回的数据
     * @param dataValue  数据表数据
     * @param hiddenCols 隐藏列数据
     */
    private void getHiddenColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray hiddenCols) {
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenCols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : hiddenColsList) {
                // Only the first column whose id equals the second data item is used, and that
                // column's own data type replaces ARRAY_PRIMARY.
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataType(col.getDataType());
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // For a dataValue V and a field name, this yields function(){ let result =
                    // [];V.forEach((item) => result.push(item.name));return result;}(), a function
                    // called in place that evaluates to the column's values.
                    data.setRenderValue("function(){\n" + "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));" + "return result;}()");
                    break;
                }
            }
        }
    }

    /**
     * 获取自定义列值
     *
     * @param dataItems 数据项
     * @param data      要返回的数据
     * @param dataValue 数据表值
     * @param cols      操作列
     */
    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        if (ToolUtil.isNotEmpty(cols)) {
            List<TableOptColsAnalysis> colsList = cols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // A row-summary column with a calculation pushes its edited formula for each
                    // row, with the current row bound to the name row. Any other matched column
                    // pushes item.field. The type stays ARRAY_PRIMARY, as set by
                    // getSelectAndTableData.
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        data.setRenderValue("function(){\n" + "let result = [];" + dataValue + ".forEach((row) => result.push(" + col.getRowCalculate().getEditFormulaReplace() + "));" + "return result;}()");
                    } else {
                        data.setRenderValue("function(){\n" + "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));" + "return result;}()");
                    }
                    break;
                }
            }
        }
    }
}
