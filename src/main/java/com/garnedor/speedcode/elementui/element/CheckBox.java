/*
 * Registers a single checkbox element with the generator at Spring startup. It maps its front-end
 * class name to this class, along with four interaction scene selectors and its root style class.
 * newComponent converts page JSON to an instance and forces a few style values. styleTemplate maps
 * style keys to CSS templates that mostly target the inner label and box.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.CheckBoxVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class CheckBox extends LcdpComponent {
    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.elementui.JXDElCheckBox";
        ClazzFactory.register(componentClassName, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"hover",":hover");
        // The focus scene is tied to the checked-state class rather than a pseudo-class, and the
        // disabled and checkBad scenes are likewise written as class selectors.
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"focus",".is-checked");
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"disabled",".el-checkbox.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"checkBad",".checkBad");
        StyleFactory.addComponentClassName(componentClassName, ".jxd_ins_elCheckBox");
    }

    @Override
    public VoidVisitor visitor() {
        return new CheckBoxVisitor();
    }

    public static CheckBox newComponent(JSONObject componentJson) {
        CheckBox checkBoxNode = (CheckBox) ClassAdapter.jsonObjectToBean(componentJson, CheckBox.class.getName());
        // Drops any vertical style and pins marginLeft to the string "0" whatever the JSON held,
        // so a page value for it is overwritten.
        checkBoxNode.getStyles().remove("vertical");
        checkBoxNode.getStyles().put("marginLeft","0");
        // The integer 0 goes into the inner styles under zIndexReplace, the same key as the
        // z-index template below.
        checkBoxNode.getInnerStyles().put("zIndexReplace",0);
        return  checkBoxNode;
    }

    /**
     * 组件样式模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String,String> styleMap = new HashMap<>();
        styleMap.put("letterSpacing", "${prefix}{letter-spacing:${val};}");
        styleMap.put("fontSize", "${prefix} .el-checkbox__label{font-size:${val};}");
        styleMap.put("fontFamily", "${prefix} .el-checkbox__label{font-family:${val};}");
        // This one key expands to two rules, the label text color and the border color of the box,
        // so setting it changes both.
        styleMap.put("color", "${prefix} .el-checkbox__label{color:${val};}${prefix} .el-checkbox__input .el-checkbox__inner{border-color:${val}}");
        styleMap.put("textAlign", "${prefix}{text-align:${val};}");
        styleMap.put("fontWeight", "${prefix} .el-checkbox__label{font-weight:${val};}");
        styleMap.put("fontStyle", "${prefix} .el-checkbox__label{font-style:${val};}");
        styleMap.put("textDecoration", "${prefix} .el-checkbox__label{text-decoration:${val};}");
        styleMap.put("lineHeight", "${prefix} {line-height:${val};}");
        styleMap.put("radioItemSize", "${prefix} .el-checkbox__input .el-checkbox__inner{width:${val};height:${val}}");
        styleMap.put("zIndexReplace", "${prefix} .el-checkbox__input .el-checkbox__inner{z-index:${val}}");
        return styleMap;
    }


}
