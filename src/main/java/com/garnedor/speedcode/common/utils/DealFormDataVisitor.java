/*
 * Emits Vue template bindings and data entries for form components from their props. It writes a
 * mounted statement that assigns a default value, and it binds disabled, hidden and readonly flags
 * to data fields named after the instance key. dealRelateFormAttr applies the three flag handlers
 * in turn. Each handler adds an attribute to the component and a matching "key: value" entry to
 * the Ctx data.
 */
package com.garnedor.speedcode.common.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

/**
 * 数据处理
 */
public class DealFormDataVisitor {


    /**
     * 表单关联场景数据赋值在mounted
     */
    public void dealRelateFormMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        StringBuilder MountedContent = new StringBuilder();
        // Without relateForm, the default is assigned to this.<key>Data. With relateForm set to
        // true, it goes into this.<relateFormId>Data, using tableField as the property when set
        // and <key>Data otherwise. Example: key "name1", relateFormId "form1" and no tableField
        // give this.form1Data.name1Data ='…'. The value is passed through escapeSingleQuoted and
        // wrapped in single quotes.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("defaultValue"))) {
            if (Boolean.TRUE.equals(lcdpComponent.getProps().get("relateForm"))) {
                if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("tableField"))) {
                    MountedContent.append("this." + lcdpComponent.getProps().get("relateFormId") + "Data."
                            + lcdpComponent.getProps().get("tableField") + " ='" + ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("defaultValue")) + "'");
                } else {
                    MountedContent.append("this." + lcdpComponent.getProps().get("relateFormId") + "Data."
                            + lcdpComponent.getInstanceKey() + "Data ='" + ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("defaultValue")) + "'");
                }

            } else {
                MountedContent.append("this." + lcdpComponent.getInstanceKey() + "Data=" + "'" + ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("defaultValue")) + "'");

            }

        }
        ctx.getMounteds().add(MountedContent.toString());
    }



    /**
     * 处理关联表单里组件的属性
     * @param lcdpComponent it
     * @param ctx it
     */
    public void dealRelateFormAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        // 禁用
        dealDisabledAttr(lcdpComponent, ctx);

        // 隐藏
        dealHiddenAttr(lcdpComponent, ctx);

        // 只读
        dealReadonlyAttr(lcdpComponent, ctx);

    }


    /**
     * 禁用
     * @param lcdpComponent it
     * @param ctx it
     */
    public void dealDisabledAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        // A missing disabled prop defaults to false. Example: key "input1" with disabled true
        // gives the attribute :disabled="input1Disabled" and the data line "input1Disabled: true".
        Object disabledValue = props.get("disabled") != null ? props.get("disabled") : false;
        lcdpComponent.addAttr(":disabled",lcdpComponent.getInstanceKey() + "" +
                "Disabled");
        ctx.addData(lcdpComponent.getInstanceKey() + "Disabled: " + disabledValue);

    }

    /**
     * 隐藏
     * @param lcdpComponent it
     * @param ctx it
     */
    public void dealHiddenAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        Object hiddenValue = props.get("hidden") != null ? props.get("hidden") : false;
        // v-show is bound to the negated flag, so the element is shown while the Hidden flag is
        // false.
        lcdpComponent.addAttr("v-show","!" + lcdpComponent.getInstanceKey() + "" +
                "Hidden");
        ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + hiddenValue);
    }

    /**
     * 只读
     * @param lcdpComponent it
     * @param ctx it
     */
    public void dealReadonlyAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();

        // Unlike disabled and hidden, readonly has no default. Without the prop, no attribute and
        // no data entry is added.
        if (props.get("readonly") != null) {
            lcdpComponent.addAttr(":readonly",lcdpComponent.getInstanceKey() + "" +
                    "Readonly");
            ctx.addData(lcdpComponent.getInstanceKey() + "Readonly: " + props.get("readonly"));
        }
    }

}
