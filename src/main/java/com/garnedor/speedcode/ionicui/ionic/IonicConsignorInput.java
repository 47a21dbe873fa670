/*
 * Binds the front-end type com.garnedor.ionicui.JXDIonConsignorInput to this Spring bean and
 * supplies the generator's visitor, CSS rule templates and JSON factory. At startup, register
 * first records the type with ClazzFactory, four interaction scenes with InteractiveClassFactory
 * and the root class name with StyleFactory. It then calls the inherited
 * styleTemplateExchangeToStyle with verticalStyleTemplate and vertical. newComponent binds the
 * JSON through ClassAdapter and moves any backgroundImageBack style to backgroundImage.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.ConsignorInputVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
*  委托人输入框标签
 * </p>
 */
@Component
public class IonicConsignorInput extends LcdpComponent {

  @PostConstruct
  public void register() {
    String clazz = "com.garnedor.ionicui.JXDIonConsignorInput";
    ClazzFactory.register(clazz, this.getClass().getName());

    // hover and focus are pseudo-classes, but disabled and checkBad are plain classes (.disabled,
    // .checkBad). Those two scenes match only while that class is on the element.
    InteractiveClassFactory.addComponentSceneClass(clazz, "hover", ":hover");
    InteractiveClassFactory.addComponentSceneClass(clazz, "focus", ":focus");
    InteractiveClassFactory.addComponentSceneClass(clazz, "disabled", ".disabled");
    InteractiveClassFactory.addComponentSceneClass(clazz, "checkBad", ".checkBad");

    StyleFactory.addComponentClassName(clazz, ".jxd_ins_ionicConsignorInput");
    styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
  }

  /**
   * 重写visitor方法
   * @return 组件对应的visitor
   */
  @Override
  public VoidVisitor visitor(){
    return new ConsignorInputVoidVisitor();
  }

  /**
   * styleTemplate
   */
  @Override
  public Map<String, String> styleTemplate() {
    // Each value is a CSS rule template in which ${val} receives the bound value; for example,
    // color bound to red reads as ${prefix}{color:red;}. A new map is returned on every call.
    Map<String, String> styleTemplate = new HashMap<>();
    // padding is applied to the nested input, while the other box properties such as borders and
    // background apply to the outer element.
    styleTemplate.put("padding", "${prefix} input{padding:${val};}");
    // backgroundColor also sets z-index: auto on the outer element, whatever value is bound.
    styleTemplate.put("backgroundColor", "${prefix}{background-color:${val};z-index: auto;}");
    styleTemplate.put("letterSpacing", "${prefix}{letter-spacing:${val};}");
    styleTemplate.put("textAlign", "${prefix}{text-align:${val};}");
    styleTemplate.put("fontFamily", "${prefix}{font-family:${val};}");
    styleTemplate.put("fontSize", "${prefix}{font-size:${val};}");
    styleTemplate.put("color", "${prefix}{color:${val};}");
    styleTemplate.put("fontWeight", "${prefix}{font-weight:${val};}");
    styleTemplate.put("fontStyle", "${prefix}{font-style:${val};}");
    styleTemplate.put("textDecoration", "${prefix}{text-decoration:${val};}");
    styleTemplate.put("borderTop", "${prefix}{border-top:${val};}");
    styleTemplate.put("borderRight", "${prefix}{border-right:${val};}");
    styleTemplate.put("borderBottom", "${prefix}{border-bottom:${val};}");
    styleTemplate.put("borderLeft", "${prefix}{border-left:${val};}");
    styleTemplate.put("borderRadius", "${prefix}{border-radius:${val};}");
    // placeholderColor sets the --placeholder-color variable and fixes --placeholder-opacity at 1.
    // The other placeholder keys use ::-webkit-input-placeholder rules instead.
    styleTemplate.put("placeholderColor", "${prefix}{--placeholder-color:${val};--placeholder-opacity:1}");
    styleTemplate.put("placeholderTextAlign", "${prefix}::-webkit-input-placeholder{text-align:${val};}");
    styleTemplate.put("boxShadow", "${prefix}{box-shadow:${val};}");
    styleTemplate.put("placeholderFontSize", "${prefix}::-webkit-input-placeholder{font-size:${val};}");
    styleTemplate.put("placeholderFontFamily", "${prefix}::-webkit-input-placeholder{font-family:${val};}");
    styleTemplate.put("placeholderFontWeight", "${prefix}::-webkit-input-placeholder{font-weight:${val};}");
    styleTemplate.put("placeholderFontStyle", "${prefix}::-webkit-input-placeholder{font-style:${val};}");
    return styleTemplate;
  }

  /**
   * 新建一个IonicConsignorInput组件
   *
   * @param props props信息
   * @return IonicConsignorInput
   */
  public static IonicConsignorInput newComponent(JSONObject jsonObject) {
    IonicConsignorInput ionicConsignorInput = (IonicConsignorInput) ClassAdapter.jsonObjectToBean(jsonObject,
            IonicConsignorInput.class.getName());
    // This must be read before the remove. The value moves to backgroundImage only when
    // backgroundImageBack was present.
    String backgroundImg = (String) ionicConsignorInput.getStyles().get("backgroundImageBack");
    ionicConsignorInput.getStyles().remove("backgroundImageBack");
    if (backgroundImg != null) {
      ionicConsignorInput.getStyles().put("backgroundImage", backgroundImg);
    }
    return ionicConsignorInput;
  }

}
