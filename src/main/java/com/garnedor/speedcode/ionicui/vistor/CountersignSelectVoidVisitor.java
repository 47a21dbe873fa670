/*
 * Generates an Ionic countersign-mode picker. visit adds a ref and related-form attributes,
 * declares the picker's page data, then adds its methods. The data holds a mode Type, a Value with
 * its OldValue, bounds for the count, and two options, proportion and count. The three generated
 * methods are named from the instance key, and AddToForm is also called from the mounted hook.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import dm.jdbc.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 渲染会签方式组件
 */
public class CountersignSelectVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/countersignSelect/ion_countersignSelect.ftl");
        // 属性
        renderAttrs(lcdpComponent, ctx);

        // 数据
        renderData(lcdpComponent, ctx);

        // 方法
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 处理属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {

        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 关联流程表单渲染
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Form-related attributes come from DealFormDataVisitor rather than the Ionic attribute
        // helper used by the other visitors here.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 数据
     *
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        ctx.addData("jxd_0FlowData: {}");
        String instanceKey = lcdpComponent.getInstanceKey();
        // Type starts at 0, the first option (proportion in percent). Value and OldValue both
        // start at 1, the lower bound in Numbers, whose range is 1 to 100.
        ctx.addData(instanceKey + "Type : 0," );
        ctx.addData(instanceKey + "Value : 1,");
        ctx.addData(instanceKey + "OldValue : 1,");
        ctx.addData(instanceKey + "Numbers: {min: 1 , max: 100},");
        ctx.addData(instanceKey + "Options: " +"[{value: 0 , label: '按比例完成(%)'},{value: 1 , label: '按个数完成(个)'}]");
    }

    /**
     * 方法生成
     *
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        Object formSelect = lcdpComponent.getProps().get("formSelect");
        String formInsKey = formSelect == null ? "" : formSelect + "";
        String instanceKey = lcdpComponent.getInstanceKey();

        Map<String, Object> moduleMap = new HashMap<>();

        // formIns is put only when formSelect names a form, so the templates are rendered with or
        // without it.
        if (StringUtil.isNotEmpty(formInsKey)) {
            moduleMap.put("formIns", formInsKey + CodeSuffix._FORM_DATA.getType());
        }
        moduleMap.put("instanceKey", instanceKey);
        // Both change handlers share this list and take one parameter, e.
        List<String> loadArg = new ArrayList<>();
        loadArg.add("e");
        // InputChange 方法
        ctx.addMethod(instanceKey + "InputChange", loadArg, RenderUtil
                .renderTemplate("template/ionicui/ionic/countersignSelect/CountersignSelect_input_change.ftl", moduleMap));

        // SelectChange 方法
        ctx.addMethod(instanceKey + "SelectChange", loadArg, RenderUtil
                .renderTemplate("template/ionicui/ionic/countersignSelect/CountersignSelect_select_change.ftl", moduleMap));

        // AddToForm 方法
        ctx.addMethod(instanceKey + "AddToForm", RenderUtil
                .renderTemplate("/template/ionicui/ionic/countersignSelect/CountersignSelect_addToForm.ftl", moduleMap));

        // The call goes through self, so AddToForm runs when the generated page is mounted.
        ctx.addMounted("self." + instanceKey + "AddToForm()");

    }

}
