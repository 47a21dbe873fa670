/*
 * Maps the front-end type com.garnedor.ionicui.JXDIonButton to this Spring bean and gives the code
 * generator its visitor, its CSS rule templates and a JSON factory. register runs once at bean
 * creation and records the type, a single disabled scene and the root class name in the shared
 * factories. newComponent binds the JSON through ClassAdapter, moves backgroundImageBack to
 * backgroundImage and sets the inner fontSize to unset.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.ButtonVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 按钮组件
 * </p>
 */
@Component
public class IonicButton extends LcdpComponent {

    @PostConstruct
    public void register() {
        String quoteClass = "com.garnedor.ionicui.JXDIonButton";
        ClazzFactory.register(quoteClass, this.getClass().getName());
        // Unlike the pseudo-class scenes of the other components here, disabled is matched by the
        // .button-disabled class.
        InteractiveClassFactory.addComponentSceneClass(quoteClass, "disabled", ".button-disabled");
        StyleFactory.addComponentClassName(quoteClass, ".jxd_ins_ionButton");
    }

    /**
     * 重写visitor方法
     * @return 组件对应的visitor
     */
    @Override
    public VoidVisitor visitor(){
        return new ButtonVoidVisitor();
    }

    /**
     * styleTemplate
     *
     * @return 样式模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("margin", "${prefix}{margin:${val};}");
        // Most of these templates write Ionic CSS custom properties such as --background instead
        // of plain properties, so values take effect through the component's variables.
        // borderRadius writes both the variable and border-radius itself.
        styleTemplate.put("backgroundColor", "${prefix}{--background:${val};}");
        // active writes the same --background variable under :active, so it sets the colour shown
        // while the button is pressed.
        styleTemplate.put("active","${prefix}:active{--background:${val};}");
        styleTemplate.put("borderRadius", "${prefix}{--border-radius:${val};border-radius:${val};}");
        styleTemplate.put("borderWidth", "${prefix}{--border-width:${val};}");
        styleTemplate.put("borderStyle", "${prefix}{--border-style:${val};}");
        styleTemplate.put("borderColor", "${prefix}{--border-color:${val};}");
        // Padding keys map to logical variables: paddingLeft goes to --padding-start and
        // paddingRight to --padding-end.
        styleTemplate.put("paddingRight", "${prefix}{--padding-end:${val};}");
        styleTemplate.put("paddingTop", "${prefix}{--padding-top:${val};}");
        styleTemplate.put("paddingBottom", "${prefix}{--padding-bottom:${val};}");
        styleTemplate.put("paddingLeft", "${prefix}{--padding-start:${val};}");
        // iLetterSpacing has no ${val}. Whatever value is bound, it emits letter-spacing: 0 on
        // nested i elements.
        styleTemplate.put("iLetterSpacing","${prefix} i{letter-spacing: 0}");
        styleTemplate.put("spanTextIndent","${prefix} span{width:100%;text-indent:${val};}");
        styleTemplate.put("fontSize",  "${prefix} .ionic-icon{font-size:${val};}");
        return styleTemplate;
    }


    /**
     * 新建一个IonicButton组件
     *
     * @param props props信息
     * @return IonicButton
     */
    public static IonicButton newComponent(JSONObject jsonObject) {
        // backgroundImageBack is read, then removed and stored as backgroundImage. A missing entry
        // leaves any existing backgroundImage as it is.
        IonicButton ionicButton = (IonicButton) ClassAdapter.jsonObjectToBean(jsonObject, IonicButton.class.getName());
        String backgroundImg = (String) ionicButton.getStyles().get("backgroundImageBack");
        ionicButton.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicButton.getStyles().put("backgroundImage", backgroundImg);
        }
        //icon的fontSize默认设为unset
        ionicButton.getInnerStyles().put("fontSize", "unset");
        return ionicButton;
    }

}
