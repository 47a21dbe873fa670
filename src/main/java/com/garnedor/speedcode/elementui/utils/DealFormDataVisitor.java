/*
 * Turns a form-bound component's props into Vue template attributes and into data and mounted
 * entries in the shared generation context. dealRelateFormData picks the v-model target: either
 * the component's own data field or a field on a related form's data object. dealRelateFormMounted
 * adds a mounted statement that assigns the default value. dealRelateFormAttr binds the disabled,
 * readonly and hidden flags to data fields. Each method writes both to the component's attributes
 * and to ctx, so the generated template and script refer to the same names.
 */
package com.garnedor.speedcode.elementui.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;

import java.util.Map;

/**
 * 上下文中的form控件属性解析
 *
 */
public class DealFormDataVisitor {


    public void dealRelateFormData(LcdpComponent lcdpComponent, Ctx ctx) {
        // flag stays false when relateForm is absent or empty, so such a component binds to its
        // own data field; when present, the prop must be a Boolean or the cast fails.
        Boolean flag = false;
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("relateForm"))) {
            flag = (Boolean) lcdpComponent.getProps().get("relateForm");
        }
        if (flag == false) {
            // Standalone binding: v-model points at the instance key followed by the _DATA suffix.
            lcdpComponent.addAttr("v-model", lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            // The data field is declared here only when ComponentBindUtil.isSetReference returns
            // false; otherwise no data entry is added.
            if(!ComponentBindUtil.isSetReference(lcdpComponent)){
                // A text default is written as a quoted string; numbers, booleans and objects as they are.
                Object defaultValue = lcdpComponent.getProps().get("defaultValue");
                // Example: key name1 with default abc yields name1Data: 'abc', default 5 yields
                // name1Data: 5, and a missing default yields name1Data: null through string
                // concatenation.
                ctx.addData(lcdpComponent.getInstanceKey()  + "Data: " + (defaultValue instanceof String ? "'" + ToolUtil.escapeSingleQuoted(defaultValue) + "'" : defaultValue));
            }
        } else {
            // Related-form binding: relateFormId form1 and tableField userName give v-model
            // form1Data.userName, and no data entry is added.
            lcdpComponent.addAttr("v-model", lcdpComponent.getProps().get("relateFormId") + "Data" +"." + lcdpComponent.getProps().get("tableField"));

        }
    }


    /**
     * Adds one mounted statement that assigns defaultValue as a single-quoted string literal, its
     * backslashes and single quotes escaped. When defaultValue is empty, an empty string is still
     * added to the mounteds list.
     */
    public void dealRelateFormMounted(LcdpComponent lcdpComponent, Ctx ctx ){
        StringBuilder MountedContent = new StringBuilder();
        if( ToolUtil.isNotEmpty(lcdpComponent.getProps().get("defaultValue")) ){
            // Boolean.TRUE.equals treats a missing or non-Boolean relateForm as false, so this
            // check never fails on a bad prop type, unlike the cast in dealRelateFormData.
            if( Boolean.TRUE.equals(lcdpComponent.getProps().get("relateForm")) ){
                if( ToolUtil.isNotEmpty( lcdpComponent.getProps().get("tableField")) ){
                    // Example: relateFormId form1, tableField age and default 18 give
                    // this.form1Data.age ='18'.
                    MountedContent .append("this.").append(lcdpComponent.getProps().get("relateFormId"))
                            .append("Data.").append(lcdpComponent.getProps().get("tableField"))
                            .append(" ='").append(ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("defaultValue"))).append("'");
                } else {
                    // Without a tableField the value goes on a property named after the instance
                    // key, e.g. this.form1Data.input1Data ='x'.
                    MountedContent .append("this.").append(lcdpComponent.getProps().get("relateFormId"))
                            .append("Data.").append(lcdpComponent.getInstanceKey())
                            .append("Data ='").append(ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("defaultValue"))).append("'");
                }
            } else {
                // Standalone component: key input1 with default x gives this.input1Data='x'.
                MountedContent .append("this.").append(lcdpComponent.getInstanceKey())
                        .append("Data='").append(ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("defaultValue")))
                        .append("'");
            }
        }
        ctx.getMounteds().add(MountedContent.toString());
    }


    public void dealRelateFormAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        // Each flag is bound only when its prop is non-null, and the prop value is written
        // unquoted into data, e.g. disabled true gives input1Disabled: true.
        if(props.get("disabled") != null){
            lcdpComponent.addAttr(":disabled", lcdpComponent.getInstanceKey() + "Disabled");
            ctx.addData( lcdpComponent.getInstanceKey() + "Disabled: " + props.get("disabled"));
        }
        if(props.get("readonly") != null){
            lcdpComponent.addAttr(":readonly", lcdpComponent.getInstanceKey() + "Readonly");
            ctx.addData( lcdpComponent.getInstanceKey() + "Readonly: " + props.get("readonly"));
        }
        if(props.get("hidden") != null){
            // v-show is bound to the negated Hidden field, so hidden true hides the element.
            lcdpComponent.addAttr("v-show", "!" + lcdpComponent.getInstanceKey() + "Hidden");
            ctx.addData( lcdpComponent.getInstanceKey() + "Hidden: " + props.get("hidden"));
        }
    }
}
