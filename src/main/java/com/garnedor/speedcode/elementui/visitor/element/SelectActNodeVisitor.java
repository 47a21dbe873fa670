/*
 * Generates a step-picker that chooses the next workflow step from a process node. visit registers
 * the selectActNode template and adds reactive data entries keyed by the component's instance key.
 * It then decorates attributes and generates the OptionQuery and Click methods, which render from
 * one shared parameter map. Last, it reads the configured events. The steps write into the same
 * LcdpComponent and Ctx, so the order in visit decides which entries already exist when each
 * helper runs.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据流程节点id选择步骤vo类
 *
 */
public class SelectActNodeVisitor implements VoidVisitor{

    /**
     * Looked up from the Spring context once, when this visitor is constructed, so a Spring
     * context must be available by then; renderMounted uses it to resolve the import path of the
     * "tenantCommon" API file.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Registered first so that the render parameters added below are bound to this template.
        lcdpComponent.registerTemplatePath("/template/elementui/element/selectActNode/selectActNode.ftl");
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        // Computed once here for the component template; renderMounted computes the same _DATA
        // expression again for the method templates.
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._DATA.getType(),null,null);
        lcdpComponent.addRenderParam("refData", refData);

        // 特殊数据单独处理， 生成_DATA 属性
        ctx.addData(lcdpComponent.getInstanceKey() + "ActOptions: []");
        // Every entry is prefixed with the instance key so that several pickers on one page get
        // separate data, e.g. instance key "act1" yields "act1ActOptions: []",
        // "act1ActOptionsCopy: []" and so on.
        ctx.addData(lcdpComponent.getInstanceKey() + "ActOptionsCopy: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "OldData: ''");
        ctx.addData(lcdpComponent.getInstanceKey() + "CheckedAct: ''");
        ctx.addData(lcdpComponent.getInstanceKey() + "EndEvent: ''");

        // 流程发起过来的数据
        ctx.addData(lcdpComponent.getInstanceKey() + "JsonAct: {processDefinitionKey: '',\ntaskid: ''}");
        // Attributes come before the mounted logic, and events are read last, once the methods are
        // in place.
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent,ctx);



        renderEvent(lcdpComponent,ctx);
    }
    /**
     * 渲染通用属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", e.g. "act1Ref", so generated code can reach the
        // element by that name.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref" );
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染加载后事件
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent,Ctx ctx) throws LcdpException {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);

        // The generated query method issues its request through hussarRequest, so this import is
        // added to the page next to that method.
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        // 渲染方法
        Map<String, Object> dataMap = new HashMap<>(8);
        // This one map feeds both the actNodeQuery and the click templates, so any key placed in
        // it is visible to both.
        dataMap.put("strategy",ctx.getStrategy());
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        String referData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._DATA.getType(),null,null);

        // Backend endpoint that the generated query calls to get the next nodes allowed by the
        // line conditions.
        dataMap.put("actNodeQueryUrl", "/publicProcess/queryNextNodeByLineCondition");
        dataMap.put("referData",referData);
        dataMap.put("referDataEndEvent",lcdpComponent.getInstanceKey() +"EndEvent");
        dataMap.put("applicationId", GetAppInfoUtil.getApplicationId());

        // Registered under instance key plus "OptionQuery", e.g. "act1OptionQuery".
        ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionQuery",
                RenderUtil.renderTemplate("/template/elementui/element/selectActNode/actNodeQuery.ftl",
                        dataMap));

        // 注入前端流程api
        String apiFileNameFlow = "tenantCommon";
        // The import path is resolved by the mapping service, and the import is added without an
        // alias under the name "tenantCommon".
        String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
        EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);

        // 生成 click 方法
        if (null != lcdpComponent.getInstanceKey()) {
            // The Click method gets one parameter, fixed as "data", and is only generated when the
            // instance key is non-null.
            List<String> dataArray = new ArrayList<>();
            // push 一个固定值
            dataArray.add("data");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Click", dataArray,
                    RenderUtil.renderTemplate("/template/elementui/element/selectActNode/click.ftl",
                            dataMap));
        }
        // This CSS class is added last, after the methods have been registered.
        lcdpComponent.addClassName("jxd_ins_select_act_node");
    }

    /**
     * 渲染事件
     * @param lcdpComponent
     * @param ctx
     */
    private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        // 获取事件列表
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        // If several configured events have trigger "change", the flag is simply set to true
        // again, so the result is the same as for one.
        if(ToolUtil.isNotEmpty(eventConfigs)){
            for (EventConfig eventConfig : eventConfigs) {
                if("change".equals(eventConfig.getTrigger())){
                    lcdpComponent.addRenderParam("change", true);
                }
            }
        }
        // 获取新版事件列表
        List<Trigger> triggers = lcdpComponent.getTrigger();
        // Any new-style triggers are cleared from the returned list, so they produce no generated
        // code here.
        if(ToolUtil.isNotEmpty(triggers)){
            // todo 新版事件暂未适配
            triggers.clear();
        }
    }
}
