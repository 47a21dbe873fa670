/*
 * DataSelect registers a select-like input type with the shared factories when Spring creates the
 * bean, and maps style keys to CSS rule templates. styleTemplate gives each style key a rule with
 * ${prefix} and ${val} placeholders, and visitor supplies a DataSelectVoidVisitor. newComponent
 * builds an instance from front-end JSON through ClassAdapter and runs
 * EventPreHandler.dealDisabled. It then rewrites two inner-style entries so that their keys match
 * entries in styleTemplate.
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
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.DataSelectVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class DataSelect extends LcdpComponent {

    /**
     * Spring calls this once after construction, and every registration below is keyed by the same
     * name string.
     */
    @PostConstruct
    public void register () {
        String name = "com.garnedor.elementui.JXDElDataSelect";
        // 注册组件
        ClazzFactory.register(name, this.getClass().getName());
        // 注册伪类
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(.is-disabled):not(.checkBad):not(.jxd_ins_elDataSelectReadonly)");
        InteractiveClassFactory.addComponentSceneClass(name, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".el-input.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");
        // Readonly styling is suppressed once .checkBad is also present, so error styling takes
        // precedence over readonly.
        InteractiveClassFactory.addComponentSceneClass(name, "readonly", ".jxd_ins_elDataSelectReadonly:not(.checkBad)");
        // 注册修饰符
        ModifierFactory.addComponentEventModifier(name, "click", "native");
        //原始样式
        StyleFactory.addComponentClassName(name, ".jxd_ins_elDataSelect");
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Each value is a CSS rule whose ${prefix} and ${val} placeholders are still unfilled, and
        // a style key absent from this map has no rule here.
        Map<String, String> map = new HashMap<>();
        map.put("overflow", "${prefix}{overflow:${val};}");
        map.put("backgroundImage", "${prefix} input{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} input{background-position:${val};}");
        map.put("backgroundSize", "${prefix} input{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} input{background-repeat:${val};}");
        map.put("height", "${prefix} input{height:${val};}");
        map.put("padding", "${prefix} input{padding:${val};}");
        map.put("backgroundColor", "${prefix} input{background-color:${val};}");

        // The placeholder rules use the -webkit-input-placeholder pseudo-element, which only
        // WebKit and Blink browsers match.
        map.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        map.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        map.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        map.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        map.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");

        map.put("letterSpacing", "${prefix} input{letter-spacing:${val};}");
        map.put("textAlign", "${prefix} input{text-align:${val};}");
        // fontFamily, fontWeight and fontStyle each write to both the input text and its
        // placeholder, while the placeholderFont* keys touch only the placeholder.
        map.put("fontFamily", "${prefix} input{font-family:${val};} ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        // One size drives both text and icon: 14px gives the input and .el-input__icon a font-size
        // of 14px.
        map.put("fontSize", "${prefix} input{font-size:${val};} ${prefix} .el-input__icon{font-size:${val};}");
        // Both iconSize and fontSize set font-size on .el-input__icon, but only iconSize also
        // forces line-height to 1.
        map.put("iconSize", "${prefix} .el-input__icon{font-size:${val};line-height: 1}");
        map.put("color", "${prefix} input{color:${val};}");
        map.put("fontWeight", "${prefix} input{font-weight:${val};} ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("fontStyle", "${prefix} input{font-style:${val};} ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        map.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        map.put("borderTop", "${prefix} input{border-top:${val};}");
        map.put("borderRight", "${prefix} input{border-right:${val};}");
        map.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        map.put("borderLeft", "${prefix} input{border-left:${val};}");
        // The selector list applies the same radius to the wrapper and to the inner input.
        map.put("borderRadius", "${prefix} ,${prefix} input{border-radius:${val};}");

        // Places the error message 14px below the bottom-left corner at a 12px font size.
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        // This key sets only the color of the :after text. Position and size come from
        // errorFontColor, and newComponent fills this key from the checkBad scene.
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        return map;
    }

    @Override
    public VoidVisitor visitor() {
        // A new visitor is created on every call, so callers share no visitor state.
        return new DataSelectVoidVisitor();
    }

    /**
     * 根据前端传递的组件数据 生成组件
     * @param jsonObject
     * @return DataSelect
     */
    public static DataSelect newComponent(JSONObject jsonObject) {
        // The bean is created from the class name and then cast back, so the JSON must describe a
        // DataSelect.
        DataSelect dataSelect =  (DataSelect)  ClassAdapter.jsonObjectToBean(jsonObject, DataSelect.class.getName());
        // dealDisabled runs on the bean before any inner styles are read or changed below.
        EventPreHandler.dealDisabled(dataSelect);
        Map<String, DefaultStyle>  type = dataSelect.getInteractions();
        // A color set for the checkBad scene is copied into the base styles as checkBadMsgColor,
        // which sets the color of the :after error text. Nothing is copied unless the scene, its
        // styles and the color are all non-empty.
        DefaultStyle checkBad = type.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad)) {
            if (ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
                Object color = checkBad.getInnerStyles().get("errorFontColor");
                if (ToolUtil.isNotEmpty(color)) {
                    dataSelect.getInnerStyles().put("checkBadMsgColor", color);
                }
            }
        }

        // Moves the image from backgroundImageBack to backgroundImage, the key styleTemplate
        // knows. The put runs only when backgroundImageBack is present, so an existing
        // backgroundImage is kept otherwise.
        Object backgroundImg = dataSelect.getInnerStyles().get("backgroundImageBack");
        // The remove runs whatever the value is, so backgroundImageBack is gone from the inner
        // styles even when it held null.
        dataSelect.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            dataSelect.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        // The same instance that was built from JSON is returned, with its inner styles changed in
        // place.
        return dataSelect;
    }
}
