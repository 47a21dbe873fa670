/*
 * Generates the front-end code for one participant-input component. It registers the component's
 * template, passes render parameters and adds data fields, imports, methods and mounted calls to
 * the shared Ctx. visit fixes the root key "jxd_0" and then runs renderAttrs, renderMounted and
 * renderDialogLoad in that order. It binds v-model last. renderDialogLoad picks one of two modes
 * from the props: an assign-participant dialog when isAssignParticipant is true, or a form-bound
 * participant dialog when a selected form's data model resolves to an API file. Otherwise it adds
 * nothing. The dialog state and methods are named after the root key, and their flags are set on
 * the root component taken from the Ctx component map.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 到岗到位
 * @Title: ParticipantInputVoidVisitor
 */
public class ParticipantInputVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when the visitor is created; renderDialogLoad uses it to
     * resolve the tenantCommon import path and a data model's API file name.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * The v-model attribute is set to the expression string returned by RenderVModelUtil for the
     * _DATA suffix, after the three render steps have run.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/participantInput/el_participantInput.ftl");
        // The component's triggers are passed to the template unchanged.
        lcdpComponent.addRenderParam("triggers", triggers);
        //临时存放跟组件
        String rootKey = "jxd_0";
        // Hard-coded root key; renderDialogLoad repeats the same literal to find the root
        // component, so the two must stay equal.
        lcdpComponent.addRenderParam("rootKey", rootKey);
        //存放组件实例id
        lcdpComponent.addRenderParam("participantInputKey", lcdpComponent.getInstanceKey());
        //存放placeholder
        lcdpComponent.addRenderParam("placeholder", lcdpComponent.getProps().get("placeholder")  );
        // Produces a data entry named from the root key, here "jxd_0FlowData".
        ctx.addData(rootKey + "FlowData: {}");
        //注入ref和相关表单数据
        renderAttrs(lcdpComponent, ctx);
        //注入初始化方法
        renderMounted(lcdpComponent, ctx);
        //注入选择框逻辑/指定人逻辑
        renderDialogLoad(lcdpComponent, ctx);
        //注入data和watch
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        //注入v-model
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);


    }

    /**
     *
     * 功能描述: 注入ref和相关表单数据
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", e.g. instance "pi1" gets ref "pi1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     *
     * 功能描述: 注入初始化方法mounted
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        //注入挂载函数
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);

    }

    /**
     * 注入指定人逻辑(isAssignParticipant = true)/选择框逻辑(其余情况)
     * @param lcdpComponent
     * @param ctx
     */
    private void renderDialogLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        // Stays empty unless the form chain below resolves a file name, and an empty value is what
        // skips the form-dialog mode at the later check.
        String apiFileName = "";
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        moduleMap.put("applicationId", GetAppInfoUtil.getApplicationId());
        // Must match the root key set in visit.
        String rootKey = "jxd_0";
        // Both dialog modes call addRenderParam on this component, so the map must hold a
        // component under "jxd_0" whenever a mode is chosen.
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        // The emptiness check runs before the cast; when the prop is present, it must be a Boolean
        // for the cast to succeed.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("isAssignParticipant")) && (Boolean) lcdpComponent.getProps().get("isAssignParticipant")){
            //指定参与人模式
            lcdpComponent.addRenderParam("isAssignParticipant", true);
            // The flag is set on the root component, not on this input, so the root template
            // decides whether the dialog markup appears.
            rootComponent.addRenderParam("assignParticipantDialog", true);
            //渲染弹窗的参数
            moduleMap.put("rootKey", rootKey);
            // The name of this input's data property: the instance key plus the _DATA suffix, e.g.
            // "pi1" plus that suffix.
            moduleMap.put("participantInputIns", lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            moduleMap.put("participantInputKey", lcdpComponent.getInstanceKey());
            //注入组件
            ctx.addImports("import assignParticipantDialog from '@/pages/index/components/assignParticipantDialog/index'");
            ctx.addComponent("assignParticipantDialog");
            //注入data
            ctx.addData(rootKey + "AssignParticipantDialogVisible: false,");
            ctx.addData(rootKey + "AssignParticipantData: [],");
            ctx.addData(rootKey + "AssignSelectionBackup: [],");
            //注入请求封装
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            //注入方法
            List<String> callbacks = new ArrayList<>();
            // The generated query method takes a single parameter named callback.
            callbacks.add("callback");
            //查询人员方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "QueryAllParticipant", callbacks, RenderUtil.renderTemplate("/template/elementui/element/participantInput/assign-participant_select_loadData.ftl", moduleMap));
            //引入 tenantCommon.js
            String apiFileNameFlow = "tenantCommon";
            // tenantCommon is imported without an alias, using the path that FileMappingService
            // maps for that name.
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
            //确认
            ctx.addMethod(rootKey + "ComfirmAssignParticipant", RenderUtil.renderTemplate("/template/elementui/element/participantInput/assign-participant_select_comfirm.ftl", moduleMap));
            //切换弹框显示
            ctx.addMethod("change" + rootKey + "AssignParticipantDialogVisible", RenderUtil.renderTemplate("/template/elementui/element/participantInput/assign-participant_dialog_show.ftl", moduleMap));

            //挂载数据
            ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "QueryAllParticipant();");
        } else {
            //属性面板选择流转表单
            String formInsKey = String.valueOf(lcdpComponent.getProps().get("formSelect"));
            // String.valueOf turns a missing formSelect prop into the text "null", which is not
            // empty, so in that case the component-map lookup is what rejects it.
            if(ToolUtil.isNotEmpty(formInsKey) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInsKey))){
                LcdpComponent formComponent = ctx.getComponentMap().get(formInsKey);
                // The form's datas are round-tripped through JSON to map them onto DataSAnalysis.
                DataSAnalysis dataSAnalysis  = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                    //用户选择出的数据模型id
                    String formDataModelId = dataSModelAnalysis.getDataModelId();
                    // A data model id is translated to an API file name only when DataModelUtil
                    // can load its base model.
                    if(ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))){
                        //对数据模型id进行翻译
                        apiFileName = fileMappingService.getFileName(formDataModelId);
                    }
                }
            }

            // Both values must be present; apiFileName is set only when the form, its data model
            // and the model's base were all found above.
            if(StringUtils.isNotEmpty(formInsKey) && StringUtils.isNotEmpty(apiFileName)){
                //表单弹出模式
                rootComponent.addRenderParam("participantDialog", true);
                //渲染弹窗的参数
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("formInsKey", formInsKey);
                // The form's data property name: the form instance key plus the _FORM_DATA suffix.
                moduleMap.put("formIns", formInsKey + CodeSuffix._FORM_DATA.getType());
                moduleMap.put("participantInputIns", lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
                moduleMap.put("participantInputKey", lcdpComponent.getInstanceKey());
                moduleMap.put("importName", apiFileName);
                // The templates receive queryNextAssignee as the method to call from the imported
                // API file named by importName.
                moduleMap.put("importMethod", "queryNextAssignee");
                //注入组件
                ctx.addImports("import participantDialog from '@/pages/index/components/participantDialog/index'");
                ctx.addComponent("participantDialog");
                //注入data
                ctx.addData(rootKey + "ParticipantDialogVisible: false,");
                ctx.addData(rootKey + "ParticipantData: [],");
                ctx.addData(rootKey + "SelectionBackup: [],");
                //注入请求封装
                ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
                //注入方法
                //查询人员方法
                ctx.addMethod(lcdpComponent.getInstanceKey() + "DataLoad", RenderUtil.renderTemplate("/template/elementui/element/participantInput/participant_select_loadData.ftl", moduleMap));
                //弹框上的取消到岗到位方法
                ctx.addMethod(formInsKey + "UnsetParticipant", RenderUtil.renderTemplate("/template/elementui/element/participantInput/participant_select_unset.ftl", moduleMap));
                //确认
                ctx.addMethod(rootKey + "ComfirmParticipant", RenderUtil.renderTemplate("/template/elementui/element/participantInput/participant_select_comfirm.ftl", moduleMap));
                //切换弹框显示
                ctx.addMethod("change" + rootKey + "ParticipantDialogVisible", RenderUtil.renderTemplate("/template/elementui/element/participantInput/participant_dialog_show.ftl", moduleMap));
                //注册change事件
                ctx.addMethod(lcdpComponent.getInstanceKey() + "Change", RenderUtil.renderTemplate("/template/elementui/element/participantInput/participant_select_change.ftl", moduleMap));

            }
        }

    }
}
