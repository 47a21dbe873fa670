/*
 * Turns a component's props into template attribute bindings and matching data entries for
 * generated Ionic pages. dealInstanceAttr binds the checked, disabled, readonly and hidden props
 * to fields named after the component's instance key, and copies placeholder as a plain attribute.
 * dealRelateFormData binds v-model and name either to the component's own Data field or to a field
 * of a related form's data object. Both methods write into the component's attribute list and the
 * shared Ctx data list.
 */
package com.garnedor.speedcode.ionicui.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

public class DealIonicDataUtil {

    /**
     * Each non-empty state prop produces a bound attribute that points at instanceKey plus a
     * suffix, and a data line that starts that field at the prop's raw value. For example, key
     * btn1 with disabled=true yields :disabled="btn1Disabled" and the data line btn1Disabled:
     * true.
     */
    public void dealInstanceAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        if(ToolUtil.isNotEmpty(props.get("checked"))) {
            lcdpComponent.addAttr(":checked", lcdpComponent.getInstanceKey() + "Checked");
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

        if(ToolUtil.isNotEmpty(props.get("hidden"))){
            // The field is negated for v-show, so a true Hidden value hides the element.
            lcdpComponent.addAttr("v-show","!"+lcdpComponent.getInstanceKey() + "Hidden");
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + props.get("hidden"));
        }

        if (ToolUtil.isNotEmpty(props.get("placeholder"))) {
            // Placeholder is a static attribute rather than a binding, so no data field is added.
            lcdpComponent.addAttr("placeholder", ((String)lcdpComponent.getProps().get("placeholder")));
        }
    }


    /**
     * When relateForm is absent or empty, flag stays false and the component gets its own Data
     * field. When it is true, both attributes target relateFormId + "FormData." + tableField, for
     * example form1FormData.userName, and nothing is added to the data list here.
     */
    public void dealRelateFormData(LcdpComponent lcdpComponent, Ctx ctx) {
        Boolean flag = false;
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("relateForm"))) {
            flag = (Boolean) lcdpComponent.getProps().get("relateForm");
        }


        if (!flag) {
            lcdpComponent.addAttr("v-model", lcdpComponent.getInstanceKey() + "Data");
            lcdpComponent.addAttr("name", lcdpComponent.getInstanceKey() + "Data");
            // A text default is written as a quoted string; numbers, booleans and objects as they are.
            Object defaultValue = lcdpComponent.getProps().get("defaultValue");
            // A null default is concatenated as the text null.
            ctx.addData(lcdpComponent.getInstanceKey() + "Data: " + (defaultValue instanceof String ? "'" + ToolUtil.escapeSingleQuoted(defaultValue) + "'" : defaultValue));
        } else {
            lcdpComponent.addAttr("v-model", lcdpComponent.getProps().get("relateFormId") + "FormData." + lcdpComponent.getProps().get("tableField"));
            lcdpComponent.addAttr("name", lcdpComponent.getProps().get("relateFormId") + "FormData." + lcdpComponent.getProps().get("tableField"));
        }
    }
}
