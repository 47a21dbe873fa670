/*
 * Defines the flow-select component. register records its class name, interaction scenes, a native
 * modifier on the click event and its root class in the shared factories. styleTemplate points
 * nearly every style key at the inner input element and its WebKit placeholder instead of the
 * wrapper. newComponent builds the instance from JSON, runs the shared disabled handling and moves
 * the background image key within the inner styles.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.FlowSelectVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 流程选择
 * </p>
 *
 * @ClassName FlowSelect
 */
@Component
public class FlowSelect extends LcdpComponent {


    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElFlowSelect";
        ClazzFactory.register(className, this.getClass().getName());
        // The focus and disabled selectors start with a space, so they target a descendant
        // .el-input in that state. The hover selector puts :hover on the root and styles its
        // enabled .el-input.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover .el-input:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "focus", " .el-input.is-focus");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", " .el-input.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");

        // Only the click event receives a modifier in this registration.
        ModifierFactory.addComponentEventModifier(className, "click", "native");

        StyleFactory.addComponentClassName(className, ".jxd_ins_elFlowSelect");

    }

    @Override
    public VoidVisitor visitor() {
        return new FlowSelectVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        // Background, border and radius keys are applied to the input, so they style the field
        // itself, not the surrounding wrapper.
        map.put("backgroundColor", "${prefix} input{background-color:${val};}" );
        map.put("backgroundImage", "${prefix} input{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} input{background-position:${val};}");
        map.put("backgroundSize", "${prefix} input{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} input{background-repeat:${val};}");
        map.put("borderTop", "${prefix} input{border-top:${val};}");
        map.put("borderLeft", "${prefix} input{border-left:${val};}");
        map.put("borderRight", "${prefix} input{border-right:${val};}");
        map.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        map.put("borderRadius", "${prefix} input{border-radius:${val};}" );
        map.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        map.put("placeholderFontsize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        map.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        map.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        map.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        map.put("fontSize", "${prefix} input{font-size:${val};}");
        // fontFamily, fontWeight and fontStyle each expand to two rules, so one value styles both
        // typed text and placeholder; for example, bold yields an input rule and a placeholder
        // rule, both with font-weight:bold.
        map.put("fontFamily", "${prefix} input{font-family:${val};} ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        map.put("color", "${prefix} input{color:${val};}");
        map.put("textAlign", "${prefix} input{text-align:${val};}");
        map.put("padding", "${prefix} input{padding:${val};}");
        map.put("fontWeight", "${prefix} input{font-weight:${val};} ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("fontStyle", "${prefix} input{font-style:${val};} ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        map.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        // height sizes the .el-input wrapper and inputHeight sizes the input inside it, so the two
        // can be set independently.
        map.put("height","${prefix} .el-input{height: ${val};}");
        map.put("inputHeight","${prefix} .el-input input {height: ${val};}");
        return map;
    }

    public static FlowSelect newComponent(JSONObject jsonObject) {
        FlowSelect flocSelect = (FlowSelect) ClassAdapter.jsonObjectToBean(jsonObject, FlowSelect.class.getName());
        EventPreHandler.dealDisabled(flocSelect);
        // The background image key is read from the inner styles rather than from the styles map.
        Object backgroundImg = flocSelect.getInnerStyles().get("backgroundImageBack");
        // The key is removed before the check, so backgroundImageBack never survives on the
        // returned instance.
        flocSelect.getInnerStyles().remove("backgroundImageBack");
        // This is written only when backgroundImageBack was present, so an existing
        // backgroundImage entry is kept otherwise.
        if (backgroundImg != null) {
            flocSelect.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        return flocSelect;
    }

}
