/*
 * Configures a complex component for template rendering. visit() sets the template path and an id
 * render parameter, adds a ref attribute and an editor flag to the page data, and hands v-model
 * data to RenderVModelUtil. It then builds a computed property that joins the values of all child
 * components. When a set reference is configured, that computed property also assigns the joined
 * value to the referenced component's value.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.analysismodel.reference.ComponentReference;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;
import com.garnedor.speedcode.elementui.utils.RenderVModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *   复杂组件 visitor
 * </p>
 */

public class ComplexComponentVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent comp, Ctx ctx) throws LcdpException {
        comp.registerTemplatePath("/template/elementui/element/complexComponent/el_complex.ftl");
        // The instance key also prefixes the ref, the data flag and the computed name below, so
        // those generated names stay tied to this component.
        comp.addRenderParam("id",comp.getInstanceKey());
        renderAttrs(comp, ctx);
        renderData(comp, ctx);
        RenderVModelUtil.renderDataForComplex(comp, ctx, null);
        renderComputed(comp, ctx);
    }

    private void renderAttrs(LcdpComponent comp, Ctx ctx) {
        // For key "form1" this yields ref "form1Ref".
        comp.addAttr("ref", comp.getInstanceKey() + "Ref");
    }

    private void renderData(LcdpComponent comp, Ctx ctx){
        // The fragment is added as raw text with its trailing comma, e.g. "form1Editor: true,".
        ctx.addData(comp.getInstanceKey() + "Editor: true,");
    }

    /**
     * Builds the computed "<key>" plus the _DATA suffix from the children's values. For example,
     * children with values a and b give "let dataChange = ''; dataChange = '' + a + b;return
     * dataChange;".
     */
    private void renderComputed(LcdpComponent comp, Ctx ctx) throws LcdpException {
        // 1.获取computed的组件data组成字符串
        String result = "let dataChange = ''; dataChange = ''";
        // Holds at most the "insData" entry, which is the write-back target expression.
        Map<String, Object> params = new HashMap<>();
        // 获取computed的组件data的字符串
        List<LcdpComponent> childComponents = ComponentBindUtil.getAllChildComponent(comp);
        for (LcdpComponent childComponent : childComponents) {
            // A child with no value visitor, or with an empty value, adds nothing, so with no
            // usable children the expression stays "dataChange = ''".
            String referValue = "";
            // 获取组件的value
            ValueVisitor valueVisitor = (ValueVisitor) childComponent.getProvideVisitor("value");
            if (ToolUtil.isNotEmpty(valueVisitor)) {
                // accept must run before getValue so the value visitor has the child's value
                // ready.
                childComponent.accept(valueVisitor, ctx, null);
                referValue =  ComponentBindUtil.dealPrefixThis(valueVisitor.getValue(null));
            }
            if (ToolUtil.isNotEmpty(referValue)) {
                result += " + " + referValue;
            }
        }

        //2，computed使用父组件数据，更新赋值
        if(ToolUtil.isNotEmpty(ComponentBindUtil.getSetReferenceCol(comp,ctx)) && ComponentBindUtil.isGetReference(comp)){
            // This runs only when a set-reference column exists and the component is marked as
            // getting a reference.
            ComponentReference referenceSet = ComponentBindUtil.getComponentSetReference(comp);
            // The referenced component is looked up by its instance key, and its instance data is
            // passed to getValue to choose the target expression.
            LcdpComponent referenceComponent = ctx.getComponentMap().get(referenceSet.getInstanceKey());
            ValueVisitor referenceCompVisitor = (ValueVisitor) referenceComponent.getProvideVisitor("value");
            referenceComponent.accept(referenceCompVisitor, ctx, null);
            params.put("insData", ComponentBindUtil.dealPrefixThis(referenceCompVisitor.getValue(referenceSet.getInstanceData())));
        }
        // params is non-empty only when the write-back branch above ran.
        if (ToolUtil.isNotEmpty(params)) {
            // For insData "x.y" the tail becomes "; x.y = dataChange;return dataChange;".
            result += ";" + params.get("insData") + " = dataChange";
        }
        result += ";return dataChange;";
        // The computed property's name is the instance key plus the _DATA suffix type.
        ctx.addComputed(comp.getInstanceKey() + CodeSuffix._DATA.getType(), result);
    }
}
