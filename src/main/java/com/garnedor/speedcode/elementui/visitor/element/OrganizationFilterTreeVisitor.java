/*
 * Generates an organisation filter tree: registers its template, declares TreeData and Props data
 * entries, and adds either a lazy LoadNode(node, resolve) method or an eager TreeDataQuery method
 * depending on the lazy prop. renderMethods and renderMounted apply the same lazy test, so only
 * the eager tree calls TreeDataQuery from mounted. The bound data expression is resolved twice,
 * once as the refData render param and once for the method templates. Event configs set btnClick
 * and nodeClick flags, and the trigger list is cleared.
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
import com.garnedor.speedcode.common.file.FileMappingService;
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

public class OrganizationFilterTreeVisitor implements VoidVisitor {
    /**
     * Resolved from the Spring context at construction; renderMethods uses it to look up the
     * import path of the tenantCommon module.
     */
    private FileMappingService fileMappingService;

    public OrganizationFilterTreeVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     * @see VoidVisitor#visit(LcdpComponent, Ctx)
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/organizationFilterTree/organizationFilterTree.ftl");
        // Resolves the bound data item (_DATA suffix, no default) whose expression the template
        // receives as refData.
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("refData", refData);
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        ctx.addData(lcdpComponent.getInstanceKey() + "TreeData: []");
        // Props maps the tree's children to childrenList and its label to text, so loaded nodes
        // are read through those keys.
        ctx.addData(lcdpComponent.getInstanceKey() + "Props: {children: 'childrenList',\n" + "label: 'text',}");
        renderAttrs(lcdpComponent, ctx);
        renderMethods(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderEvent(lcdpComponent, ctx);

    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // Gives the tree a Vue ref named <instanceKey>Ref.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> dataMap = new HashMap<>(4);
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        dataMap.put("refData", refData);
        dataMap.put("orgTreeQueryApi", lcdpComponent.getProps().get("orgTreeQueryApi"));
        // 方法名要一致
        Object lazy = lcdpComponent.getProps().get("lazy");
        // lazy must be a Boolean when present, since a non-empty non-Boolean fails the cast.
        // Example: lazy true adds <key>LoadNode(node, resolve); lazy false or absent adds
        // <key>TreeDataQuery().
        if(ToolUtil.isNotEmpty(lazy) && (Boolean)lazy){
            List<String> list = new ArrayList<>();
            list.add("node");
            list.add("resolve");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "LoadNode", list, RenderUtil.renderTemplate("/template/elementui/element/organizationFilterTree/loadNodeMethod.ftl", dataMap));
        }else{
            ctx.addMethod(lcdpComponent.getInstanceKey() + "TreeDataQuery", RenderUtil.renderTemplate("/template/elementui/element/organizationFilterTree/treeDataQuery.ftl", dataMap));
        }
        String apiFileNameFlow = "tenantCommon";
        // The tenantCommon module is imported without an alias, from the path FileMappingService
        // maps for that name, in both modes.
        String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
        EventUtil.addCtxImportWithoutAlias(ctx,apiFileNameFlow,apiFilePathFlow);
    }

    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        Object lazy = lcdpComponent.getProps().get("lazy");
        // Negation of the lazy test in renderMethods: exactly when TreeDataQuery was generated,
        // mounted calls it through the _SELF prefix so the eager tree loads on page mount.
        if(!ToolUtil.isNotEmpty(lazy) || !(Boolean)lazy){
            ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "TreeDataQuery()");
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
        // Hyphen and underscore spellings are both accepted for button and node clicks; a matching
        // config only sets a flag. The trigger list is then cleared in place.
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("btn-click".equals(eventConfig.getTrigger()) || "btn_click".equals(eventConfig.getTrigger())) {
                    lcdpComponent.addRenderParam("btnClick", true);
                } else if ("node_click".equals(eventConfig.getTrigger()) || "node-click".equals(eventConfig.getTrigger())) {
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
