/*
 * Generates the countersign select. It registers the template and adds a ref and form attributes.
 * It then declares per-instance data for the completion type, the value, the numeric range, the
 * options and the disabled state. Last, it registers a select-change method that takes a reset
 * argument, and an AddToForm method that is called on mount.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *          会签选择代码
 */
public class CountersignSelectVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/CountersignSelect/el_countersignSelect.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 属性模板渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        //添加ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        //加表单双向数据绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 数据模板渲染
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // This is the same root flow data entry that the consignor input declares.
        ctx.addData("jxd_0FlowData: {}");
        String instanceKey = lcdpComponent.getInstanceKey();
        // The type defaults to 0, which matches the first option ("by percentage"). Value 1 falls
        // in the numeric range of 1 to 100 with step 1.
        ctx.addData(instanceKey + "Type : 0,");
        ctx.addData(instanceKey + "Value : 1,");
        ctx.addData(instanceKey + "Numbers: {min: 1 , max: 100 , step: 1},");
        ctx.addData(instanceKey + "Options: [{value: 0 , label: '按比例完成(%)'},{value: 1 , label: '按个数完成(个)'}]");
        ctx.addData(instanceKey + "Disabled: false,");
    }

    /**
     * 方法模板渲染
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 关联表单id
        String formInsKey = String.valueOf(lcdpComponent.getProps().get("formSelect"));
        String instanceKey = lcdpComponent.getInstanceKey();
        Map<String, Object> moduleMap = new HashMap<>();
        // String.valueOf turns an absent formSelect into "null", so the raw prop is checked as
        // well before formIns is set.
        if (lcdpComponent.getProps().get("formSelect") != null && ToolUtil.isNotEmpty(formInsKey)) {
            moduleMap.put("formIns", formInsKey + CodeSuffix._FORM_DATA.getType());
        }
        moduleMap.put("instanceKey", instanceKey);
        List<String> loadArg = new ArrayList<>();
        loadArg.add("reset");
        // The select-change method is declared with one parameter, "reset".
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectChange", loadArg, RenderUtil.renderTemplate("/template/elementui/element/CountersignSelect/CountersignSelect_select_change.ftl", moduleMap));
        ctx.addMethod(instanceKey + "AddToForm", RenderUtil.renderTemplate("/template/elementui/element/CountersignSelect/CountersignSelect_addToForm.ftl", moduleMap));
        // On mount, the _SELF prefix calls AddToForm, so the value is placed into the form when
        // the page loads.
        ctx.addMounted(CodePrefix._SELF.getType() + instanceKey + "AddToForm();");

    }

}
