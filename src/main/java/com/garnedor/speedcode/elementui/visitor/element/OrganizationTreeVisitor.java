/*
 * Generates an organisation tree whose methods depend on three props. lazy adds a NodeExpand
 * method and the isTreeLazyToTem flag. orgTreeQueryApi chooses the variant: the
 * queryChooseStruCustom endpoint gets the send-message methods SendTreeDataLoad, RootDataLoad and
 * ChildrenDataLoad, any other non-empty API gets LoadNode(node, resolve), which mounted then
 * calls, and no API adds no load method. selectLevel and showCheckbox only feed the method
 * templates. The orgTreeQueryApi tests in renderMethods and renderMounted must stay in step,
 * because mounted calls LoadNode only when renderMethods created it.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationTreeVisitor implements VoidVisitor {
    /**
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     * @see VoidVisitor#visit(LcdpComponent, Ctx)
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/organizationTree/organizationFilterTree.ftl");
        // Resolves the bound data item (_DATA suffix, no default) whose expression the template
        // receives as refData.
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("refData", refData);
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        ctx.addData(lcdpComponent.getInstanceKey() + "TreeData: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "Props: {children: 'childrenList',\n" + "label: 'text',}");
        renderAttrs(lcdpComponent, ctx);
        renderMethods(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderEvent(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> dataMap = new HashMap<>(4);
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        dataMap.put("strategy", ctx.getStrategy());
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        dataMap.put("refData", refData);
        dataMap.put("orgTreeQueryApi", lcdpComponent.getProps().get("orgTreeQueryApi"));
        Object selectLevel = lcdpComponent.getProps().get("selectLevel");
        if(ToolUtil.isNotEmpty(selectLevel)){
            // Passed as text, so a level of 2 reaches the templates as "2".
            dataMap.put("selectLevelParam", selectLevel.toString());
        }
        Object showCheckbox = lcdpComponent.getProps().get("showCheckbox");
        // Only a Boolean true adds isShowCheckbox; otherwise the key is absent rather than false,
        // and a non-Boolean value fails the cast.
        if(ToolUtil.isNotEmpty(showCheckbox) && (Boolean)showCheckbox){
            dataMap.put("isShowCheckbox", true);
        }
        // 懒加载模式
        Object lazy = lcdpComponent.getProps().get("lazy");
        // In lazy mode the flag goes both to the component template and to the method templates,
        // and NodeExpand is added; a non-Boolean lazy fails the cast.
        if(ToolUtil.isNotEmpty(lazy) && (Boolean)lazy){
            lcdpComponent.addRenderParam("isTreeLazyToTem", true);
            dataMap.put("isTreeLazyToTem", true);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "NodeExpand", RenderUtil.renderTemplate("/template/elementui/element/organizationTree/tree_NodeExpandMethod.ftl", dataMap));
        }
        // TreeTempTableData is declared for every tree, whatever the mode or API.
        ctx.addData(lcdpComponent.getInstanceKey() + "TreeTempTableData:[]");
        Object orgTreeQueryApi = lcdpComponent.getProps().get("orgTreeQueryApi");
        if(ToolUtil.isNotEmpty(orgTreeQueryApi)){
            dataMap.put("orgTreeQueryApi", orgTreeQueryApi);
            // The send-message variant gets three methods, with ChildrenDataLoad taking (datas,
            // rootDataArray), and no LoadNode, so mounted issues no initial load.
            if("/postManageFront/queryChooseStruCustom".equals(orgTreeQueryApi)){
                dataMap.put("isSendMessageTree", true);
                lcdpComponent.addRenderParam("isSendMessageTree", true);
                ctx.addMethod(lcdpComponent.getInstanceKey() + "SendTreeDataLoad", RenderUtil.renderTemplate("/template/elementui/element/organizationTree/sendTree_DataLoadMethod.ftl", dataMap));
                ctx.addMethod(lcdpComponent.getInstanceKey() + "RootDataLoad", RenderUtil.renderTemplate("/template/elementui/element/organizationTree/sendTree_RootDataLoadMethod.ftl", dataMap));
                List<String> childrenDataLoadParams = new ArrayList<>();
                childrenDataLoadParams.add("datas");
                childrenDataLoadParams.add("rootDataArray");
                ctx.addMethod(lcdpComponent.getInstanceKey() + "ChildrenDataLoad", childrenDataLoadParams, RenderUtil.renderTemplate("/template/elementui/element/organizationTree/sendTree_ChildrenDataLoadMethod.ftl", dataMap));
            }else{
                List<String> loadNodeArray = new ArrayList<>();
                loadNodeArray.add("node");
                loadNodeArray.add("resolve");
                ctx.addMethod(lcdpComponent.getInstanceKey() + "LoadNode", loadNodeArray, RenderUtil.renderTemplate("/template/elementui/element/organizationTree/tree_LoadNodeMethod.ftl", dataMap));
            }
        }
    }


    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        Object orgTreeQueryApi = lcdpComponent.getProps().get("orgTreeQueryApi");
        // Matches the branch in renderMethods: LoadNode exists only for a non-empty API other than
        // the send-message one, and only then is it called on mount, with no arguments.
        if (ToolUtil.isNotEmpty(orgTreeQueryApi) && !"/postManageFront/queryChooseStruCustom".equals(orgTreeQueryApi)) {
            ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "LoadNode()");
        }
        lcdpComponent.addClassName("jxd_ins_organizationFilterTree");
    }

    /**
     * 渲染事件
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        // Only the exact trigger nodeClick is recognised here, unlike the filter tree, which
        // accepts node_click and node-click. The trigger list is then cleared in place.
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("nodeClick".equals(eventConfig.getTrigger())) {
                    lcdpComponent.addRenderParam("nodeClick", true);
                }
            }
        }

        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }
}
