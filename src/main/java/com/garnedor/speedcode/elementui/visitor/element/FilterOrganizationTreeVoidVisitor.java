/*
 * Generates a filterable organization tree component. visit registers the tree template, then
 * fills the shared Ctx with data fields, methods, a watcher, mounted calls and an import, and adds
 * render params, attributes and a class name to the component. The helper steps share nothing but
 * the component and the context, and the generated data and method names are the instance key plus
 * a fixed suffix. renderMethods builds one parameter map that several templates reuse, and
 * renderEvent empties the trigger list after reading the events.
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

public class FilterOrganizationTreeVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent current, Ctx ctx) throws Exception {
        current.registerTemplatePath("/template/elementui/element/FilterOrganizationTree/FilterOrganizationTree.ftl");
        // The binding expression for this component's _DATA item; renderMethods recomputes the
        // same value for its own templates.
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(current, ctx, CodeSuffix._DATA.getType(), null, null);
        current.addRenderParam("refData", refData);
        current.addRenderParam("instanceKey", current.getInstanceKey());
        // For instance key orgTree1 these two entries yield orgTree1TreeData: [] and
        // orgTree1Props, which maps a node's children to childrenList and its label to text.
        ctx.addData(current.getInstanceKey() + "TreeData: []");
        ctx.addData(current.getInstanceKey() + "Props: {children: 'childrenList',\n" +
                "label: 'text',}");
        // Only the trigger list depends on order: renderEvent clears it, so no step after that
        // point sees any triggers.
        renderAttrs(current, ctx);
        renderMethods(current, ctx);
        renderMounted(current, ctx);
        renderEvent(current, ctx);
        renderDatas(current, ctx);
    }

    private void renderAttrs(LcdpComponent current, Ctx ctx) {
        current.addAttr("ref", current.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(current, ctx);

    }

    private void renderMethods(LcdpComponent current, Ctx ctx) throws LcdpException {
        // One map feeds every template rendered below, so keys added later, such as isSendTree,
        // reach the load, watch and filter templates but not the NodeExpand template, which is
        // rendered first.
        Map<String, Object> dataMap = new HashMap<>(4);
        dataMap.put("instanceKey", current.getInstanceKey());
        dataMap.put("strategy", ctx.getStrategy());
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(current, ctx, CodeSuffix._DATA.getType(), null, null);
        dataMap.put("refData", refData);

        Object apiValue = current.getProps().get("orgTreeQueryApi");
        dataMap.put("orgTreeQueryApi", current.getProps().get("orgTreeQueryApi"));

        Object selectLevel = current.getProps().get("selectLevel");
        // Without a non-empty selectLevel prop the selectLevelParam key is simply absent from the
        // map.
        if (ToolUtil.isNotEmpty(selectLevel)) {
            dataMap.put("selectLevelParam", selectLevel.toString());
        }

        Object showCheckbox = current.getProps().get("showCheckbox");
        // A non-empty prop is cast straight to boolean, so it must hold a Boolean; only true adds
        // isShowCheckbox.
        if (ToolUtil.isNotEmpty(showCheckbox) && (boolean)showCheckbox) {
            dataMap.put("isShowCheckbox", true);
        }

        // 异步节点
        ctx.addMethod(current.getInstanceKey() + "NodeExpand", RenderUtil.renderTemplate(
                "/template/elementui/element/FilterOrganizationTree/tree_NodeExpandMethod.ftl", dataMap));

        // With no query API, no load method or mounted call is generated, and only the NodeExpand
        // method, the filter watcher and the filter method remain.
        if (ToolUtil.isNotEmpty(apiValue)) {
            dataMap.put("orgTreeQueryApi", apiValue);

            // This one API path switches to the send-tree variant: a SendTreeDataLoad(node,
            // resolve) method rendered from the organizationTree templates, a render flag for the
            // main template, and a mounted call.
            if ("/postManageFront/chooseStruCustomTree".equals(apiValue.toString())) {
                dataMap.put("isSendTree", true);
                current.addRenderParam("isSendMessageTree", true);
                List<String> loadNodeArray = new ArrayList<>();
                loadNodeArray.add("node");
                loadNodeArray.add("resolve");
                ctx.addMethod(current.getInstanceKey() + "SendTreeDataLoad", loadNodeArray, RenderUtil.renderTemplate(
                        "/template/elementui/element/organizationTree/sendTree_DataLoadMethod.ftl", dataMap));

                ctx.addMounted(CodePrefix._SELF.getType() + current.getInstanceKey() + "SendTreeDataLoad()");
            } else {
                // Any other API gets a LoadNode(node, resolve) method; for instance key orgTree1
                // that is orgTree1LoadNode, plus a mounted call made of the self prefix and
                // orgTree1LoadNode().
                List<String> loadNodeArray = new ArrayList<>();
                loadNodeArray.add("node");
                loadNodeArray.add("resolve");
                ctx.addMethod(current.getInstanceKey() + "LoadNode", loadNodeArray, RenderUtil.renderTemplate("/template/elementui/element/FilterOrganizationTree/tree_LoadNodeMethod.ftl", dataMap));
                ctx.addMounted(CodePrefix._SELF.getType() + current.getInstanceKey() + "LoadNode()");
            }
        }
        // 树形选择
        List<String> watchParams = new ArrayList<>();
        watchParams.add("val");
        // Watches the FilterText data field declared in renderDatas, receiving the new value as
        // val.
        ctx.addWatch(current.getInstanceKey() + "FilterText", watchParams, RenderUtil.renderTemplate("/template/elementui/element/FilterOrganizationTree/watch_filterText.ftl", dataMap));
        ctx.addMethod(current.getInstanceKey() + "GetSelectTreeFilter", RenderUtil.renderTemplate("/template/elementui/element/FilterOrganizationTree/tree_filterSelectMethod.ftl", dataMap));
    }

    private void renderMounted(LcdpComponent current, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(current, ctx);
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        current.addClassName("jxd_ins_organizationFilterTree");
    }

    private void renderEvent(LcdpComponent current, Ctx ctx) {
        List<EventConfig> eventConfigs = current.getEvents();
        // Each event whose trigger equals nodeClick sets the same flag, so duplicates change
        // nothing, and all other events are ignored.
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                // 只处理nodeClick事件
                if ("nodeClick".equals(eventConfig.getTrigger())) {
                    current.addRenderParam("nodeClick", true);
                }
            }
        }
        // 清空触发器
        List<Trigger> triggers = current.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            // The list returned by getTrigger is cleared in place.
            triggers.clear();
        }

    }

    private void renderDatas(LcdpComponent current, Ctx ctx) {
        String instanceKey = current.getInstanceKey();
        // 原始数据
        ctx.addData(instanceKey + "TreeTempTableData:[]");
        // 树形选择
        ctx.addData(instanceKey + "FliterTreeData:[]");
        // Together these back the filter: FilterText is the field watched in renderMethods, and
        // the others start empty or false.
        ctx.addData(instanceKey + "ShowSelectTreeOfFliter:false");
        ctx.addData(instanceKey + "FilterTextLoading:false");
        ctx.addData(instanceKey + "FilterText:''");
        // 标题
        Object cusTreeTitleName = current.getProps().get("cusTreeTitleName");
        if (ToolUtil.isNotEmpty(cusTreeTitleName)) {
            // This is added only when a title is set. The value is escaped and placed inside
            // single quotes.
            ctx.addData(instanceKey + "CusTreeTitleName: '" + ToolUtil.escapeSingleQuoted(cusTreeTitleName) + "'");
        }
    }
}
