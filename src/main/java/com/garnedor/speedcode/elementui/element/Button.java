/*
 * Button component. Once Spring has built the bean, it registers its name with the class factory,
 * hover and disabled scenes, and a style class. styleTemplate maps its style keys to CSS rules,
 * among them the flex entries that TextAlignForVertical writes. newComponent builds the instance
 * from JSON and renames backgroundImageBack to backgroundImage in styles. It then converts
 * vertical alignment in innerStyles into flex entries, adds an icon margin for right-side icons,
 * and forces a zero margin and zero font size on the button itself.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.comm.TextAlignForVertical;
import com.garnedor.speedcode.elementui.visitor.element.ButtonVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * JXDElButton组件类
 *
 */
@Component
public class Button extends LcdpComponent {

    /**
     * 类名注册
     */
    @PostConstruct
    @Override
    public void register() {
        String name = "com.garnedor.elementui.JXDElButton";
        //工厂注册
        ClazzFactory.register(name, this.getClass().getName());
        // The hover scene is excluded while the button has the is-disabled class.
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ":disabled");
        //样式注册
        StyleFactory.addComponentClassName(name, ".jxd_ins_elButton");
    }

    /**
     * 解析
     *
     * @return 解析器
     */
    public VoidVisitor visitor() {
        return new ButtonVoidVisitor();
    }

    /**
     * 一般用于json升级或css升级
     *
     * @return key 为组件css属性 value为模板
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("buttonMarginLeft", "${prefix} {margin-left:${val};}");
        map.put("buttonFontSize", "${prefix} {font-size:${val};}");
        map.put("fontFamily", "${prefix} {font-family:${val};}");
        // fontSize targets the span's descendants, while buttonFontSize sets the button's own
        // size.
        map.put("fontSize", "${prefix} span *{font-size:${val};}");
        map.put("fontWeight", "${prefix} {font-weight:${val};}");
        map.put("fontStyle", "${prefix} {font-style:${val};}");
        map.put("textDecoration", "${prefix} {text-decoration:${val};}");
        map.put("color", "${prefix} {color:${val};}");
        map.put("lineHeight", "${prefix} {line-height:${val};}");
        map.put("textAlign", "${prefix} {text-align:${val};}");
        map.put("iconMarginLeft", "${prefix} span i{margin-left:${val};}");
        // These three keys receive the values that TextAlignForVertical writes, applied as flex
        // settings on the direct child span.
        map.put("itemAlign", "${prefix} > span {align-items:${val};}");
        map.put("itemJustifyContent", "${prefix} > span {justify-content:${val};}");
        map.put("itemDisplay", "${prefix} > span {display:${val};}");
        return map;
    }

    /**
     * json脚本生成对应组件的函数
     *
     * @param jsonObject json脚本对应的jsonObject
     * @return 按钮-JXDElButton
     */
    public static Button newComponent(JSONObject jsonObject) {
        Button button = (Button) ClassAdapter.jsonObjectToBean(jsonObject, Button.class.getName());
        Object backgroundImg = button.getStyles().get("backgroundImageBack");
        button.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)){
            button.getStyles().put("backgroundImage", backgroundImg);
        }

        // Reads vertical and textAlign from innerStyles, writes the flex keys to innerStyles and
        // removes innerStyles' vertical entry.
        TextAlignForVertical.setTextAlign(button,"innerStyles");

        // The cast requires isRightActive to be a Boolean or absent in props.
        Boolean isRightActive = (Boolean)button.getProps().get("isRightActive");
        if(ToolUtil.isNotEmpty(isRightActive)&&isRightActive){
            // A 5px left margin for the icon when isRightActive is true. The iconMarginLeft
            // template applies it to i inside span.
            button.getInnerStyles().put("iconMarginLeft","5px");
        }

        // Both entries are set on every build and replace any values from the JSON.
        button.getInnerStyles().put("buttonMarginLeft","0");
        // The button's own font size is set to 0, so visible text size comes from the fontSize
        // rule on span descendants.
        button.getInnerStyles().put("buttonFontSize",0);

        // Each button also gets the extra class button_additional.
        button.addClassName("button_additional");

        return button;
    }

}
