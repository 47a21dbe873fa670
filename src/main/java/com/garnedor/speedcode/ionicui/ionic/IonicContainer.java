/*
 * Binds the front-end type com.garnedor.ionicui.JXDIonContainer to this Spring bean and supplies
 * its visitor and JSON factory for the code generator. register adds the type to ClazzFactory, a
 * single disabled scene (:disabled) to InteractiveClassFactory and the root class name to
 * StyleFactory. The component defines no CSS rule templates. newComponent binds the JSON through
 * ClassAdapter and moves any backgroundImageBack style to backgroundImage.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.ContainerVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 容器组件
 * </p>
 */
@Component
public class IonicContainer extends LcdpComponent {

  @PostConstruct
  public void register() {
    String clazz = "com.garnedor.ionicui.JXDIonContainer";
    ClazzFactory.register(clazz, this.getClass().getName());

    InteractiveClassFactory.addComponentSceneClass(clazz, "disabled", ":disabled");
    StyleFactory.addComponentClassName(clazz, ".jxd_ins_ionContainer");
  }

  /**
   * 重写visitor方法
   * @return 组件对应的visitor
   */
  @Override
  public VoidVisitor visitor(){
    // A new visitor is built on each call, so separate generations share no visitor state.
    return new ContainerVoidVisitor();
  }

  /**
   * styleTemplate
   */
  @Override
  public Map<String, String> styleTemplate() {
    // A new empty map is returned each time, so no style property of this component has a rule
    // template.
    return new HashMap<>();
  }

  /**
   * 新建一个IonicContainer组件
   *
   * @param props props信息
   * @return IonicContainer
   */
  public static IonicContainer newComponent(JSONObject jsonObject) {
    IonicContainer ionicContainer = (IonicContainer) ClassAdapter.jsonObjectToBean(jsonObject,
            IonicContainer.class.getName());
    // This is read before removal so the value survives the rename to backgroundImage. Absent
    // input leaves any existing backgroundImage as it is.
    String backgroundImg = (String) ionicContainer.getStyles().get("backgroundImageBack");
    ionicContainer.getStyles().remove("backgroundImageBack");
    if (backgroundImg != null) {
      ionicContainer.getStyles().put("backgroundImage", backgroundImg);
    }
    return ionicContainer;
  }

}
