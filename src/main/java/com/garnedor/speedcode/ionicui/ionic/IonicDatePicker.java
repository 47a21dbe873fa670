/*
 * Binds the front-end type com.garnedor.ionicui.JXDIonDatePicker to this Spring bean and supplies
 * its visitor, JSON factory and CSS rule templates. register records the type, a single checkBad
 * scene matched by the .checkBad class, and the root class name in the shared factories.
 * newComponent binds the JSON through ClassAdapter and moves any backgroundImageBack style to
 * backgroundImage. styleTemplate targets the nested ion-datetime, its .hydrated descendants and
 * its .ionic-icon.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.DatePickerVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 日期选择器标签
 * </p>
 */
@Component
public class IonicDatePicker extends LcdpComponent {

  @PostConstruct
  public void register() {
    String clazz = "com.garnedor.ionicui.JXDIonDatePicker";
    ClazzFactory.register(clazz, this.getClass().getName());
    InteractiveClassFactory.addComponentSceneClass(clazz, "checkBad", ".checkBad");
    StyleFactory.addComponentClassName(clazz, ".jxd_ins_ionDatePicker");
  }

  /**
   * 重写visitor方法
   * @return 组件对应的visitor
   */
  @Override
  public VoidVisitor visitor(){
    return new DatePickerVisitor();
  }

  /**
   * 新建一个IonicDatePicker组件
   *
   * @param props props信息
   * @return IonicDatePicker
   */
  public static IonicDatePicker newComponent(JSONObject jsonObject) {
    IonicDatePicker ionicDatePicker = (IonicDatePicker) ClassAdapter.jsonObjectToBean(jsonObject,
      IonicDatePicker.class.getName());
    // This is read before the remove. The value moves to backgroundImage only when a
    // backgroundImageBack was bound.
    String backgroundImg = (String) ionicDatePicker.getStyles().get("backgroundImageBack");
    ionicDatePicker.getStyles().remove("backgroundImageBack");
    if (backgroundImg != null) {
      ionicDatePicker.getStyles().put("backgroundImage", backgroundImg);
    }
    return ionicDatePicker;
  }


  /**
   * styleTemplate
   */
  @Override
  public Map<String, String> styleTemplate() {
    // A new map is built on each call. Every key except color targets a nested part rather than
    // the outer element.
    Map<String, String> styleTemplate = new HashMap<>();
    // Placeholder keys match only an ion-datetime that carries both the datetime-placeholder and
    // hydrated classes, so they apply only while both classes are present.
    styleTemplate.put("placeholderColor", "${prefix} ion-datetime.datetime-placeholder.hydrated{color:${val};}");
    styleTemplate.put("placeholderFontsize", "${prefix} ion-datetime.datetime-placeholder.hydrated{font-size:${val};}");
    styleTemplate.put("placeholderTextAlign", "${prefix} ion-datetime.datetime-placeholder.hydrated{text-align:${val};}");
    styleTemplate.put("placeholderFontFamily", "${prefix} ion-datetime.datetime-placeholder.hydrated{font-family:${val};}");
    styleTemplate.put("placeholderFontWeight", "${prefix} ion-datetime.datetime-placeholder.hydrated{font-weight:${val};}");
    styleTemplate.put("placeholderFontStyle", "${prefix} ion-datetime.datetime-placeholder.hydrated{font-style:${val};}");
    styleTemplate.put("placeholderTextDecoration", "${prefix} ion-datetime.datetime-placeholder.hydrated{text-decoration:${val};}");
    // Padding keys set Ionic's logical padding variables on .hydrated descendants: paddingLeft
    // goes to --padding-start and paddingRight to --padding-end.
    styleTemplate.put("paddingTop", "${prefix} .hydrated{--padding-top:${val};}");
    styleTemplate.put("paddingLeft", "${prefix} .hydrated{--padding-start:${val};}");
    styleTemplate.put("paddingRight", "${prefix} .hydrated{--padding-end:${val};}");
    styleTemplate.put("paddingBottom", "${prefix} .hydrated{--padding-bottom:${val};}");

    // iconStyle has no ${val}. Any bound value yields the same absolute position, 7px from the
    // right edge of the icon's nearest positioned ancestor.
    styleTemplate.put("iconStyle", "${prefix} .ionic-icon{position: absolute;right: 7px;}");
    styleTemplate.put("iconColor", "${prefix} .ionic-icon{color:${val};}");
    styleTemplate.put("iconFontsize", "${prefix} .ionic-icon{font-size:${val};}");

    // color is the only key applied to the outer element itself rather than to a nested part.
    styleTemplate.put("color", "${prefix}{color:${val};}");
    return styleTemplate;
  }
}
