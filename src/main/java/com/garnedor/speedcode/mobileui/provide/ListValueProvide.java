/*
 * Turns data-item paths of a mobile list component into render expressions for the generated
 * front-end code. The bean is prototype-scoped and `visit` must run first, because every other
 * method reads the component, context and params it stores. `getDataItemValue` dispatches on the
 * first path segment to the page, total, or row/selection branches. Each branch asks
 * `ComponentDataUtil.getComponentDataRender` for a base expression, then either appends a property
 * access or wraps it in an inline JavaScript function. `setValue` and `getComponentColMapping`
 * read the same stored component to give the assignment target and the column id-to-field map.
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
 * @description 移动端列表组件自定义实现值拓展类
 */
@Component("com.garnedor.mobileui.JXDMobileList.value")
@Scope("prototype")
public class ListValueProvide implements ValueVisitor {
    /**
     * Set only by visit; setValue and getComponentColMapping dereference it directly, so calling
     * them before visit throws NullPointerException.
     */
    private LcdpComponent lcdpComponent;
    /**
     * Read only by getThisPrefix, where the presence of the SELF key switches the generated prefix
     * from this to self.
     */
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * 保存组件、上下文及参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        // Plain storage with no validation; since the bean is prototype-scoped, each instance is
        // bound to the one component it was visited with.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取组件数据项值
     *
     * @param dataItems 数据项
     * @return 组件数据
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // If the first segment matches no case, this object is returned with neither type nor
        // render value set.
        ComponentData data = new ComponentData();
        // With no path segments the whole list is returned: the ListData render keyed by the item
        // segment, typed as an array of objects.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // Examples: ["page","size"] yields the page expression plus ".size"; ["item","c1"]
            // yields the field of column c1 on the current row; ["value"] yields the whole
            // ListData array.
            switch (dataItem) {
                case "page":
                    this.getPageData(dataItems, data);
                    break;
                case "total":
                    data.setDataType(ComponentData.DataTypeEnum.INTEGER);
                    // Unlike the other branches, the caller's full path list is passed through
                    // unchanged as the data-item argument.
                    data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "total", dataItems));
                    break;
                case "value":
                // Both keys share one handler, which uses dataItem to choose between the row
                // expression and the ListData expression.
                case "item":
                    this.getSelectAndTableData(dataItems, data, dataItem);
                    break;
                default:
                    break;
            }
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("item");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "ListData", currDataItem));
        }
        return data;
    }

    /**
     * 获取组件分页数据
     *
     * @param dataItems 数据项
     * @param data      组件数据
     * @throws LcdpException 封装异常信息
     */
    private void getPageData(List<String> dataItems, ComponentData data) throws LcdpException {
        // The page base expression is always requested with a fresh ["page"] list, whatever
        // sub-segments the caller passed.
        List<String> pageDataItem = new ArrayList<>();
        pageDataItem.add("page");
        String pageValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "page", pageDataItem);
        // Exactly two segments select one property of the page object. A second segment other than
        // current, size or total leaves the type INTEGER but sets no render value. One segment, or
        // three or more, returns the whole page object.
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
     * 获取表格数据或选择组件数据
     *
     * @param dataItems 数据项
     * @param data      组件数据
     * @param dataItem  数据
     * @throws LcdpException 封装异常信息
     */
    private void getSelectAndTableData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        // Both the item and the value paths are marked as writable component data.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        String dataValue;
        List<String> currDataItem = new ArrayList<>();
        // The same single-entry list is reused below for the CheckDataType lookup, so this choice
        // also decides which check-type expression is rendered.
        if (dataItem.equals("item")) {
            currDataItem.add("item");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "item", currDataItem);
        } else {
            currDataItem.add("value");
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "ListData", currDataItem);
        }
        // This is a JavaScript expression, not a Java value; the generated function compares it
        // with 'list' at runtime.
        String checkDataType = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "CheckDataType", currDataItem);
        // The second segment is matched against the id of each entry in the component_cols
        // property.
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            // The loop does not stop at a match, so with duplicate ids the last matching column
            // wins. If no id matches, the type stays ARRAY_PRIMARY and no render value is set.
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    if (dataItem.equals("item")) {
                        // For a single row only a property read is needed: with field "name" the
                        // result is the item expression plus ".name".
                        data.setRenderValue(dataValue + "." + colObj.getString("field"));
                    } else {
                        // Generated function: when the data has a non-zero length and the check
                        // type is 'list', it returns an array of each row's field. Otherwise the
                        // rows' fields are joined with commas into a string, since += on the
                        // initial [] converts it to a string; rows with fields "a" and "b" give
                        // "a,b". When the length is zero or absent, it reads the field directly
                        // off the data as one object.
                        data.setRenderValue("function(){\n" +
                                "let result = [];\n" +
                                "if(" + dataValue + ".length){\n" +
                                "if(" + checkDataType + "===" + "'list'){" +
                                dataValue + ".forEach((item) => result.push(item." + colObj.getString("field") + "));" +
                                "}else{" +
                                dataValue + ".forEach((item,index) => {" +
                                "result += item." + colObj.getString("field") + ";\n" +
                                "if(index !== " + dataValue + ".length - 1){result += ','}" +
                                "});" +
                                "}" +
                                "}else{\n" +
                                "result = " + dataValue + "." + colObj.getString("field") + "}" +
                                "return result;" +
                                "}()");
                    }
                    // Replaces the ARRAY_PRIMARY set above with the matched column's own dataType
                    // string.
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else {
            // Without a column segment, the whole row or ListData expression is returned as an
            // array of objects.
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            data.setRenderValue(dataValue);
        }
    }

    /**
     * 获取操作列数据项值
     *
     * @param dataItems 数据项
     * @param data      组件数据
     * @param dataValue 数据表达式
     * @param cols      组件属性字段
     */
    private void getOptColData(List<String> dataItems, ComponentData data, String dataValue, JSONArray cols) {
        // Builds an inline function over the rows of dataValue for the column whose id equals the
        // second segment. It returns at the first match, so later duplicates are never seen. Empty
        // cols or no matching id leave data untouched.
        if (ToolUtil.isNotEmpty(cols)) {
            List<TableOptColsAnalysis> colsList = cols.toJavaList(TableOptColsAnalysis.class);
            for (TableOptColsAnalysis col : colsList) {
                if (col.getId().equals(dataItems.get(1))) {
                    data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                    // A row-summary column with a formula pushes that formula evaluated per row,
                    // with the row bound to `row`. Any other column pushes `item.<field>`.
                    if (col.getRowSummary() && ToolUtil.isNotEmpty(col.getRowCalculate())) {
                        data.setRenderValue("function(){\n" +
                                "let result = [];" + dataValue +
                                ".forEach((row) => result.push(" + col.getRowCalculate().getEditFormulaReplace() + "));" +
                                "return result;}" +
                                "()");
                    } else {
                        data.setRenderValue("function(){\n" + "let " +
                                "result = [];" + dataValue + ".forEach((item) => " +
                                "result.push(item." + col.getField() + "));" +
                                "return result;}" +
                                "()");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Supplies no clear-value entries; callers receive null.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    /**
     * 组件多选时组装赋值方法-数据项形式
     *
     * @param dataItems 数据项列表
     * @return 赋值代码
     */
    public String setValue(List<String> dataItems) {
        // The path argument is not used. The target is the prefix, then the instance key, then the
        // list-item-data suffix; the prefix is self only when params carries the SELF key.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._LIST_ITEM_DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Each column id maps to its field; for duplicate ids, the later put overwrites the
        // earlier one.
        JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
        List<FormColsAnalysis> formColsList = cols.toJavaList(FormColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        formColsList.forEach(col -> map.put(col.getId(), col.getField()));
        return map;
    }


    /**
     * 参数中指定了 self 时使用 self 前缀，否则使用 this 前缀
     */
    private String getThisPrefix() {
        // Only whether params holds a non-empty SELF entry matters, not what that entry contains.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // The default is returned as code text: a quoted JavaScript empty string.
        return "''";
    }
}
