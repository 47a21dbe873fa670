/*
 * Builds the value expressions for a cascader component during code generation, as a Spring
 * prototype bean, so each use gets its own instance. `visit` stores the component, context and
 * template parameters, and every other method reads those fields, so `visit` must be called first.
 * `getDataItemValue` chooses among three results by the requested data items: the whole option
 * list, one column of it as a generated script, or the component's field value. `setValue` and
 * `getClearValue` give the assignment target and the reset expression for the same field.
 */
package com.garnedor.speedcode.mobileui.provide;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 功能：获取到值得内容
 */
@Component("com.garnedor.mobileui.JXDMobileCascader.value")
@Scope("prototype")
public class CascaderValueProvide implements ValueVisitor {

    /**
     * 组件实例对象
     */
    private LcdpComponent lcdpComponent;

    /**
     * 模板传递的参数
     */
    private Map<String, Object> params;

    /**
     * Generation context that every `ComponentDataUtil` render call here receives; it is set only
     * by `visit`.
     */
    private Ctx ctx;

    /**
     * 功能：保存组件实例、上下文和模板参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    /**
     * 功能：获取清空值的设置，如果是对象则需要设置对应对象中的属性
     */
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        // Resets the component by rendering its `fieldValue` with the single item "value", typed
        // STRING and sourced from DATA; the list argument is not read.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent,ctx,"fieldValue", Collections.singletonList("value"))));
    }

    /**
     * 功能：控件值赋值时 值的模型生成
     */
    public String setValue(List<String> dataItems) {
        // The result is prefix, instance key and "fieldValue" joined with no separator; for
        // example, prefix P and key K give "PKfieldValue". The data items are ignored.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + "fieldValue";
    }

    /**
     * 功能：组件prop模型中对应组件id字段及选项显示字段等的对应关系
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Each key maps to itself, so `getColData` emits a column only for id, value, label or
        // parentId, and it reads item properties of the same name.
        Map<String, String> map = new HashMap<>(16);
        map.put("id", "id");
        map.put("value", "value");
        map.put("label", "label");
        map.put("parentId", "parentId");
        return map;
    }

    private String getThisPrefix() {
        // The default prefix is `_THIS`; null params or an empty value under the SELF key keep it.
        String thisPrefix = CodePrefix._THIS.getType();
        if (null != params) {
            if (ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }

    /**
     * 功能：获取该值的默认值
     */
    public String getDefaultValue( ) {
        // Returns a quoted empty-string literal for the generated script, not an empty Java
        // string.
        return "''";
    }

    /**
     * 获取组件值的表达式
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // With no data items, the result is the whole option data, rendered with the `_DATA`
        // suffix and the item "data".
        if (ToolUtil.isNotEmpty(dataItems)) {
            getSelectAndCascaderData(dataItems, data, dataItems.get(0));
        } else {
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            List<String> currDataItem = new ArrayList<>();
            currDataItem.add("data");
            data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem));
        }
        return data;
    }

    private void getSelectAndCascaderData(List<String> dataItems, ComponentData data, String dataItem) throws LcdpException {
        // The source is set before branching; only a column path of the data marks it READONLY.
        data.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        String dataValue = null;
        List<String> currDataItem = new ArrayList<>();
        if (dataItem.equals("data")) {
            currDataItem.add("data");
            data.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), currDataItem);
            // A second item picks one column of the options, as a read-only array of that field.
            if (dataItems.size() == 2) {
                data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
                data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                Map<String, String> cascaderColMapping = getComponentColMapping();
                getColData(dataItems, data, dataValue, cascaderColMapping);
            } else {
                data.setRenderValue(dataValue);
            }
        } else {
            data.setDataType(ComponentData.DataTypeEnum.STRING);
            // Any first item other than "data" passes the whole item list to the `fieldValue`
            // render.
            dataValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "fieldValue", dataItems);
            data.setRenderValue(dataValue);
        }
    }

    private void getColData(List<String> dataItems, ComponentData data, String dataValue, Map<String, String> cascaderColMapping) {
        // The second item names the column; when it is not a mapping key, the render value is left
        // unset, while the type stays ARRAY_PRIMARY and the source stays READONLY.
        String fieldId = dataItems.get(1);
        if (ToolUtil.isNotEmpty(cascaderColMapping)) {
            if (cascaderColMapping.containsKey(fieldId)) {
                // Example: if `dataValue` is X and `fieldId` is "label", this yields
                // "function(){\nlet result = [];X.forEach((item) =>
                // result.push(item.label));return result;}()", a function that is called at once
                // and collects that field from each option.
                data.setRenderValue("function(){\n" +
                        "let result = [];" +
                        dataValue +
                        ".forEach((item) => result.push(item." +
                        cascaderColMapping.get(fieldId) +
                        "));" +
                        "return result;" +
                        "}()");
            }
        }
    }

}
