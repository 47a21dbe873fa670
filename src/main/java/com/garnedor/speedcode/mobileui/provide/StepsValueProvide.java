/*
 * Supplies value bindings for a data-bound steps component whose columns are listed in the
 * component_cols array of its props. visit stores the component, context and params that all other
 * methods read, so it must run first on each prototype instance. getDataItemValue chooses a render
 * expression by the first data item: "value" uses StepsData, "item" uses item, and no items uses
 * ListData. When a column id follows, it appends that column's field and takes the column's
 * dataType. setValue targets the list-item data variable.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.form.FormColsAnalysis;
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
 * 绑定数据的“步骤条”组件的数据信息提供类
 *
 */
@Component("com.garnedor.mobileui.JXDMobileSteps.value")
@Scope("prototype")
public class StepsValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public Map<String, String> getComponentColMapping() {
        // component_cols must be present, since a null array fails at toJavaList; a repeated id
        // keeps the field of its last column.
        JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
        List<FormColsAnalysis> formColsList = cols.toJavaList(FormColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        formColsList.forEach(col ->  map.put(col.getId(), col.getField()));
        return map;
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Starts blank, so a first data item other than "value" or "item" returns a ComponentData
        // with nothing set.
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            switch (dataItem) {
                case "value":
                case "item":
                    getSelectAndTableData(dataItems, data, dataItem);
                    break;
                default:
                    break;
            }
        } else {
            // Without data items the whole list is bound as an array of objects; the item source
            // is not set in this branch.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("item");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "ListData", currDataItem));
        }
        return data;
    }

    public String getDefaultValue() {
        return "''";
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // No clear value is produced: callers receive null, not an empty list.
        return null;
    }

    public String setValue(List<String> dataItems) throws LcdpException {
        // Target is the prefix, the instance key and the _LIST_ITEM_DATA suffix; dataItems is not
        // read.
        return getThisPrefix() + lcdpComponent.getInstanceKey()
                + CodeSuffix._LIST_ITEM_DATA.getType();
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取绑定数据的数据项值
     * @param dataItems  当前组件的某一数据项
     * @param data  组件数据信息对象
     * @param dataItem  数据项
     * @throws LcdpException
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        // "item" renders with the item suffix; the only other caller value, "value", renders from
        // StepsData.
        if (dataItem.equals("item")) {
            currDataItem.add("item");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "item", currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "StepsData", currDataItem);
        }
        // Two items mean a column lookup: for ["value","c1"] and a column {id:"c1", field:"title",
        // dataType:"STRING"}, the render becomes the StepsData expression + ".title" and the type
        // "STRING". With no matching id the type stays ARRAY_PRIMARY and no render value is set;
        // if several match, the last wins.
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    data.setRenderValue(dataValue + "." + colObj.getString("field"));
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else {
            // One item, or three or more, binds the whole expression as an array of objects.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取前缀
     *
     * @return String 前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Both params and its SELF entry must pass ToolUtil.isNotEmpty before _SELF replaces the
        // _THIS prefix.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }
}
