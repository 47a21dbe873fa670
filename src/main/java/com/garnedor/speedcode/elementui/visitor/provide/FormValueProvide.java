/*
 * Supplies the value-access expressions for a form component. The form's whole value is one
 * object, and its fields are described by the component_cols prop. visit stores the component,
 * context and params before any other call. getDataItemValue returns either the whole form object
 * or one field of it, turning a column id into a field name through component_cols.
 * getComponentColMapping exposes the same id-to-field map for binding, and setValue targets the
 * _FORM_DATA suffix that the read expressions are built on.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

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
 * 表单组件取值API
 *
 */
@Component("com.garnedor.elementui.JXDElForm.value")
@Scope("prototype")
public class FormValueProvide implements ValueVisitor {

    /**
     * lcdp组件对象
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

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取数值组件取值方式
     *
     * @param dataItems 数值组件
     * @return 数值组件取值方式
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        List<String> formDataItem = new ArrayList<>();
        formDataItem.add("data");
        // The form object's render expression is built first because both branches need it, either
        // on its own or as the base of a field access.
        String formRenderValue = ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FORM_DATA.getType(), formDataItem);
        // A two-element path such as ["data", colId] selects one field. Any other length,
        // including null or empty, returns the whole object typed OBJECT.
        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() == 2) {
            // The component_cols prop is cast to a fastjson JSONArray, and each element is read as
            // an object with id, field and dataType.
            JSONArray cols = (JSONArray) this.lcdpComponent.getProps().get("component_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                // Matches each column's id against the second path element and appends the
                // matching column's field name. Column {id:"c1", field:"name", dataType:T} with
                // path ["data","c1"] gives formRender + ".name" typed T. If several columns share
                // the id, the last one wins; if none matches, the result carries neither a render
                // value nor a type.
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    data.setRenderValue(formRenderValue + "." + colObj.getString("field"));
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else {
            data.setRenderValue(formRenderValue);
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
        }
        return data;
    }

    public String setValue(List<String> dataItems) {
        // The target is prefix + instance key + _FORM_DATA suffix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        JSONArray cols = (JSONArray) this.lcdpComponent.getProps().get("component_cols");
        // Converts the columns to FormColsAnalysis objects and maps each id to its field. When ids
        // repeat, the last field is kept.
        List<FormColsAnalysis> formColsList = cols.toJavaList(FormColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        formColsList.forEach(col -> {
            map.put(col.getId(), col.getField());
        });
        return map;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // The default is the JavaScript literal '' as source text.
        return "''";
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Returns null, so there is no reset value.
        return null;
    }
}
