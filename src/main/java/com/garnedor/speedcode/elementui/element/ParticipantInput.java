/*
 * Describes a participant input box element to the code generator. register() binds the external
 * class name to this class. It defines the hover, focus, disabled and checkBad selector suffixes,
 * marks click as a native event and sets the CSS class. newComponent() binds the page JSON, runs
 * EventPreHandler.dealDisabled on the bean and then moves a saved background image into
 * backgroundImage. styleTemplate() sends almost every style to the inner input element and its
 * placeholder.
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
import com.garnedor.speedcode.elementui.visitor.element.ParticipantInputVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 参与者输入框
 */
@Component
public class ParticipantInput extends LcdpComponent {

    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElParticipantInput";
        ClazzFactory.register(className, this.getClass().getName());
        // ":not(.is-disabled)" keeps hover styles off the input while it carries the is-disabled
        // class. The disabled scene targets that same class.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "focus",":focus");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".is-disabled");
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");
        // Click is given the "native" modifier for this component.
        ModifierFactory.addComponentEventModifier(className, "click", "native");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elParticipantInput");
    }

    @Override
    public VoidVisitor visitor() {
        return new ParticipantInputVoidVisitor();
    }

    /**
     * Most rules target the inner input rather than the outer element, so borders, colours and
     * fonts style the text field itself.
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("backgroundImage","${prefix} input{background-image:${val};}");
        stringStringMap.put("backgroundPosition","${prefix} input{background-position:${val};}");
        stringStringMap.put("backgroundSize","${prefix} input{background-size:${val};}");
        stringStringMap.put("backgroundRepeat","${prefix} input{background-repeat:${val};}");
        stringStringMap.put("height","${prefix} input{height:${val};}");
        stringStringMap.put("padding","${prefix} input{padding:${val};}");
        stringStringMap.put("backgroundColor","${prefix} input{background-color:${val};}");
        // The placeholder rules use the -webkit- prefixed pseudo-element, so they apply only in
        // browsers that support that prefix.
        stringStringMap.put("placeholderColor","${prefix} input::-webkit-input-placeholder{color:${val};}");
        stringStringMap.put("placeholderFontSize","${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        stringStringMap.put("placeholderTextAlign","${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        stringStringMap.put("placeholderFontFamily","${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        stringStringMap.put("placeholderFontWeight","${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        stringStringMap.put("placeholderFontStyle","${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        stringStringMap.put("letterSpacing","${prefix} input{letter-spacing:${val};}");
        stringStringMap.put("textAlign","${prefix} input{text-align:${val};}");
        // fontFamily, fontWeight and fontStyle each write the same value to the input and its
        // placeholder. The matching placeholder-only keys above write to the same placeholder
        // selector.
        stringStringMap.put("fontFamily","${prefix} input{font-family:${val};} ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        stringStringMap.put("fontSize","${prefix} input{font-size:${val};}");
        stringStringMap.put("color","${prefix} input{color:${val};}");
        stringStringMap.put("fontWeight","${prefix} input{font-weight:${val};} ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        stringStringMap.put("fontStyle","${prefix} input{font-style:${val};} ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        stringStringMap.put("textDecoration","${prefix} input{text-decoration:${val};}");
        stringStringMap.put("borderTop", "${prefix} input{border-top:${val};}");
        stringStringMap.put("borderRight", "${prefix} input{border-right:${val};}");
        stringStringMap.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        stringStringMap.put("borderLeft", "${prefix} input{border-left:${val};}");
        // Whatever the value is, this template also makes the input show a pointer cursor. The
        // radius applies to both the outer element and the input.
        stringStringMap.put("borderRadius", "${prefix} ,${prefix} input{border-radius:${val};} ${prefix} input{cursor: pointer;} ");
        return stringStringMap;
    }

    public static ParticipantInput newComponent(JSONObject vueJson) {
        ParticipantInput participantInput = (ParticipantInput) ClassAdapter.jsonObjectToBean(vueJson, ParticipantInput.class.getName());
        EventPreHandler.dealDisabled(participantInput);
        // backgroundImage takes the backgroundImageBack value when there is one, and the Back key
        // is removed.
        Object backgroundImageBack=participantInput.getInnerStyles().get("backgroundImageBack");
        participantInput.getInnerStyles().remove("backgroundImageBack");
        // Unlike Panel, which checks with ToolUtil.isNotEmpty, any non-null value moves over,
        // including an empty string.
        if (backgroundImageBack != null) {
            participantInput.getInnerStyles().put("backgroundImage",backgroundImageBack);
        }
        return participantInput;
    }
}
