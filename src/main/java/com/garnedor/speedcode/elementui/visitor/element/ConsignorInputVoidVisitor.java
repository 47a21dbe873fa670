/*
 * Generates the consignor input. It registers the template and render params, binds v-model to a
 * data item, adds a ref and form binding attributes plus mount logic, and, when a related form is
 * selected, sets up a consignor dialog. The root key is fixed as "jxd_0". That key names the flow
 * data entry, the dialog's data fields and two of the dialog methods. All three dialog methods are
 * rendered from one shared moduleMap.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 *
 *          委托输入框代码
 */
public class ConsignorInputVoidVisitor implements VoidVisitor {
    /**
     * The file mapping service is taken from the Spring context when the visitor is constructed.
     * It is used to resolve the tenantCommon import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * The data step runs first, so the v-model attribute is set before the ref and form attributes
     * are added.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/consignorInput/el_consignorInput.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        // This fixed root key matches the key used for the flow data entry and for the root
        // component lookup in renderDialogLoad.
        lcdpComponent.addRenderParam("rootKey", "jxd_0");
        lcdpComponent.addRenderParam("consignorInputKey", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("placeholder", lcdpComponent.getProps().get("placeholder"));
        renderData(lcdpComponent, ctx);
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderDialogLoad(lcdpComponent, ctx);

    }

    /**
     * 数据模板渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The flow data entry is named after the fixed root key "jxd_0".
        ctx.addData("jxd_0FlowData: {}");
        // The v-model expression comes from a data item built with the _DATA suffix. The two
        // optional arguments are passed as null.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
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
        // This adds the form-related attributes, which work together with the mount logic added in
        // renderMounted.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 挂载逻辑渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        //加表单双向数据绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // This adds the mount-time code of the two-way form binding, paired with the attributes
        // from renderAttrs.
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
    }

    /**
     * 委托弹窗模板渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderDialogLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // moduleMap collects the root key, the form and input names, and the request method name
        // for the three dialog templates.
        Map<String, Object> moduleMap = new HashMap<>();
        // 关联表单id
        Object formSelect = lcdpComponent.getProps().get("formSelect");
        String formInsKey = formSelect == null ? "" : String.valueOf(formSelect);
        // An absent formSelect reaches this point as empty text, which fails this check.
        if (StringUtils.isNotEmpty(formInsKey)) {
            // 根实例Key
            String rootKey = "jxd_0";
            // The root component is looked up under "jxd_0" in the component map and flagged to
            // render the consignor dialog.
            LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
            rootComponent.addRenderParam("consignorDialog", true);
            moduleMap.put("rootKey", rootKey);
            moduleMap.put("formInsKey", formInsKey);
            // formIns is the form key followed by the _FORM_DATA suffix. consignorInputIns uses
            // the _DATA suffix in the same way.
            moduleMap.put("formIns", formInsKey + CodeSuffix._FORM_DATA.getType());
            // 实例化数据
            moduleMap.put("consignorInputIns", lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            // 实例Key
            moduleMap.put("consignorInputKey", lcdpComponent.getInstanceKey());
            // 通过请求导入方法
            moduleMap.put("importMethod", "queryNextAssignee");

            // The dialog component is imported and registered together with its four root-level
            // data fields.
            ctx.addImports("import consignorDialog from '@/pages/index/components/consignorDialog/index'");
            ctx.addComponent("consignorDialog");
            ctx.addData(rootKey + "ConsignorDialogVisible: false,");
            ctx.addData(rootKey + "ConsignorData: [],");
            ctx.addData(rootKey + "SelectedConsignorBackup: {},");
            // This data field reads tenantCommon.dbName, which needs the tenantCommon import added
            // just below.
            ctx.addData(rootKey + "ConsignorDialogAppId: tenantCommon.dbName");
            String apiFileNameFlow = "tenantCommon";
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
            // For instance key "ci1", this registers "jxd_0ComfirmConsignor",
            // "changejxd_0ConsignorDialogVisible" and "ci1Change".
            ctx.addMethod(rootKey + "ComfirmConsignor", RenderUtil.renderTemplate("/template/elementui/element/consignorInput/consignor_select_comfirm.ftl", moduleMap));
            ctx.addMethod("change" + rootKey + "ConsignorDialogVisible", RenderUtil.renderTemplate("/template/elementui/element/consignorInput/consignor_dialog_show.ftl", moduleMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Change", RenderUtil.renderTemplate("/template/elementui/element/consignorInput/consignor_select_change.ftl", moduleMap));

        }
    }
}
