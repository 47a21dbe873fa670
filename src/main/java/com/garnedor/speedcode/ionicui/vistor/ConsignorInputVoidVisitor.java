/*
 * Generates an Ionic consignor input tied to the page's root component, whose key is fixed as
 * jxd_0. visit declares the root's flow data, adds a ref and shared attributes, and passes the
 * root key and this instance's names to the template. When the formSelect prop names a form,
 * renderDialogLoad flags the root to render a consignor dialog and adds its import, data and three
 * methods. The bound model is declared last, with an empty string literal as its default.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ConsignorInputVoidVisitor implements VoidVisitor {

    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/consignorInput/ionic_consignorInput.ftl");
        ctx.addData("jxd_0FlowData: {}");
        renderAttrs(lcdpComponent, ctx);
        renderDialogLoad(lcdpComponent, ctx);
        lcdpComponent.addRenderParam("rootKey", "jxd_0");
        lcdpComponent.addRenderParam("consignorInputKey",lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("consignorInputIns", lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        IonicRenderVModelUtil.renderData(lcdpComponent, ctx, null, "\"\"");
    }

    /**
     * 处理属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {

        // The ref name, instance key plus "Ref", is added before the shared attribute pass.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        // 渲染i-i18nOld、ref属性、check属性等以及biz属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);

    }


    private void renderDialogLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        Map<String, Object> moduleMap = new HashMap<>();
        Object formSelect = lcdpComponent.getProps().get("formSelect");
        // A missing formSelect becomes an empty string, which skips the whole dialog setup. Any
        // other value is turned into its string form, so formSelect "form1" yields a formIns of
        // "form1" followed by the form-data suffix.
        String formInsKey = formSelect == null ? "" : formSelect + "";
        if (StringUtils.isNotEmpty(formInsKey)) {
            String rootKey = "jxd_0";
            // Requires a component registered under jxd_0; if the map has none, rootComponent is
            // null and the next call fails.
            LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
            rootComponent.addRenderParam("consignorDialog", true);
            moduleMap.put("rootKey", rootKey);
            moduleMap.put("formInsKey", formInsKey);
            moduleMap.put("formIns", formInsKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("consignorInputIns", lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            moduleMap.put("consignorInputKey", lcdpComponent.getInstanceKey());

            // The import and component registration let the generated page use consignorDialog.
            // The methods added below are named from the root key, for example
            // jxd_0ComfirmConsignor and changejxd_0ConsignorDialogVisible, except the select
            // change handler, which is the instance key plus "Change".
            ctx.addImports("import consignorDialog from '@/components/consignorDialog/index'");
            ctx.addComponent("consignorDialog");

            // The dialog state is named after the root key, not this instance, so there is one set
            // per root.
            ctx.addData(rootKey + "ConsignorDialogVisible: false,");
            ctx.addData(rootKey + "ConsignorData: [],");
            ctx.addData(rootKey + "SelectedConsignorBackup: '',");

            // 委托确认点击方法
            ctx.addMethod(rootKey + "ComfirmConsignor", RenderUtil.renderTemplate(
                    "/template/ionicui/ionic/consignorInput/consignor_select_comfirm.ftl", moduleMap));
            // 切换委托弹窗显示的方法
            ctx.addMethod("change" + rootKey + "ConsignorDialogVisible", RenderUtil.renderTemplate(
                    "/template/ionicui/ionic/consignorInput/consignor_dialog_show.ftl", moduleMap));

            // 选择器内容改变
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Change", RenderUtil.renderTemplate(
                    "/template/ionicui/ionic/consignorInput/consignor_select_change.ftl", moduleMap));

        }

    }



}
