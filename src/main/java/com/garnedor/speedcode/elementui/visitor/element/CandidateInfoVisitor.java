/*
 * Generates a candidate/selected dual-list component. visit registers the template and render
 * parameters, then declares four per-instance data fields in the Ctx. It adds the ref and
 * relate-form attributes, ten generated methods, and the mounted hook with a CSS class, in that
 * order. Every generated data and method name starts with the instance key, so components with
 * distinct keys do not collide in the shared Ctx. The method bodies come from separate templates,
 * all rendered with one parameter map.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CandidateInfoVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/candidate/candidate.ftl");

        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("candidateName", "name");
        lcdpComponent.addRenderParam("selectName", "name");

        // Resolves the expression for the component's value binding, falling back to the literal
        // [] when no data item is bound. renderMethod repeats the same call so that the template
        // and the methods see the same expression.
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), "[]");
        lcdpComponent.addRenderParam("refData", refData);
        // Each entry is a "name: value" fragment. With instance key k, these become
        // kCandidateData, kSelectedSelectionData and kCandidateSelectionData as empty arrays, and
        // kCandidateSingleSelection as false.
        ctx.addData(lcdpComponent.getInstanceKey() + "CandidateData: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "SelectedSelectionData: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "CandidateSelectionData: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "CandidateSingleSelection: false");

        // Attributes are added before the mounted hook appends the CSS class.
        this.renderAttrs(lcdpComponent, ctx);
        this.renderMethod(lcdpComponent, ctx);
        this.renderMounted(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
        lcdpComponent.addClassName("jxd_ins_candidate");
    }

    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Initial capacity 4 covers the three entries put below.
        Map<String, Object> dataMap = new HashMap<>(4);
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        // The root key is a fixed string here, and every method template receives the same value.
        String rootKey = "jxd_0";
        dataMap.put("rootKey", rootKey);
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), "[]");
        dataMap.put("refData", refData);

        ctx.addMethod(lcdpComponent.getInstanceKey() + "Add", RenderUtil.renderTemplate("/template/elementui/element/candidate/btnAdd.ftl", dataMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "AddAll", RenderUtil.renderTemplate("/template/elementui/element/candidate/btnAddAll.ftl", dataMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "Del", RenderUtil.renderTemplate("/template/elementui/element/candidate/btnDel.ftl", dataMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "DelAll", RenderUtil.renderTemplate("/template/elementui/element/candidate/btnDelAll.ftl", dataMap));
        // Each parameter-list entry is one string, so "row" becomes the single parameter name of
        // the generated method.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "AddRow", Collections.singletonList("row"), RenderUtil.renderTemplate("/template/elementui/element/candidate/addRow.ftl", dataMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "DelRow", Collections.singletonList("row"), RenderUtil.renderTemplate("/template/elementui/element/candidate/delRow.ftl", dataMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCandidateChange", Collections.singletonList("val"), RenderUtil.renderTemplate("/template/elementui/element/candidate/handleCandidateChange.ftl", dataMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleSelectedChange", Collections.singletonList("val"), RenderUtil.renderTemplate("/template/elementui/element/candidate/handleSelectedChange.ftl", dataMap));
        // Both names travel as one comma-separated entry "arr, rowData" rather than as two list
        // entries.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "AddItem", Collections.singletonList("arr, rowData"), RenderUtil.renderTemplate("/template/elementui/element/candidate/addItem.ftl", dataMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "RemoveItem", Collections.singletonList("arr, rowData"), RenderUtil.renderTemplate("/template/elementui/element/candidate/removeItem.ftl", dataMap));
    }
}
