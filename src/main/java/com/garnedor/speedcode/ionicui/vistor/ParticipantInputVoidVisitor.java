/*
 * Generates the code for an Ionic participant-selection input. It registers the input's template,
 * adds the jxd_0FlowData entry, and sets a ref attribute plus the instance attributes. When the
 * formSelect prop names a form in the ctx that has a data model, it wires a participant dialog
 * onto the fixed root component "jxd_0", adding data entries, imports and five methods. visit then
 * sets render params keyed on the input's instance key and hands off to the reference renderer and
 * the v-model renderer, in that order.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * @Classname ParticipantInputVoidVisitor
 * @Description 参与者选择的vistor
 */

public class ParticipantInputVoidVisitor implements VoidVisitor {

    /**
     * Fetched from the Spring context when the visitor is built; it turns the selected form's
     * data-model id into the API file name the dialog methods import.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册组件模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/participantInput/ion_participantInput.ftl");
        // 设置类的参数的初值
        ctx.addData("jxd_0FlowData: {}");
        // 渲染属性
        renderAttrs(lcdpComponent,ctx);
        // 加载对话框渲染事件
        renderDialogLoad(lcdpComponent,ctx);
        lcdpComponent.addRenderParam("rootKey","jxd_0");
        lcdpComponent.addRenderParam("participantInputKey",lcdpComponent.getInstanceKey());
        // Uses the same key plus _DATA suffix as participantInputIns in the dialog's moduleMap, so
        // the template and the generated methods refer to one instance.
        lcdpComponent.addRenderParam("participantInputIns",lcdpComponent.getInstanceKey()+ CodeSuffix._DATA.getType());
        // 引用数据渲染
        IonicReferenceUtil.renderReferenceData(lcdpComponent,ctx);
        // 属性渲染，config中的展示
        IonicRenderVModelUtil.renderData(lcdpComponent, ctx,null,"\"\"");
    }

    /**
     * 属性渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey()+"Ref");
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }

    /**
     * 对话框加载渲染方法拼接
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderDialogLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // apiFileName is filled only when formSelect names a component in the ctx map whose datas
        // carry a data-model id. The dialog is wired only when both that name and the form key are
        // non-empty.
        String apiFileName = "";
        Map<String,Object> moduleMap = new HashMap<>();
        // A missing formSelect prop turns into the text "null", which is non-empty. In that case
        // the component lookup has to fail, leaving apiFileName empty, to keep the dialog out.
        String formInsKey = String.valueOf(lcdpComponent.getProps().get("formSelect"));
        if(ToolUtil.isNotEmpty(formInsKey)&&ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInsKey))){
            LcdpComponent formComponent = ctx.getComponentMap().get(formInsKey);
            DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()),DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                String formDataModelID = dataSModelAnalysis.getDataModelId();
                if(ToolUtil.isNotEmpty(formDataModelID)){
                    apiFileName = fileMappingService.getFileName(formDataModelID);
                }
            }
        }
        if(StringUtils.isNotEmpty(formInsKey)&&StringUtils.isNotEmpty(apiFileName)){
            String rootKey = "jxd_0";
            // The root component must be in the ctx map under "jxd_0"; if it is not, the
            // addRenderParam call below throws NullPointerException.
            LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
            rootComponent.addRenderParam("participantDialog",true);
            moduleMap.put("rootKey",rootKey);
            moduleMap.put("formInsKey",formInsKey);
            moduleMap.put("formIns",formInsKey+CodeSuffix._FORM_DATA.getType());
            moduleMap.put("participantInputIns",lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            moduleMap.put("participantInputKey",lcdpComponent.getInstanceKey());
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", "queryNextAssignee");
            ctx.addImports("import participantDialog from '@/components/participantDialog/index'");
            ctx.addComponent("participantDialog");

            // 添加参与者对话框的数据
            ctx.addData(rootKey + "ParticipantDialogVisible" + ": false,");
            ctx.addData(rootKey + "ParticipantData" + ": [],");
            ctx.addData(rootKey + "SelectionBackup" + ": [],");
            // 优选对话框数据加载事件调用
            ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
            // DataLoad and Change are named after the input, UnsetParticipant after the form, and
            // the confirm and visibility methods after the root key. All five are rendered from
            // the same moduleMap, which uses queryNextAssignee as the import method.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "DataLoad",
                    RenderUtil.renderTemplate("/template/ionicui/ionic/participantInput/participant_select_loadData.ftl", moduleMap));
            ctx.addMethod(formInsKey + "UnsetParticipant",
                    RenderUtil.renderTemplate("/template/ionicui/ionic/participantInput/participant_select_unset.ftl", moduleMap));
            ctx.addMethod(rootKey+"ComfirmParticipant",
                    RenderUtil.renderTemplate("/template/ionicui/ionic/participantInput/participant_select_comfirm.ftl", moduleMap));
            ctx.addMethod("change" + rootKey + "ParticipantDialogVisible",
                    RenderUtil.renderTemplate("/template/ionicui/ionic/participantInput/participant_dialog_show.ftl", moduleMap));
            ctx.addMethod(lcdpComponent.getInstanceKey()+ "Change",
                    RenderUtil.renderTemplate("/template/ionicui/ionic/participantInput/participant_select_change.ftl", moduleMap));
        }
    }
}
