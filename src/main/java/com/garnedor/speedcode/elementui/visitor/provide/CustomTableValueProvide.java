/*
 * Builds the generated-code expressions that read a custom table component's data. visit stores
 * the component, context and params in fields that every other method reads, so it must run first;
 * prototype scope gives each injection its own copy of that state. getDataItemValue looks at the
 * first data item: "data" and "value" go to getSelectAndTableData, "item" goes to getItemData, and
 * "checked" gives a boolean row flag. A second item names a column id, which is resolved against
 * the component_cols prop into that column's field.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.analysismodel.reference.ColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 自定义表格需要单独处理的方法
 */
@Component("com.garnedor.elementui.JXDElCustomTable.value")
@Scope("prototype")
public class CustomTableValueProvide implements ValueVisitor {

    /**
     * Filled only by visit; these are dereferenced without null checks, so calling other methods
     * first throws NullPointerException.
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

    /**
     * Always the table's data variable (prefix, instance key, _DATA suffix); dataItems does not
     * affect the result.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps each column id to its field, plus a fixed checked entry; e.g. cols
        // [{id:"c1",field:"name"}] give {c1=name, checked=checked}, and a repeated id keeps the
        // last field.
        JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
        List<ColsAnalysis> colsList = cols.toJavaList(ColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        colsList.forEach(col -> {
            map.put(col.getId(), col.getField());
        });
        map.put("checked", "checked");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String getDefaultValue() {
        // An empty array literal as the table's initial value.
        return "[]";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // A first item other than the four cases leaves data with no type and no render value.
            switch (dataItem) {
                case "data":
                case "value":
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
                case "item":
                    getItemData(dataItems, data, dataItem);
                    break;
                case "checked":
                    data.setDataType(ComponentData.DataTypeEnum.BOOLEAN);
                    // The current row variable is prefix, instance key and "Item", so this reads
                    // that row's checked flag.
                    data.setRenderValue(getThisPrefix() + lcdpComponent.getInstanceKey() + "Item.checked");
                    break;
                default:
                    break;
            }
        } else {
            // With no data items the whole table is returned as an object array, rendered exactly
            // like the "value" path.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("value");
            data.setRenderValue(
                    ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Switches to the _SELF prefix only when params holds a non-empty SELF entry; otherwise
        // the _THIS prefix is used.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        // "data" renders with the _TABLE_DATA_CHECKED suffix, while "value" renders with _DATA.
        if("data".equals(dataItem)){
            currDataItem.add("data");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem);
        }

        // Exactly two items, e.g. ["value","c1"], select one column; paths of length one or three
        // or more return the whole array.
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            getColData(dataItems, data, dataValue, cols);
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    private void getItemData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        currDataItem.add("item");
        // The row expression uses the "Item" suffix, matching the row variable used for "checked".
        String dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "Item", currDataItem);

        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            // Every column is scanned, so a repeated id ends with the last match; the type becomes
            // that column's dataType string, and if no id matches the render value stays unset.
            for (Object col: cols) {
                JSONObject colObj = (JSONObject) col;
                if(colObj.getString("id").equals(dataItems.get(1))){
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
     * Turns an array expression into an inline function that projects one field; e.g. dataValue x
     * and field name give a function that pushes each item.name into result. The first matching id
     * wins because of the return, and the source becomes READONLY because the result is a derived
     * copy. Empty cols or no match leaves data unchanged.
     */
    private void getColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        if (ToolUtil.isNotEmpty(cols)) {
            List<ColsAnalysis> colsList = cols.toJavaList(ColsAnalysis.class);
            for (ColsAnalysis col:colsList) {
                if(col.getId().equals(dataItems.get(1))){
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    data.setRenderValue("function(){\n" + "let result = [];" + dataValue + ".forEach((item) => result.push(item." + col.getField() + "));return result;}()");
                    return;
                }
            }
        }
    }
}
