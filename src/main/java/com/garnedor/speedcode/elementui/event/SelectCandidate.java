/*
 * Generates the handler for an approval candidate-selection event. It reads the instance keys of
 * the organization filter tree, the next-node selector and the candidate selector from the action
 * parameters, resolves them to components in the context, and renders SelectCandidate.ftl into a
 * method registered under the trigger name. Along the way it adds shared data entries, a
 * dialog-visibility watch and a next-node computed to the context. The root component keyed jxd_0
 * acts as a registry: marker entries in its render params record which watches and computeds were
 * already added, so repeated actions on the same page add each of them once.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 审批候选人与流程结束对应的Action
 * </p>
 */
@Component("com.garnedor.elementui.SelectCandidateAction")
public class SelectCandidate implements ActionVisitor {

    /**
     * Fetched from the Spring context when the instance is created, not injected; it is used only
     * to resolve the import path of the tenantCommon API file.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 封装修改的action模板值
        Map<String, Object> map = new HashMap<>();
        // The template path and the parameter map are registered separately; the map is filled
        // throughout and handed over just before rendering at the end.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SelectCandidate/SelectCandidate.ftl");
        String apiFileNameFlow = "tenantCommon";
        String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
        EventUtil.addCtxImportWithoutAlias(ctx,apiFileNameFlow,apiFilePathFlow);
        // 从action里面解析出自身组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name is the component's instance key followed by the trigger passed through
        // ToolUtil.firstLetterToUpper. The checks below test this whole name, so text in the
        // instance key can also set a flag. The flags are independent, so one name can set
        // several. The match is case-sensitive: a name ending in Btn_click sets
        // isNodeClickOrBtnClick but not isDealBtnClick.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 针对触发动作parma赋值
        if(triggerName.contains("Node_click") || triggerName.contains("Btn_click")){
            map.put("isNodeClickOrBtnClick",true);
        }
        if(triggerName.contains("Change")){
            map.put("isRadioChange",true);
        }
        if(triggerName.contains("Click")){
            map.put("isDealBtnClick",true);
        }
        map.put("trigger", triggerName);
        //下一节点查询接口
        String actNodeQueryUrl = "/publicProcess/queryNextNodeByLineCondition";
        //放入模板参数
        map.put("actNodeQueryUrl", actNodeQueryUrl);
        // These data entries are added on every run of this visitor, with no existence check,
        // unlike the watch and computed further down.
        ctx.addData("selectCandiApplicationId: '" + GetAppInfoUtil.getApplicationId() + "'");
        //应用于并行网关分支与包容网关分支,默认为false不是并行或包容网关.
        ctx.addData("jxd_0isParallelGatewayOrInclusiveGateway: false");
        // Fixed key of the root component; its render params hold the markers that stop duplicate
        // watches and computeds.
        String rootKey = "jxd_0";
        //判断是否是并行网关或者是包容网关
        ctx.addData("jxd_0IsSelectCandidateGateway: false");
        //网关选人结果对象
        ctx.addData("jxd_0SelectCandidateObject: {}");
        Map<String, Object> params = action.getParamValues();
        String treeId = "";
        String nextNodeId = "";
        String candidateId = "";
        String filterCandidate = "";
        // Each selector parameter is a JSON object whose instanceKey names a component. A missing
        // parameter leaves its id as an empty string, and names built from it, such as the
        // computed key, then have no id in front.
        JSONObject treeObj = (JSONObject) params.get("organizationFilterTree");
        if (ToolUtil.isNotEmpty(treeObj)) {
            treeId = treeObj.getString("instanceKey");
        }
        JSONObject nextNodeObj = (JSONObject) params.get("selectActNode");
        if (ToolUtil.isNotEmpty(nextNodeObj)) {
            nextNodeId = nextNodeObj.getString("instanceKey");
        }
        JSONObject candidateObj = (JSONObject) params.get("selectCandidate");
        if (ToolUtil.isNotEmpty(candidateObj)) {
            candidateId = candidateObj.getString("instanceKey");
        }
        // This compares the raw trigger, not triggerName. node_click passes the clicked node's
        // data.id to the template, btn_click passes the text empty, and any other trigger leaves
        // filterCandidate empty.
        if ("node_click".equals(action.getTrigger())) {
            filterCandidate = "data.id";
        } else if ("btn_click".equals(action.getTrigger())) {
            filterCandidate = "empty";
        }
        String prefix = CodePrefix._SELF.getType();
        LcdpComponent filterTreeComponent = ctx.getComponentMap().get(treeId);
        String treeReferData = "";
        if (ToolUtil.isNotEmpty(filterTreeComponent)) {
            // The tree, next-node and candidate data references share the _SELF prefix. Each is
            // built only when its component exists and stays empty otherwise.
            treeReferData = prefix + RenderVModelUtil.renderDataItemDataOrComputed(filterTreeComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), null);
        }
        // The nextNodeIdOldData and endEvent names are built from nextNodeId even when this lookup
        // fails; only the option query, the reference data and its end event depend on the
        // component.
        LcdpComponent nextNodeComponent = ctx.getComponentMap().get(nextNodeId);
        //下一节点旧数据的引用
        map.put("nextNodeIdOldData", prefix + nextNodeId + "OldData");
        String nodeReferData = "";
        if (ToolUtil.isNotEmpty(nextNodeComponent)) {
            nodeReferData = prefix + RenderVModelUtil.renderDataItemDataOrComputed(nextNodeComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), null);
            //下一个节点选项查询方法
            map.put("nextNodeIdOptionQuery", CodePrefix._SELF.getType() +  nextNodeId + "OptionQuery()");
            //下一个节点数据的结束事件
            map.put("referDataEndEvent", nodeReferData + "EndEvent");
        }
        //获取下一个节点的父级dialog控件
        LcdpComponent dialogComponent = ToolUtil.isNotEmpty(nextNodeComponent) ? nextNodeComponent.getParentLcdpComponent() : null;
        //dialog存在时生成其watch
        if(ToolUtil.isNotEmpty(dialogComponent)){
            // The dialog is the next-node component's parent. Its watch is keyed dialogId + Show
            // and is rendered from dialogWatch.ftl with rootKey and nextNodeId.
            String dialogId = dialogComponent.getInstanceKey();
            Map<String,Object> dialogMap = new HashMap<>();
            dialogMap.put("rootKey",rootKey);
            dialogMap.put("nextNodeId",nextNodeId);
            //在root组件上记录dialog的watch是否已生成
            boolean isDialogWatchExist = false;
            LcdpComponent rootComponent  = ctx.getComponentMap().get(rootKey);
            Map<String,Object> renderMap = rootComponent.getRenderParams();
            // The loop only asks whether the marker dialogId + IsDialogWatchExist is present; for
            // dialog dlg1 it checks dlg1IsDialogWatchExist. It needs a component stored under
            // jxd_0 in the map.
            for(String param:renderMap.keySet()){
                if((dialogId + "IsDialogWatchExist").equals(param)){
                    isDialogWatchExist = true;
                    break;
                }
            }
            //当dialog的watch不存在时插入watch
            if(!isDialogWatchExist){
                //增加dialog显示状态的watch
                ctx.addWatch(dialogId + "Show", RenderUtil.renderTemplate("/template/elementui/event/SelectCandidate/dialogWatch.ftl",dialogMap));
                // Recording the marker after adding the watch stops a second action that targets
                // the same dialog from adding the watch again.
                rootComponent.addRenderParam(dialogId + "IsDialogWatchExist",true);
            }
        }
        LcdpComponent candidateComponent = ctx.getComponentMap().get(candidateId);
        String candidateReferData = "";
        String candidateQueryApi = "";
        if (ToolUtil.isNotEmpty(candidateComponent)) {
            // Unlike the tree and node references, the candidate reference passes "[]" as the last
            // argument.
            candidateReferData = prefix + RenderVModelUtil.renderDataItemDataOrComputed(candidateComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), "[]");
             // The value is cast directly to String; when the prop is absent, the template
             // receives null for candidateQueryApi.
             candidateQueryApi = (String) candidateComponent.getProps().get("candidateQueryApi");
        }
        //放入候选与流程节点的computed和data
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("nodeReferData",nodeReferData);
        //判断是否生成了候选的nextNode,如果没有生成则生成该方法
        boolean isNextNodeIdComputedExist = false;
        // Uses the same marker scheme as the dialog watch, keyed by candidateId. For candidate
        // cand1, the computed cand1SelectCandidateNextNodeId is added once, rendered from
        // NextNodeId.ftl with nodeReferData, and the same string is stored as the marker. This
        // runs whether or not the candidate component exists.
        LcdpComponent rootComponent  = ctx.getComponentMap().get(rootKey);
        Map<String,Object> renderMap = rootComponent.getRenderParams();
        for(String param:renderMap.keySet()){
            if((candidateId + "SelectCandidateNextNodeId").equals(param)){
                isNextNodeIdComputedExist = true;
                break;
            }
        }
        //如果不存在则生成该computed
        if(!isNextNodeIdComputedExist){
            ctx.addComputed(candidateId + "SelectCandidateNextNodeId", RenderUtil.renderTemplate("/template/elementui/event/SelectCandidate/NextNodeId.ftl",dataMap));
            rootComponent.addRenderParam(candidateId + "SelectCandidateNextNodeId",true);
        }
        map.put("treeReferData", treeReferData);
        map.put("nodeReferData", nodeReferData);
        map.put("candidateReferData", candidateReferData);
        // Several names here come from ids plus fixed suffixes. For candidate cand1 and _SELF
        // prefix p, they are p + cand1CandidateData and p + cand1CandidateSingleSelection. These
        // names are set even when the component lookups failed.
        map.put("candidateData", CodePrefix._SELF.getType() + candidateId + "CandidateData");
        map.put("treeId", treeId);
        map.put("endEvent", prefix + nextNodeId + "EndEvent");
        map.put("nextNodeId", nextNodeId);
        map.put("candidateId", candidateId);
        map.put("candidateQueryApi", candidateQueryApi);
        map.put("filterCandidate", filterCandidate);
        map.put("CandidateSingleSelection", prefix + candidateId + "CandidateSingleSelection");
        //渲染策略
        map.put("strategy", ctx.getStrategy());
        map.put("applicationId", GetAppInfoUtil.getApplicationId());
        map.put("rootKey",rootKey);
        //选人树控件配置了selectDom时,取其数据用于渲染
        if(ToolUtil.isNotEmpty(filterTreeComponent)
            && ToolUtil.isNotEmpty(filterTreeComponent.getProps().get("selectDom"))){
            // selectDom is cast to JSONObject. Its instanceKey names another component, whose data
            // reference is rendered without the _SELF prefix, unlike treeReferData.
            JSONObject selectDom = (JSONObject) filterTreeComponent.getProps().get("selectDom");
            if(ToolUtil.isNotEmpty(selectDom) && ToolUtil.isNotEmpty(selectDom.get("instanceKey"))){
                String selectData =  RenderVModelUtil.renderDataItemDataOrComputed(ctx.getComponentMap().get(Optional.ofNullable(selectDom.get("instanceKey")).orElse("").toString()), ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), null);
                // isSelectData is set only together with selectData, so when the rendered
                // reference is empty the template sees neither key.
                if(ToolUtil.isNotEmpty(selectData)){
                    map.put("isSelectData",true);
                    map.put("selectData",selectData);
                }
            }
        }
        //生成禁用所有表单的代码
        //遍历所有的组件，找出类型JXDElForm的组件
        Map<String,LcdpComponent> componentMap = ctx.getComponentMap();
        // Scans every component in the context, not only the ones named in the parameters.
        StringBuilder disableInstance = new StringBuilder();
        for (Map.Entry<String, LcdpComponent> component :
                componentMap.entrySet()) {
            LcdpComponent value = component.getValue();
            if (ToolUtil.isNotEmpty(value)
                    && "com.garnedor.elementui.JXDElForm".equals(value.getName())) {
                String data = value.getInstanceKey() + "Disabled";
                // Statements are joined with no separator beyond the semicolon, in map iteration
                // order: forms form1 and form2 give self.form1Disabled = true;self.form2Disabled =
                // true;.
                disableInstance.append("self." + data + " = true;");
            }
        }
        map.put("disableInstanceKey",disableInstance.toString());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // When rendering fails, no method is added and nothing is reported, but the data, watch
        // and computed added above stay in the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
