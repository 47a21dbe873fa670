/*
 * Describes a multi-line text input component to the code generator. When Spring creates the bean,
 * `register` files the sign under the class name, along with checkBad and disabled scene classes
 * and the root CSS class. `styleTemplate` returns CSS templates for the textarea, its placeholder
 * and its wrapper. `newComponent` builds the instance from JSON and then adjusts its styles map:
 * it moves the background image key and gives an empty margin-top a default.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ionicui.vistor.TextareaVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicTextarea
 * 多行文本
 *
 */
@Component
public class IonicTextarea extends LcdpComponent {

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         // This sign keys all four registrations that follow.
         String sign = "com.garnedor.ionicui.JXDIonTextarea";
         ClazzFactory.register(sign, this.getClass().getName());
         InteractiveClassFactory.addComponentSceneClass(sign, "checkBad", ".checkBad");
         InteractiveClassFactory.addComponentSceneClass(sign, "disabled", ".disabled");
         StyleFactory.addComponentClassName(sign, ".jxd_ins_ionTextarea");
     }

    @Override
    public VoidVisitor visitor() {
        return new TextareaVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String>cssMap=new HashMap<>();
        // Padding goes on .native-textarea with !important, so it outranks other padding rules on
        // that element that carry no !important.
        cssMap.put("padding", "${prefix} .native-textarea{padding:${val}!important;}");
        // This selector has no descendant part, so the background colour applies to the ${prefix}
        // element itself.
        cssMap.put("backgroundColor", "${prefix} {background-color:${val};}");
        cssMap.put("letterSpacing", "${prefix}  textarea{letter-spacing:${val};}");
        cssMap.put("lineHeight", "${prefix}  textarea{line-height:${val};}");
        cssMap.put("textAlign", "${prefix}  textarea{text-align:${val};}");
        cssMap.put("fontFamily", "${prefix}  textarea{font-family:${val};}");
        cssMap.put("fontSize", "${prefix}  textarea{font-size:${val};}");
        cssMap.put("color", "${prefix}  textarea{color:${val};}");
        cssMap.put("fontWeight", "${prefix}  textarea{font-weight:${val};}");
        cssMap.put("fontStyle", "${prefix}  textarea{font-style:${val};}");
        cssMap.put("textDecoration", "${prefix}  textarea{text-decoration:${val};}");
        cssMap.put("borderTop", "${prefix} textarea{border-top:${val};}");
        cssMap.put("borderRight", "${prefix}  textarea{border-right:${val};}");
        cssMap.put("borderBottom", "${prefix} textarea{border-bottom:${val};}");
        cssMap.put("borderLeft", "${prefix}  textarea{border-left:${val};}");
        cssMap.put("borderRadius", "${prefix}  textarea{border-radius:${val};}");
        // The placeholder colour is set through CSS custom properties, and the opacity variable is
        // fixed at 1 so the chosen colour shows without fading.
        cssMap.put("placeholderColor", "${prefix} {--placeholder-color:${val};--placeholder-opacity:1}");
        cssMap.put("placeholderTextAlign", "${prefix}  textarea::placeholder{text-align:${val};}");
        cssMap.put("boxShadow", "${prefix} .textarea-wrapper{box-shadow:${val};}");

        cssMap.put("placeholderFontSize", "${prefix}  textarea::placeholder{font-size:${val};}");
        cssMap.put("placeholderFontFamily", "${prefix}  textarea::placeholder{font-family:${val};}");
        cssMap.put("placeholderFontWeight", "${prefix}  textarea::placeholder{font-weight:${val};}");
        cssMap.put("placeholderFontStyle", "${prefix}  textarea::placeholder{font-style:${val};}");

        // innerHeight contains no ${val}. Its output always makes both .textarea-wrapper and
        // .native-textarea fill 100% of the height and width.
        cssMap.put("innerHeight", "${prefix} .textarea-wrapper,"
                +"${prefix} .native-textarea{"
                + "height:100%; width:100%;"
                + "}");

        return cssMap;
    }

    /**
     * 用于进行json转换为java对象
     * @param json json字符串
     * @return java对象
     */
    public static IonicTextarea newComponent(JSONObject json) {
        IonicTextarea ionicTextarea = (IonicTextarea) ClassAdapter.jsonObjectToBean(json, IonicTextarea.class.getName());
        // The value under backgroundImageBack is moved to backgroundImage. If the key is absent,
        // any existing backgroundImage is kept. A non-String value makes the cast throw.
        String backgroundImg = (String) ionicTextarea.getStyles().get("backgroundImageBack");
        ionicTextarea.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicTextarea.getStyles().put("backgroundImage", backgroundImg);
        }
        // A missing or empty margin-top, as judged by ToolUtil.isEmpty, becomes "0". A styles map
        // with no margin-top therefore leaves here with margin-top set to "0", while an existing
        // "12px" is kept.
        if(ToolUtil.isEmpty(ionicTextarea.getStyles().get("margin-top"))) {
            ionicTextarea.getStyles().put("margin-top", "0");
        }
        return ionicTextarea;
    }
}
