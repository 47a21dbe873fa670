/*
 * Generates value expressions for a tree component: its data variable name for assignments, a
 * field mapping built from the standard node keys, and reads of either the full tree data or the
 * checked nodes, optionally narrowed to one field. visit must run first, since it stores the
 * component, context and params that the mapping, read and write methods use. A two-item request
 * projects one field into a flat array. It uses packageTreeField over nested tree data and a plain
 * forEach over checked nodes. When that array is empty, the generated code yields an empty string
 * instead.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.analysismodel.tree.TreeRelativeDataAnalysis;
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
 * 树数据提供者
 *
 */
@Component("com.garnedor.elementui.JXDElTree.value")
@Scope("prototype")
public class TreeValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;
    /**
     * Standard node keys; each is mapped to itself before relativeData entries are applied.
     */
    public static final String ID = "id";
    public static final String PID = "pid";
    public static final String LABEL = "label";
    public static final String LEVEL_NAME = "levelName";
    public static final String SORT = "sort";

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 设置值
     *
     * @param dataItems 属性值
     * @return 设置树值的方法
     */
    public String setValue(List<String> dataItems) {
        // 设置当前组件设置值的函数名
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put(ID, ID);
        map.put(PID, PID);
        map.put(LABEL, LABEL);
        map.put(LEVEL_NAME, LEVEL_NAME);
        map.put(SORT, SORT);
        // relativeData entries are put after the defaults, so an entry with id label replaces the
        // default label mapping and a new id adds a key.
        JSONArray colsJson = (JSONArray) this.lcdpComponent.getProps().get("relativeData");
        if (ToolUtil.isNotEmpty(colsJson)) {
            List<TreeRelativeDataAnalysis> colsList = colsJson.toJavaList(TreeRelativeDataAnalysis.class);
            colsList.forEach(col -> {
                String s = map.put(col.getId(), col.getField());
            });
        }
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String getDefaultValue() {
        return null;
    }

    // 获取this前缀
    private String getThisPrefix() {
        // Uses the self prefix only when params is non-empty and holds a non-empty self entry;
        // otherwise it uses the this prefix.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(this.params)) {
            Object self = this.params.get(CodePrefix.SELF.getType());
            if (ToolUtil.isNotEmpty(self)) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // Empty or null items return the full tree data rendered under the data item, typed
        // TREE_OBJECT.
        if (ToolUtil.isNotEmpty(dataItems)) {
            this.getSelectAndTreeData(dataItems, data, dataItems.get(0));
        } else {
            // dataItems为空时获取中间数据
            data.setDataType(ComponentData.DataTypeEnum.TREE_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("data");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }



    private void getSelectAndTreeData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        List<String> currDataItem = new ArrayList<>();
        String dataValue;
        boolean isTreeValue = false;
        // 判断是什么类型，选中、中间数据
        if ("data".equals(dataItem)) {
            // 获取中间数据
            isTreeValue = true;
            currDataItem.add("data");
            data.setDataType(ComponentData.DataTypeEnum.TREE_OBJECT);
            dataValue = ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), currDataItem);
        } else {
            // 获取选中数据
            currDataItem.add("checkedData");
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            dataValue = ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._TREE_DATA_CHECKED.getType(), currDataItem);
        }
        // Exactly two items replaces the type chosen above with ARRAY_PRIMARY and marks the result
        // READONLY. Other sizes return the whole source expression.
        if (dataItems.size() == 2) {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
            data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
            // Looks the field up in the full mapping, so the second item may be a standard key
            // such as label or any relativeData id.
            Map<String, String> treeColMapping = getComponentColMapping();
            this.getColData(dataItems, data, dataValue, treeColMapping, isTreeValue);
        } else {
            data.setRenderValue(dataValue);
        }
    }

    private void getColData(List<String> dataItems, ComponentData data, String dataValue, Map<String,String> treeColMapping, boolean isTreeData) {
        String fieldId = dataItems.get(1);
        if (ToolUtil.isNotEmpty(treeColMapping)) {
            // An id absent from the mapping leaves the render value unset.
            if (treeColMapping.containsKey(fieldId)) {
                if (isTreeData) {
                    // Registers packageTreeField in the context before the generated code calls
                    // it.
                    ComponentDataUtil.addPackageTreeFieldMethod(this.ctx);
                    // Flattens nested tree data into result through the helper. The mapped field
                    // name is passed as a quoted string, so a mapping to name emits 'name'.
                    data.setRenderValue("function(){\n" +
                            "let result = [];\n" +
                            CodePrefix._SELF.getType() +
                            "packageTreeField" +
                            "(result, " +
                            dataValue +
                            ", " +
                            "'" + treeColMapping.get(fieldId) +
                            "');\n" +
                            "return result.length > 0 ? result : '';" +
                            "}()");
                } else {
                    // Checked nodes form a flat array, so nodes with ids 1 and 2 give [1, 2]. No
                    // checked nodes give an empty string rather than an empty array.
                    data.setRenderValue("function(){\n" +
                            "let result = [];" +
                            dataValue +
                            ".forEach((item) => result.push(item." +
                            treeColMapping.get(fieldId) +
                            "));" +
                            "return result.length > 0 ? result : '';" +
                            "}()");
                }
            }
        }
    }
}
