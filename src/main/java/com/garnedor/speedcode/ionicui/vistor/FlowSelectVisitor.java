/*
 * Renders a flow-select component for the generated Ionic page. visit registers the component
 * template and sets its attributes, then adds data entries and, when a linked form with a
 * resolvable data model is found, adds option-load and change methods plus a mounted call.
 * Everything is written either onto the component (attributes, render params) or into the shared
 * Ctx (data, imports, methods, mounted hooks), with names built from the component's instance key.
 * renderOptionLoad only produces output if the form component named in the "formSelect" prop is
 * already present in the Ctx component map.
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
 * 流程选择器渲染器
 */
public class FlowSelectVisitor implements VoidVisitor {

    /**
     * Resolved from the Spring context when the visitor is constructed, so that context must be
     * available before any instance is created.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/flowSelect/ionic_flowSelect.ftl");
        // The instance key is the common prefix for every name this visitor emits: the ref, the
        // options data entry, the OptionLoad and Change methods.
        lcdpComponent.addRenderParam("id",  lcdpComponent.getInstanceKey());
        // 渲染属性模版
        renderAttrs(lcdpComponent, ctx);
        // 渲染绑定属性
        IonicReferenceUtil.renderReferenceData(lcdpComponent,ctx);
        renderData(lcdpComponent, ctx);
        renderOptionLoad(lcdpComponent, ctx);
    }

    /**
     * 渲染数据
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The entry name is a fixed literal, not derived from the instance key.
        ctx.addData("jxd_0FlowData: {}");
        // The options prop is concatenated as-is, so for key jxd_1 with options [1,2] the entry is
        // "jxd_1Options: [1,2]"; a missing prop yields the text "null".
        ctx.addData(lcdpComponent.getInstanceKey() + "Options: " + lcdpComponent.getProps().get("options"));
        // The literal "\"\"" is the source text of a JavaScript empty string, passed as the final
        // argument.
        IonicRenderVModelUtil.renderData(lcdpComponent, ctx, null, "\"\"");
    }

    /**
     * 渲染组件属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // For instance key jxd_1 the ref becomes "jxd_1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() +"Ref");
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);
        // Each of the four props is copied only when non-empty, and the camelCase names okText and
        // cancelText become the kebab-case attributes ok-text and cancel-text; a non-String value
        // would throw ClassCastException at the cast.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("multiple"))) {
            lcdpComponent.addAttr("multiple", (String) lcdpComponent.getProps().get("multiple"));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("interface"))) {
            lcdpComponent.addAttr("interface", (String) lcdpComponent.getProps().get("interface"));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("okText"))) {
            lcdpComponent.addAttr("ok-text", (String) lcdpComponent.getProps().get("okText"));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("cancelText"))) {
            lcdpComponent.addAttr("cancel-text", (String) lcdpComponent.getProps().get("cancelText"));
        }
    }

    /**
     * 渲染查询数据源加载数据方法
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        String apiFileName = "";
        Map<String, Object> moduleMap = new HashMap<>();
        // String.valueOf turns an absent prop into the text "null", so the emptiness check passes
        // and it is the component-map lookup that filters out the missing case.
        String formInsKey = String.valueOf(lcdpComponent.getProps().get("formSelect"));
        if (ToolUtil.isNotEmpty(formInsKey) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInsKey))) {
            LcdpComponent formComponent = ctx.getComponentMap().get(formInsKey);
            // The form's datas are round-tripped through JSON so they can be read as a typed
            // DataSAnalysis.
            DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                String formDataModelID = dataSModelAnalysis.getDataModelId();
                if (ToolUtil.isNotEmpty(formDataModelID)) {
                    // 获取模型名称
                    apiFileName = fileMappingService.getFileName(formDataModelID);
                }
            }
        }
        // Both must be set; apiFileName is only non-empty when the linked form's data model id
        // resolved to a file name above.
        if(StringUtils.isNotEmpty(formInsKey) && StringUtils.isNotEmpty(apiFileName)) {
            // Instance key plus the _FORM_DATA suffix is the same data name
            // FormVoidVisitor.renderFormData declares for the form, so the generated methods refer
            // to that form's data object.
            moduleMap.put("formIns",formInsKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formInsKey",formInsKey);
            // 流程选择组件实例
            moduleMap.put("flowSelectIns",lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            moduleMap.put("flowSelectKey",lcdpComponent.getInstanceKey());
            moduleMap.put("importName",apiFileName);
            // 默认方法名
            moduleMap.put("importMethod","queryNextNode");
            ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", RenderUtil.renderTemplate("/template/ionicui/ionic/flowSelect/select_optionLoadMethod.ftl", moduleMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Change", RenderUtil.renderTemplate("/template/ionicui/ionic/flowSelect/flow_select_change.ftl", moduleMap));
            // The mounted call must use the same name as the method added two lines above, so
            // options load when the page mounts.
            ctx.addMounted("self." + lcdpComponent.getInstanceKey() +"OptionLoad();");
        }
    }

}
