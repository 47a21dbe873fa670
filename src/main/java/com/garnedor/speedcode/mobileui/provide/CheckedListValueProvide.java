/*
 * Builds the expressions that generated mobile page code uses to read a checked-list component's
 * data: its paging state, its rows, its checked rows and single column values from them. The
 * framework calls visit first to store the component, context and params, and every other method
 * reads those fields. getDataItemValue routes on the first path element to a private helper. The
 * helper asks ComponentDataUtil for the base expression, then either returns it or, for a column
 * picked by id from the component_cols prop, appends that column's field or wraps it in an inline
 * script function.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.form.FormColsAnalysis;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup a fresh instance, so the fields stored by visit belong to one
 * component and are not shared with other components.
 */
@Component("com.garnedor.mobileui.JXDMobileCheckedList.value")
@Scope("prototype")
public class CheckedListValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // The first path element picks the branch and later elements refine it; for example
        // ["page","size"] yields the page expression plus ".size". An unknown first element
        // returns a ComponentData with nothing set.
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            switch (dataItem) {
                case "page":
                    getPageData(dataItems, data);
                    break;
                case "total":
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, this.ctx, "total", dataItems));
                    break;
                case "value":
                    // Both value and checked go through getCheckedData, which uses the element
                    // itself to choose between the ListData and Checked sources.
                    getCheckedData(dataItems, data, dataItem);
                    break;
                case "item":
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
                case "checked":
                    getCheckedData(dataItems, data, dataItem);
                    break;
                default:
                    break;
            }
        } else {
            // With no path at all, the whole list is returned as an object array, resolved through
            // the ListData key with an item path.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("item");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, this.ctx, "ListData", currDataItem));
        }
        return data;
    }

    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return null;
    }

    /**
     * 获取翻页信息
     *
     * @param dataItems 数据项
     */
    private void getPageData(List<String> dataItems, ComponentData data) throws LcdpException {
        // The page expression is always resolved with a one-element page path, whatever the caller
        // passed. Exactly two elements select current, size or total appended to it; any other
        // length returns the whole page object. A second element outside those three sets the type
        // to INTEGER but leaves the render value unset.
        List<String> pageDataItem = new ArrayList<>();
        pageDataItem.add("page");
        String pageValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "page", pageDataItem);
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.INTEGER);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            if ("current".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".current");
            } else if ("size".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".size");
            } else if ("total".equals(dataItems.get(1))) {
                data.setRenderValue(pageValue + ".total");
            }
        } else {
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            data.setRenderValue(pageValue);
        }
    }

    /**
     * 获取选择和表格数据
     *
     * @param dataItems 数据项
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        // With two elements, the item expression gets the field of the column whose id equals the
        // second element, and the type becomes that column's dataType. If no column matches, the
        // type stays ARRAY_PRIMARY and no render value is set.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        currDataItem.add("item");
        String dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "item", currDataItem);
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            // Each entry must be a JSON object with id, field and dataType; a null prop makes the
            // loop throw NullPointerException.
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                // The loop does not stop at a match, so when two columns share an id the later one
                // wins.
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    data.setRenderValue(dataValue + "." + colObj.getString("field"));
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取选中数据
     *
     * @param dataItems 数据项
     */
    private void getCheckedData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        // The checked path reads the Checked source and the value path reads ListData. The same
        // one-element path is then reused to fetch CheckDataType, which the generated script
        // compares with 'list' at run time.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        if (dataItem.equals("checked")) {
            currDataItem.add("checked");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "Checked", currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "ListData", currDataItem);
        }
        String checkDataType = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "CheckDataType", currDataItem);
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    // The script runs in the page. For a non-empty array it collects each row's
                    // field into an array when CheckDataType is 'list', otherwise it joins them
                    // into a comma string; for anything without a length it reads the field off
                    // dataValue as a single row. With rows [{code:'a'},{code:'b'}] and field code,
                    // list mode gives ['a','b'] and the other mode gives 'a,b', because adding a
                    // string to the empty array turns result into a string.
                    data.setRenderValue("function(){\n" +
                            "let result = [];\n" +
                            "if(" + dataValue + ".length){\n" +
                            "if("+checkDataType+"==='list'){" + dataValue + ".forEach((item) => result.push(item." + colObj.getString("field") + "));" +
                            "}else{"+dataValue+".forEach((item,index) => {result += item." + colObj.getString("field") + ";\n"+
                            "if(index !== "+dataValue+".length - 1){" +
                            "result += ','}});}}else{\n" +
                            "result = " + dataValue + "." + colObj.getString("field") + "}" +
                            "return result;}()");
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else {
            // Without a column id, the raw checked or list expression is returned as an object
            // array.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取操作列表数据
     *
     * @param dataItems 数据项
     */
    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        // Stops at the first operation column whose id equals the second path element. A
        // row-summary column with a formula maps each row through the formula text, which refers
        // to the loop variable row. Other columns take the field from each item. Empty cols leave
        // data untouched.
        if (ToolUtil.isNotEmpty(cols)) {
            List<TableOptColsAnalysis> colsList = cols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        data.setRenderValue("function(){\n" +
                                "let result = [];" + dataValue + ".forEach((row) => result.push(" + col.getRowCalculate().getEditFormulaReplace() + "));" +
                                "return result;}()");
                    } else {
                        data.setRenderValue("function(){\n" +
                                "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));" +
                                "return result;}()");
                    }
                    return;
                }
            }
        }
    }

    public String setValue(List<String> dataItems) {
        // The variable name is the getThisPrefix prefix, then the instance key, then the list-item
        // data suffix; dataItems does not affect it.
        return this.getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._LIST_ITEM_DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps each column id to its field; because it is a HashMap, a duplicate id keeps the
        // field of the last such column.
        JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
        List<FormColsAnalysis> formColsList = cols.toJavaList(FormColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        formColsList.forEach(col -> map.put(col.getId(), col.getField()));
        return map;
    }

    /**
     * 获取组件实例化变量命名前缀
     *
     * @return 变量命名前缀
     */
    private String getThisPrefix() {
        // The prefix switches from _THIS to _SELF only when params holds a non-empty SELF entry.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // Returns the source text of an empty JavaScript string literal, not an empty Java string.
        return "''";
    }
}
