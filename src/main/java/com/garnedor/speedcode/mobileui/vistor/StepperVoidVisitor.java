/*
 * Turns a stepper component node into inputs for a Vant mobile stepper template. The node's
 * non-empty props become render params, and DealVantDataUtil handles the instance attributes. The
 * bound value expression is then built with a quoted default as its fallback. Last, one key:value
 * data fragment per flag is appended to the shared Ctx. Render params stay on the node, while the
 * data fragments go to the context. Both are keyed by the node's instance key, so several steppers
 * on one page do not collide.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.Map;

/**
 * 组件转换类:步进器
 */
public class StepperVoidVisitor implements VoidVisitor {
    /**
     * Runs the whole conversion for one node. Any exception thrown by the helpers or the context
     * calls propagates to the caller unhandled.
     */
    @Override
    public void visit(LcdpComponent node, Ctx ctx) throws Exception {
        // The path is a constant, so every stepper node uses the same template no matter which
        // props are set.
        node.registerTemplatePath("/template/mobileui/vant/stepper/vant_stepper.ftl");

        Map<String, Object> props = node.getProps();
        // Render params are built from props before dealInstanceAttr and before the data entries.
        renderParams(node, props);
        // The helper gets the same node and ctx as the rest of visit, so whatever it adds sits
        // alongside the default-value attribute added next.
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(node, ctx);
        String defaultValue = "";
        // The default-value attribute is added only for a non-empty prop. The empty string still
        // feeds the bound fallback below.
        if (ToolUtil.isNotEmpty(props.get("defaultValue"))) {
            // toString is reached only after the non-empty check, so a null prop never gets here.
            // For example, a numeric prop 3 gives default-value 3.
            defaultValue = props.get("defaultValue").toString();
            node.addAttr("default-value", defaultValue);
        }
        // The fallback value is quoted, so 5 becomes '5' and a missing default becomes ''.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(node, ctx, CodeSuffix._DATA.getType(), null, "'" + defaultValue + "'");
        // The expression returned for the _DATA suffix type is stored as bindData with no further
        // checks. The null argument is passed straight through.
        node.addRenderParam("bindData", valueData);
        // renderData runs last and adds exactly ten fragments to the context, one per flag.
        renderData(node, ctx);
    }

    /**
     * 渲染data
     *
     * @param node    the node
     * @param context the context
     */
    private void renderData(LcdpComponent node, Ctx context) throws Exception {
        // Every flag is always declared. A null prop becomes the empty-string literal ''. This
        // checks for null rather than emptiness, unlike renderParams.
        Map<String, Object> props = node.getProps();
        // Each fragment is the instance key plus a capitalised suffix. For instanceKey stepper1
        // and allowEmpty true this adds stepper1AllowEmpty:true, with a trailing comma so
        // consecutive fragments join as members of one list.
        if (props.get("allowEmpty") != null) {
            context.addData(node.getInstanceKey() + "AllowEmpty:" + props.get("allowEmpty").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "AllowEmpty:'',");
        }
        if (props.get("integer") != null) {
            context.addData(node.getInstanceKey() + "Integer:" + props.get("integer").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "Integer:'',");
        }
        if (props.get("longPress") != null) {
            context.addData(node.getInstanceKey() + "LongPress:" + props.get("longPress").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "LongPress:'',");
        }
        if (props.get("hideInput") != null) {
            context.addData(node.getInstanceKey() + "HideInput:" + props.get("hideInput").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "HideInput:'',");
        }
        if (props.get("hideMinus") != null) {
            context.addData(node.getInstanceKey() + "HideMinus:" + props.get("hideMinus").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "HideMinus:'',");
        }
        if (props.get("hidePlus") != null) {
            context.addData(node.getInstanceKey() + "HidePlus:" + props.get("hidePlus").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "HidePlus:'',");
        }
        if (props.get("disableInput") != null) {
            context.addData(node.getInstanceKey() + "DisableInput:" + props.get("disableInput").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "DisableInput:'',");
        }
        if (props.get("disableMinus") != null) {
            context.addData(node.getInstanceKey() + "DisableMinus:" + props.get("disableMinus").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "DisableMinus:'',");
        }
        if (props.get("disablePlus") != null) {
            context.addData(node.getInstanceKey() + "DisablePlus:" + props.get("disablePlus").toString() + ",");
        } else {
            context.addData(node.getInstanceKey() + "DisablePlus:'',");
        }
        if (props.get("decimalLength") != null) {
            // Only decimalLength is quoted, so 2 becomes DecimalLength:'2', while integer true
            // stays Integer:true.
            context.addData(node.getInstanceKey() + "DecimalLength:'" + props.get("decimalLength").toString() + "',");
        } else {
            // A missing decimalLength gives '' just like the unquoted flags, so in that case the
            // quoted and unquoted entries look the same.
            context.addData(node.getInstanceKey() + "DecimalLength:'',");
        }
    }

    /**
     * 向组件树中添加用于渲染模板的数据
     *
     * @param node  the node
     * @param props the props
     */
    private void renderParams(LcdpComponent node, Map<String, Object> props) {
        // The instance key serves both as the element id and as the prefix of every data entry
        // written by renderData.
        node.addRenderParam("id", node.getInstanceKey());
        // ref is the fixed string Ref and is not derived from the instance key, so every stepper
        // gets the same value.
        node.addRenderParam("ref", "Ref");
        // Each render param is added only when its prop is non-empty, so the template must treat
        // every one as optional.
        if (ToolUtil.isNotEmpty(props.get("max"))) {
            // Unlike renderData, an empty prop adds nothing here rather than ''. max and step have
            // no matching data entry in renderData and reach only the template.
            node.addRenderParam("max", props.get("max").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("decimalLength"))) {
            node.addRenderParam("decimalLength", props.get("decimalLength").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("disablePlus"))) {
            node.addRenderParam("disablePlus", props.get("disablePlus").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("disableMinus"))) {
            node.addRenderParam("disableMinus", props.get("disableMinus").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("disableInput"))) {
            node.addRenderParam("disableInput", props.get("disableInput").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("hidePlus"))) {
            node.addRenderParam("hidePlus", props.get("hidePlus").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("hideMinus"))) {
            node.addRenderParam("hideMinus", props.get("hideMinus").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("hideInput"))) {
            node.addRenderParam("hideInput", props.get("hideInput").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("longPress"))) {
            node.addRenderParam("longPress", props.get("longPress").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("integer"))) {
            // Values pass through toString unchanged and unquoted, so Boolean true arrives as true
            // and the string "true" also arrives as true.
            node.addRenderParam("integer", props.get("integer").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("allowEmpty"))) {
            node.addRenderParam("allowEmpty", props.get("allowEmpty").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("step"))) {
            node.addRenderParam("step", props.get("step").toString());
        }
        // The disabled prop's value is only tested for emptiness. renderData writes no Disabled
        // entry of its own.
        if (ToolUtil.isNotEmpty(props.get("disabled"))) {
            // This passes the name of the data entry "<instanceKey>Disabled", not the prop's
            // value.
            node.addRenderParam("disabled", node.getInstanceKey() + "Disabled");
        }
    }
}
