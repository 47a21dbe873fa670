/*
 * Provides value bindings for the JXDSelectDepTable component, whose columns come from the
 * opt_cols and hidden_cols props. visit stores the component, context and params that every other
 * call reads. getDataItemValue takes a path whose first item is "data" (rendered under the
 * table-checked suffix) or "value" (under the data suffix). One level returns the whole array of
 * row objects, while a second item names a column and produces a JavaScript expression that
 * collects that column from every row. getComponentColMapping builds the id-to-field map from the
 * same two props, and getClearValue takes the cleared value's type from any quoted data
 * configuration.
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
 * JXDSelectDepTable.value
 */
@Component("com.garnedor.elementui.JXDSelectDepTable.value")
@Scope("prototype")
public class SelectDepTableValueProvide implements ValueVisitor {

    /**
     * Set by visit and read by the later calls. Under prototype scope each bean lookup gets its
     * own instance, so uses do not share this state.
     */
    private LcdpComponent lcdpComponent;
    /** 参数 */
    private Map<String, Object> params;
    /**
     * Handed to ComponentDataUtil and DataConfigUtil on every render and data-config lookup.
     */
    private Ctx ctx;
    /**
     * 获取请求参数并赋值
     * @param component
     * @param ctx
     * @param params
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;
    }
    /**
     * 获取变量命名
     *
     * @param dataItems 数据项
     * @return {@link String}
     */
    public String setValue(List<String> dataItems) {
        // Example: params with a non-empty SELF entry gives self prefix + instance key + data
        // suffix; otherwise the this prefix is used.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 返回组件与列之间的映射，key为列id，value为数据项：orm字段或数据项模型定义的字段
     *
     * @return {@link Map}
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        //获取所有可选列和隐藏列，排除汇总列
        JSONArray colsJson = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        // Both props are cast to JSONArray, and each is only processed when ToolUtil reports it
        // non-empty.
        JSONArray hiddenJson = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
        Map<String, String> map = new HashMap<>(16);
        if (ToolUtil.isNotEmpty(colsJson)) {
            //真实属性获取
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            colsList.forEach(col -> {
                if (!col.getRowSummary()){
                    map.put(col.getId(), col.getField());
                }
            });
        }
        if (ToolUtil.isNotEmpty(hiddenJson)){
            List<TableOptColsAnalysis> hiddenColsList = hiddenJson.toJavaList(TableOptColsAnalysis.class);
            // Hidden columns are added after opt columns, so a hidden column with the same id
            // overwrites the opt column's field.
            hiddenColsList.forEach(col -> map.put(col.getId(), col.getField()));
        }
        return map;
    }

    /**
     * 当数据配置变化时，需要清空组件上的绑定值，此时组件绑定值应该为什么值
     *
     * @param dataItems
     * @return {@link List}
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        //获取绑定的数据状态
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        // Only a QUOTE status consults the data configuration. Any other status goes straight to
        // the array-of-objects fallback.
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            //获取绑定值的引用信息
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            //根据绑定值的引用找到数据配置定义的数据，变量的值才是配置的数据
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            // The quoted configuration lends only its data type; the render is still the
            // component's own "value" path under the data suffix. An empty result falls through to
            // the fallback.
            if(ToolUtil.isNotEmpty(quoteData)){
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));

            }
        }
        // Fallback when the value is not a quote or the quote resolves to nothing: the same
        // render, typed as an array of objects to match the "[]" default.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.ARRAY_OBJECT, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

    /**
     * 获取当前变量前缀
     * @return java.lang.String
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Unlike the plain null check in the other select providers, this also treats an empty
        // params map as absent.
        if(ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认值
     *
     * @return {@link String }
     */
    public String getDefaultValue() {
        return "[]";
    }

    /**
     * 获取数据项的返回值，如果dataItemy是data，传入的是字符串的list，
     * 第一层为数据源的id，第二层为data对应的json的key也变成list
     *
     * @param dataItems 数据项
     * @return {@link ComponentData }
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // Example: ["value"] gives the whole value array, and ["data", "c1"] gives column c1 of
        // the table-checked data. A first item other than data or value returns a ComponentData
        // with nothing set.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            switch (dataItem) {
                case "data":
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
                case "value":
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
                default:
                    break;
            }
        } else {
            // With no path at all, the whole value array is returned as ARRAY_OBJECT under the
            // data suffix.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }

    /**
     * @param dataItems     数据项
     * @param data          数据
     * @param dataItem      数据项
     * @description 获取选择器和表格内数据
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        // "data" reads the render under the table-checked suffix. The only other caller value,
        // "value", reads the component value under the data suffix.
        if (dataItem.equals("data")) {
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem);
        }
        // 如果是两级数据，则获取数据源的某一个值
        if (dataItems.size() == 2) {
            // Preset type. A matching hidden column overrides it with its own data type, while a
            // matching opt column keeps it.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            // 数组中存入操作列或隐藏列的值
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("opt_cols");
            JSONArray hiddenCols = (JSONArray) lcdpComponent.getProps().get("hidden_cols");
            // Opt columns are searched before hidden columns, so when both hold the id, the hidden
            // column's render and type win.
            getOptColData(dataItems, data, dataValue, cols);
            getHiddenColData(dataItems, data, dataValue, hiddenCols);
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * Example: for a hidden column with field name and array render X, the render becomes
     * function(){ let result = [];X.forEach((item) => result.push(item.name));return result;}(),
     * with a line break after the opening brace. This is an immediately invoked function returning
     * one value per row, and the first matching id ends the search.
     */
    private void getHiddenColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray hiddenCols) {
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hiddenColsList = hiddenCols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : hiddenColsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataType(col.getDataType());
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    data.setRenderValue("function(){\nlet result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));return result;}()");
                    break;
                }
            }
        }
    }

    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        if (ToolUtil.isNotEmpty(cols)) {
            List<TableOptColsAnalysis> colsList = cols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // The formula is pasted in as the pushed expression and is evaluated against
                    // the loop variable row, unlike the item variable used in the plain field
                    // branch.
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        //汇总列是虚拟生成的，这时用orm的字段找不到对应值，需要用rowCalc得到的计算公式
                        data.setRenderValue("function(){\nlet result = [];" + dataValue + ".forEach((row) => result.push(" + col.getRowCalculate().getEditFormulaReplace() + "));return result;}()");
                    } else {
                        data.setRenderValue("function(){\nlet result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));return result;}()");
                    }
                    // Stops at the first column whose id matches, so later columns with the same
                    // id are never used.
                    break;
                }
            }
        }
    }
}
