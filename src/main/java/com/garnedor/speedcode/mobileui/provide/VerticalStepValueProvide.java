/*
 * Supplies code-generation value expressions for the mobile vertical step component. visit stores
 * the component, ctx and params that the other methods read. getDataItemValue returns the whole
 * step list when the path is empty. Otherwise it switches on the first element: "value" and "item"
 * go through getSelectAndTableData, which can narrow to one column configured in the
 * component_cols prop, and current, size, total and activeIndex yield INTEGER renders. setValue
 * targets the _LIST_ITEM_DATA variable, and getComponentColMapping maps each configured column id
 * to its field.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.analysismodel.form.FormColsAnalysis;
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
 * 垂直步骤条组件-值获取弹窗操作配置生成
 *
 */
@Component("com.garnedor.mobileui.JXDMobileVerticalStep.value")
@Scope("prototype")
public class VerticalStepValueProvide implements ValueVisitor {
    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    /**
     * 步骤条备选项值获取
     * @param dataItem 属性组数
     * @return
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItem) throws LcdpException {
        // An unrecognised first element returns this ComponentData with nothing set on it.
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItem)) {
            String dataItemName = dataItem.get(0);
            // A switch on a String throws NullPointerException if the first path element is null.
            switch (dataItemName) {
                // 表格组件
                case "value":
                case "item":
                    getSelectAndTableData(dataItem, data, dataItemName);
                    break;
                // For the four integer keys, the key itself is the render suffix and the full
                // path, not just the key, is passed on.
                case "current":
                    // 分页 页码
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                            "current", dataItem));
                    break;
                case "size":
                    // 分页 每页显示条目个数
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                            "size", dataItem));
                    break;
                case "total":
                    // 总数
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                            "total", dataItem));
                    break;
                case "activeIndex":
                    // 当前步骤
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                            "activeIndex", dataItem));
                    break;
                default:
                    break;
            }

        } else {
            // An empty or null path returns the whole step list: the "stepData" suffix at path
            // ["item"], typed ARRAY_OBJECT.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currentDataItem = new ArrayList<>();
            currentDataItem.add("item");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                    "stepData", currentDataItem));
        }
        return data;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取this
     * @return
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认值
     * @return
     */
    @Override
    public String getDefaultValue() {
        return "''";
    }

    /**
     * 设置选中值
     * @param list 属性参数组
     * @return
     * @throws LcdpException
     */
    @Override
    public String setValue(List<String> list) throws LcdpException {
        // The list is ignored; the target uses the _LIST_ITEM_DATA suffix together with the
        // this/self prefix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._LIST_ITEM_DATA.getType();
    }

    /**
     * This fills the caller's ComponentData in place; the DATA source is set first, and later
     * branches only change type and render value.
     */
    private void getSelectAndTableData(List<String> dataItem, ComponentData data, String dataItemName) throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        // "item" renders the "item" suffix and passes it through dealPrefixThis; "value" renders
        // the "stepData" suffix at path ["value"].
        if (dataItemName.equals("item")) {
            currDataItem.add("item");
            dataValue = ComponentDataUtil.dealPrefixThis(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "item", currDataItem));
        } else {
            // 取value
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                    "stepData", currDataItem);
        }
        // CheckDataType is rendered with the same currDataItem path, so its path is ["item"] or
        // ["value"] depending on the branch.
        String checkDataType = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                "CheckDataType", currDataItem);
        // A two-element path names a column id in the second slot, which is matched against the id
        // of each entry in component_cols.
        if (dataItem.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols;

            cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            // Every matching column overwrites the render value and type, so with duplicate ids
            // the last one wins; if none matches, the type stays ARRAY_PRIMARY and no render value
            // is set.
            for (Object col : cols) {
                if (((JSONObject) col).getString("id").equals(dataItem.get(1))) {
                    if (dataItemName.equals("item")) {
                        // Example: dataValue X with field title renders X.title.
                        data.setRenderValue(dataValue + "." + ((JSONObject) col).getString("field"));
                    } else {
                        // The generated function works as follows. For a non-empty array it
                        // collects the field into an array when CheckDataType is 'list'. Otherwise
                        // it joins the values with commas, because += turns the initial [] into a
                        // string; items titled a and b give "a,b". When length is falsy, it reads
                        // the field directly from the value.
                        data.setRenderValue("function(){\n" + "let result = []" + ";\n"
                                + "if(" + dataValue + ".length){\n"
                                + "if(" + checkDataType + "==='list'){" + dataValue
                                + ".forEach((item) => result.push(item." + ((JSONObject) col).getString("field") + "));"
                                + "}else{" + dataValue + ".forEach((item,index) => {result += item."
                                + ((JSONObject) col).getString("field") + ";\n"
                                + "if(index !== " + dataValue + ".length - 1){result += ','}});}}"
                                + "else{\n"
                                + "result = " + dataValue + "." + ((JSONObject) col).getString("field") + "}" + "return result;}()");
                    }
                    // The column's own dataType string replaces the ARRAY_PRIMARY set above.
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else if (dataItemName.equals("item")) {
            // With a one-element ["item"] path, the single current item is returned as an OBJECT.
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
            data.setRenderValue(dataValue);
        } else {
            // With a one-element ["value"] path, the whole value list is returned as ARRAY_OBJECT.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取组件列名映射
     * @return
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        JSONArray cols;
        // component_cols is cast to a JSONArray and converted to FormColsAnalysis entries; each id
        // maps to its field, and with duplicate ids the later entry wins.
        cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
        List<FormColsAnalysis> formColsList = cols.toJavaList(FormColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        formColsList.forEach(col -> map.put(col.getId(), col.getField()));
        return map;
    }

    /**
     * 清空值获取
     * @param list 属性参数组
     * @return
     * @throws LcdpException
     */
    @Override
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return null;
    }
}
