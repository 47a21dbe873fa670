/*
 * Provides read and write expressions for the form component's data in generated code. After visit
 * stores the component, context and params, getValue resolves a two-item reference to a single
 * field path using the component_cols prop; otherwise it renders the whole form data binding.
 * setValue always targets the whole form data object.
 */
package com.garnedor.speedcode.ionicui.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.ionicui.JXDIonForm.value")
@Scope("prototype")
public class FormValueProvide implements ValueVisitor {
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // A single column is addressed by exactly two items whose second is a column id: [form,
        // c1] with a column {id: c1, field: name} yields the prefix, instance key, _FORM_DATA
        // suffix and .name.
        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() == 2) {
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                // The first matching column wins; a column without an id makes getString return
                // null, so equals throws NullPointerException.
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType() +"." + colObj.getString("field");
                }
            }

        }
        // Also reached when no column id matches, so an unknown id falls back to the whole form
        // data.
        return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FORM_DATA.getType());
    }

    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType();
    }

    private String getThisPrefix() {
        String thisPrefix;
        thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        return "''";
    }

}
