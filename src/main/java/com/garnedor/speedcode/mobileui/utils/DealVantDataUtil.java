/*
 * Turns a component's props into Vue template attributes on the component and data-field lines on
 * ctx. dealInstanceAttr binds each present state flag (checked, disabled, readonly, hidden) to a
 * generated data field and copies the placeholder. dealRelateFormData binds the value with
 * v-model, either to the component's own <key>Data field or to a field of a form's <id>FormData
 * object. The class holds no state, so the two methods can be called in either order.
 */
package com.garnedor.speedcode.mobileui.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

public class DealVantDataUtil {

    /**
     * Each flag writes two linked pieces, an attribute naming a data field and that field's
     * declaration. Key "sw1" with checked true gives :checked="sw1Checked" and the data line
     * "sw1Checked: true".
     */
    public void dealInstanceAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        if (ToolUtil.isNotEmpty(props.get("checked"))) {
            lcdpComponent.addAttr(":checked", lcdpComponent.getInstanceKey() + "Checked");
            // The prop value is concatenated as it is, so a String value such as "true" is written
            // without quotes.
            ctx.addData(lcdpComponent.getInstanceKey() + "Checked: " + props.get("checked"));
        }
        if (ToolUtil.isNotEmpty(props.get("disabled"))) {
            lcdpComponent.addAttr(":disabled", lcdpComponent.getInstanceKey() + "Disabled");
            ctx.addData(lcdpComponent.getInstanceKey() + "Disabled: " + props.get("disabled"));
        }
        if (ToolUtil.isNotEmpty(props.get("readonly"))) {
            lcdpComponent.addAttr(":readonly", lcdpComponent.getInstanceKey() + "Readonly");
            ctx.addData(lcdpComponent.getInstanceKey() + "Readonly: " + props.get("readonly"));
        }
        if (ToolUtil.isNotEmpty(props.get("hidden"))) {
            // The binding is negated, so a hidden value of true hides the element:
            // v-show="!sw1Hidden".
            lcdpComponent.addAttr("v-show", "!" + lcdpComponent.getInstanceKey() + "Hidden");
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + props.get("hidden"));
        }
        if (ToolUtil.isNotEmpty(props.get("placeholder"))) {
            // The placeholder is a plain attribute, not a binding, and no data field is added for
            // it.
            lcdpComponent.addAttr("placeholder", (String) lcdpComponent.getProps().get("placeholder"));
        }
    }

    public void dealRelateFormData(LcdpComponent lcdpComponent, Ctx ctx) {
        // When relateForm is absent or empty, flag stays false and the component gets its own data
        // field. A value that is present must be a Boolean for the cast to succeed.
        Boolean flag = false;
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("relateForm"))){
            flag = (Boolean) lcdpComponent.getProps().get("relateForm");
        }

        if(!flag){
            lcdpComponent.addAttr("v-model", lcdpComponent.getInstanceKey() + "Data");
            lcdpComponent.addAttr("name", lcdpComponent.getInstanceKey() + "Data");
            // If defaultValue is absent, the field is written as "keyData: null".
            // A text default is written as a quoted string; numbers, booleans and objects as they are.
            Object defaultValue = lcdpComponent.getProps().get("defaultValue");
            ctx.addData(lcdpComponent.getInstanceKey() + "Data: " + (defaultValue instanceof String ? "'" + ToolUtil.escapeSingleQuoted(defaultValue) + "'" : defaultValue));
        }else {
            // No data line is added here, because the value lives in the form's object.
            // relateFormId "f1" with tableField "name" gives v-model and name set to
            // "f1FormData.name".
            lcdpComponent.addAttr("v-model", lcdpComponent.getProps().get("relateFormId") + "FormData." +
                    lcdpComponent.getProps().get("tableField"));
            lcdpComponent.addAttr("name", lcdpComponent.getProps().get("relateFormId") + "FormData." +
                    lcdpComponent.getProps().get("tableField"));
        }
    }
}
