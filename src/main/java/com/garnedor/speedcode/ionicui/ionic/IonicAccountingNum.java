/*
 * Binds the front-end type com.garnedor.ionicui.JXDIonAccountingNum to this Spring bean and gives
 * the code generator three things for it: a visitor, a map of CSS rule templates keyed by style
 * property, and a static factory that builds an instance from JSON. At startup, register records
 * the type, its scenes and its root class name in the shared factories. newComponent binds the
 * JSON to a new instance through ClassAdapter and then moves any backgroundImageBack style to
 * backgroundImage before returning it.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.AccountingNumVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 记账数字键盘标签
 * </p>
 */
@Component
public class IonicAccountingNum extends LcdpComponent {

  /**
   * Runs once when Spring creates this bean. Until then the factories cannot map the front-end
   * type com.garnedor.ionicui.JXDIonAccountingNum to this class or its selectors.
   */
  @PostConstruct
  public void register() {
    String clazz = "com.garnedor.ionicui.JXDIonAccountingNum";
    ClazzFactory.register(clazz, this.getClass().getName());
    // Each call pairs an interaction scene name with the selector suffix used for it. Here focus
    // maps to the :focus pseudo-class and disabled to :disabled, and these are the only two scenes
    // this type declares.
    InteractiveClassFactory.addComponentSceneClass(clazz, "focus", ":focus");
    InteractiveClassFactory.addComponentSceneClass(clazz, "disabled", ":disabled");
    StyleFactory.addComponentClassName(clazz, ".jxd_ins_ionAccountingNum");
  }

  /**
   * 重写visitor方法
   * @return 组件对应的visitor
   */
  @Override
  public VoidVisitor visitor(){
    // A new visitor is created on every call, so separate generations never share visitor state.
    return new AccountingNumVoidVisitor();
  }

  /**
   * styleTemplate
   */
  @Override
  public Map<String, String> styleTemplate() {
    // Keys are style property names and values are CSS rule templates. ${val} takes the bound
    // value and ${prefix} stands in the selector position before the braces. For example, fontSize
    // bound to 14px reads as ${prefix}{font-size:14px;}. A new HashMap is built on each call, so a
    // caller can change the result without affecting later calls.
    Map<String, String> styleTemplate = new HashMap<>();
    styleTemplate.put("padding", "${prefix}{padding:${val};}");
    styleTemplate.put("backgroundColor", "${prefix}{background-color:${val};}");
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
    // The placeholder* keys target the ::-webkit-input-placeholder pseudo-element. They style only
    // the hint text, never the entered value.
    styleTemplate.put("placeholderColor", "${prefix}::-webkit-input-placeholder{color:${val};}");
    styleTemplate.put("placeholderFontSize", "${prefix}::-webkit-input-placeholder{font-size:${val};}");
    styleTemplate.put("placeholderTextAlign", "${prefix}::-webkit-input-placeholder{text-align:${val};}");
    styleTemplate.put("boxShadow", "${prefix}{box-shadow:${val};}");
    styleTemplate.put("placeholderFontFamily", "${prefix}::-webkit-input-placeholder{font-family:${val};}");
    styleTemplate.put("placeholderFontWeight", "${prefix}::-webkit-input-placeholder{font-weight:${val};}");
    styleTemplate.put("placeholderFontStyle", "${prefix}::-webkit-input-placeholder{font-style:${val};}");
    return styleTemplate;
  }

  /**
   * 新建一个IonicAccountingNum组件
   *
   * @param props props信息
   * @return IonicAccountingNum
   */
  public static IonicAccountingNum newComponent(JSONObject jsonObject) {
    IonicAccountingNum ionicAccountingNum = (IonicAccountingNum) ClassAdapter.jsonObjectToBean(jsonObject,
      IonicAccountingNum.class.getName());
    // This is read before the remove below. The value moves from backgroundImageBack to
    // backgroundImage only when a backgroundImageBack entry was bound.
    String backgroundImg = (String) ionicAccountingNum.getStyles().get("backgroundImageBack");
    ionicAccountingNum.getStyles().remove("backgroundImageBack");
    if (backgroundImg != null) {
      ionicAccountingNum.getStyles().put("backgroundImage", backgroundImg);
    }
    return ionicAccountingNum;
  }

}
