/*
 * Turns references to a person-selection table component's data items into generated JavaScript
 * expressions. visit stores the component, context and params, and every other method reads them,
 * so visit must run first. getDataItemValue sends "data" and "value" references to
 * getSelectAndTableData. That method renders either the checked-rows expression or the value
 * expression, and for a two-element path narrows it to one column by searching the opt_cols props
 * and then the hidden_cols props. getComponentColMapping reads the same two props to map column
 * ids to data fields. getClearValue chooses the reset value's type.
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
 * 人员表单选
 *
 */
@Component("com.garnedor.elementui.JXDSelectPersonTable.value")
@Scope("prototype")
public class SelectPersonTableValueProvide implements ValueVisitor {

    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 传递的数据
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    /**
     * 初始化数据
     * @param lcdpComponent lcdp组件
     * @param ctx ctx
     * @param params 参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Only assigns fields, with no checks; the bean is prototype-scoped, so each instance
        // holds the state of one component.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 对组件属性赋值
     * @param dataItems 引用的数据源
     * @return JSX 表达式
     */
    public String setValue(List<String> dataItems) {
        // dataItems is ignored: the assigned target is always the prefix, the instance key and the
        // _DATA suffix, i.e. the whole selected-rows value.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取组件表格字段与数据字段的映射 <字段唯一标识,数据字段标识>
     *
     * @return 组件表格字段与数据字段的映射
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // 表格选项列
        JSONArray colsJson = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        // 隐藏列 在编辑列中隐藏
        JSONArray hiddenJson = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
        // Maps column id to data field; hidden columns are added after option columns, so a hidden
        // column with the same id replaces the option column's entry.
        Map<String, String> map = new HashMap<>(16);
        // 编辑列
        if (ToolUtil.isNotEmpty(colsJson)) {
            // colsJson is only checked for emptiness; the option column list itself comes from
            // TableFieldUtil, while hidden columns below are parsed straight from their JSON.
            List<TableOptColsAnalysis> colsList = TableFieldUtil
                    .getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            // 遍历表格 选项列
            colsList.forEach((col -> {
                // Columns flagged as row summaries are left out of the mapping.
                if (!col.getRowSummary()) {
                    map.put(col.getId(), col.getField());
                }
            }));
        }

        // 隐藏列
        if (ToolUtil.isNotEmpty(hiddenJson)) {
            // Hidden columns are parsed with fastjson and all added, with no row-summary filter.
            List<TableOptColsAnalysis> hiddenColsList = hiddenJson.toJavaList(TableOptColsAnalysis.class);
            hiddenColsList.forEach(col -> {
                map.put(col.getId(), col.getField());
            });
        }
        return map;
    }

    /**
     * 获取清除某个数据项时应重置的数据项数据
     *
     * @param dataItems 引用的数据源
     * @return 值
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // 获取当前数据项状态
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus =
                ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        // 若数据项为引用状态，则获取组件引用
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            // When the value item is quoted, the quoted data config supplies the reset value's
            // type.
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            // 根据引用获取数据项数据配置的值
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            // The quote only changes the type: the render value is still the component's own _DATA
            // expression. If no config value is found, the default below is used.
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(),
                        ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                        CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }

        // Without a usable quote, the value is reset as an array of objects, matching the "[]"
        // default.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.ARRAY_OBJECT,
                ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

    /**
     * 设置首ref
     *
     * @return thisPrefix
     */
    private String getThisPrefix() {
        // Uses _THIS unless params holds a non-empty entry under the SELF key, in which case it
        // uses _SELF.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认的数据项值配置
     * @return 默认值
     */
    public String getDefaultValue() {
        // An empty JavaScript array literal, since the value is a list of selected rows.
        return "[]";
    }

    /**
     * 根据数据项显示公式
     *
     * @param dataItems 引用的数据源
     * @return 显示数据
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Only the first element picks the branch; any first element other than "data" or "value"
        // returns this empty ComponentData with no type or render value.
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
            // 数据源
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            // With no path, the whole value array is returned as an array of objects.
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(
                    ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                            currDataItem));
        }
        return data;
    }

    /**
     * 获取选择值和表格选择值
     *
     * @param dataItems 引用的数据源
     * @param data 值
     * @param dataItem 组件选项数据
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        // Source starts as DATA and becomes READONLY once a column match derives a computed
        // expression.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        // "data" renders the checked-table expression (_TABLE_DATA_CHECKED); "value" renders the
        // _DATA expression.
        if (dataItem.equals("data")) {
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                    CodeSuffix._TABLE_DATA_CHECKED.getType(), currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                    CodeSuffix._DATA.getType(), currDataItem);
        }
        // Exactly two elements means the second is a column id, e.g. ["value","c1"] yields one
        // value per row for column c1; paths of length one or three or more return the whole
        // array.
        if (dataItems.size() == 2) {
            // ARRAY_PRIMARY is the default for a column projection; a matching hidden column
            // overrides it with its own type.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            // 表格选项列
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("opt_cols");
            // 隐藏列 在编辑列中隐藏
            JSONArray hiddenCols = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
            // Option columns are searched first and hidden columns second, so an id present in
            // both ends up with the hidden column's expression. If neither matches, the render
            // value stays unset.
            getOptColData(dataItems, data, dataValue, cols);
            getHiddenColData(dataItems, data, dataValue, hiddenCols);
        } else {
            // 数据源
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取隐藏列数据
     *
     * @param dataItems 引用的数据源
     * @param data 值
     */
    private void getHiddenColData(List<String> dataItems, ComponentData data, String dataValue,
                                  JSONArray hiddenCols) {
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenCols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : hiddenColsList) {
                // Matches on the second path element; the first matching column wins because of
                // the break.
                if (col.getId().equals(dataItems.get(1))) {
                    // Hidden columns supply their own data type, unlike option columns.
                    data.setDataType(col.getDataType());
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // Builds an immediately called function that maps each row to one field. With
                    // dataValue X and field name it renders "function(){\nlet result =
                    // [];X.forEach((item) => result.push(item.name));return result;}()".
                    data.setRenderValue("function(){\nlet result = [];"
                            + dataValue
                            + ".forEach((item) => result.push(item."
                            + col.getField() + "));return result;}()");
                    break;
                }
            }
        }
    }

    /**
     * 获取编辑列数据
     *
     * @param dataItems 引用的数据源
     * @param data 值
     * @param cols 表格选项列
     */
    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        if (ToolUtil.isNotEmpty(cols)) {
            List<TableOptColsAnalysis> colsList = cols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : colsList) {
                // The type stays ARRAY_PRIMARY here; option columns never set their own type.
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // A row-summary column with a calculation pushes the formula text evaluated
                    // once per row. The arrow parameter is named row, so the formula can refer to
                    // row.
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        data.setRenderValue("function(){\nlet result = [];"
                                + dataValue
                                + ".forEach((row) => result.push("
                                + col.getRowCalculate().getEditFormulaReplace() + "));return result;}()");
                        break;
                    }
                    // Other matching columns project the plain field, the same as in the
                    // hidden-column case.
                    data.setRenderValue("function(){\nlet result = [];"
                            + dataValue
                            + ".forEach((item) => result.push(item."
                            + col.getField() + "));return result;}()");
                    break;
                }
            }
        }
    }
}
