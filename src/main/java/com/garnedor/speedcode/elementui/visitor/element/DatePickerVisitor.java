/*
 * Turns a date-picker component into an Element UI template. The select format prop picks the
 * picker type, and related-form attributes and mounted code are added. v-model is then bound and
 * the format string is set as an extra attribute. A shared format(data, type) method is added to
 * the context the first time any date picker is visited, and a readonly prop adds a conditional
 * class binding.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatePickerVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/datePicker/el_date_picker.ftl");
        Map<String, Object> params1 = new HashMap<>();
        params1.put("instanceKey", lcdpComponent.getInstanceKey());

        // Exact format strings map to a picker type, e.g. yyyy-MM gives month; any other value,
        // including a missing prop, falls back to datetime.
        String type;
        if ("yyyy".equals(lcdpComponent.getProps().get("select"))) {
             type = "year";
        }else if ("yyyy-MM".equals(lcdpComponent.getProps().get("select"))) {
             type = "month";
        }else if ("yyyy-MM-dd".equals(lcdpComponent.getProps().get("select"))) {
             type = "date";
        }else if ("HH:mm:ss".equals(lcdpComponent.getProps().get("select"))) {
             type = "time";
        }else{
            type="datetime";
        }
        lcdpComponent.addRenderParam("type", type);
        renderAttr(lcdpComponent, ctx);
        this.renderMounted(lcdpComponent, ctx);

        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "null");
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
        //判断选中去值或根据值设置日期格式
        Object select = lcdpComponent.getProps().get("select");
        // When the binding is a dotted path, the attribute is named by the segment after the first
        // dot, e.g. form.birthday gives birthday and a.b.c gives b; otherwise the instance key
        // names it. No attribute is added when select is null.
        if (select != null && valueData.indexOf(".") != -1) {
            lcdpComponent.addAttr(valueData.split("\\.")[1], select.toString());
        } else if (select != null) {
            lcdpComponent.addAttr(lcdpComponent.getInstanceKey(), select.toString());
        }
        this.renderMethods(lcdpComponent, ctx);
    }

    /**
     * 绑定属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus Ref, e.g. date1Ref.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 设置方法
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The check is made against the context, so several date pickers share one format method
        // instead of each adding it again; the template receives an empty parameter map.
        if (!ctx.getMethods().containsKey("format")) {
            List<String> param = new ArrayList<>();
            param.add("data");
            param.add("type");
            ctx.addMethod("format", param, RenderUtil.renderTemplate("/template/elementui/element/datePicker/initDate.ftl", params));
        }
    }

    /**
     * 渲染生命周期钩子mounted
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);

        // Any non-null readonly value, false included, adds the class binding; the expression
        // reads a variable named after the instance, e.g. date1Readonly, and applies the readonly
        // class when it is truthy.
        if (lcdpComponent.getProps().get("readonly") != null) {
            String instanceKey = lcdpComponent.getInstanceKey();
            String isReadonly = instanceKey + "Readonly";
            lcdpComponent.addAttr(":class", isReadonly + " ? " + "'jxd_ins_elDateTimePickerReadonly' : ''");
        }
    }

}
