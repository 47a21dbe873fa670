/*
 * Produces generated code strings for reading, clearing and assigning a mobile form component's
 * data, and resolves single fields through the component's "component_cols" prop. visit must run
 * first on this prototype-scoped bean, since every other method reads the component, context and
 * params it stores. getDataItemValue and getClearValue both start from the _FORM_DATA render with
 * the item "data". getComponentColMapping exposes the same column list as an id-to-field map.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 移动ui 表单组件值处理器
 */
@Component("com.garnedor.mobileui.JXDMobileXForm.value")
@Scope("prototype")
public class XFormValueProvide implements ValueVisitor {

    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 当前数据
     */
    private Map<String, Object> params;
    /**
     * Rendering context stored by visit and passed to the data render utility.
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItem) throws LcdpException {
        // Starts empty; if no column id matches, it is returned with only what the no-argument
        // constructor sets.
        ComponentData data = new ComponentData();
        List<String> formDataItem = new ArrayList<>();
        formDataItem.add("data");
        // Render of the whole form data object, used as-is or as the base for a field path.
        String formRenderValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FORM_DATA.getType(), formDataItem);
        //如果组件字段存在就使用组件字段
        if (ToolUtil.isNotEmpty(dataItem) && dataItem.size() == 2) {
            // Runs only for a two-element path whose second entry is a column id. The loop has no
            // break, so when ids repeat, the last match wins.
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                if (colObj.getString("id").equals(dataItem.get(1))) {
                    // Example: the path ["form1", "c2"] and the column {id "c2", field "name"}
                    // give the form render followed by ".name", typed with that column's own
                    // dataType string.
                    data.setRenderValue(formRenderValue + "." + colObj.getString("field"));
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else {
            // Any other path length, including null or empty, yields the whole form data typed as
            // an object.
            data.setRenderValue(formRenderValue);
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
        }
        return data;
    }

    /**
     * dataItem is ignored; the whole form data is reset as a single object entry.
     */
    public List<ComponentData> getClearValue(List<String> dataItem) throws LcdpException {
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.OBJECT, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FORM_DATA.getType(), Collections.singletonList("data"))));
    }

    public String setValue(List<String> dataItem) {
        // The assignment target uses the _FORM_DATA suffix with the prefix chosen by
        // getThisPrefix.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
        // Converts the raw JSON columns into typed column objects so that id and field can be read
        // directly.
        List<FormColsAnalysis> formColsList = cols.toJavaList(FormColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        // Keyed by column id; a repeated id keeps the field of the later column.
        formColsList.forEach(col -> map.put(col.getId(), col.getField()));
        return map;
    }

    private String getThisPrefix() {
        // _THIS unless params holds a non-empty value under the SELF key, in which case _SELF is
        // used.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * Quoted empty string literal used as the form's default in the generated code.
     */
    public String getDefaultValue() {
        return "''";
    }
}
