/*
 * Registers the rose chart component when Spring constructs it, mapping the front-end type name to
 * this class and giving StyleFactory the root class selector. styleTemplate contributes no
 * mappings, and visitor supplies a RoseEchartsVisitor. newComponent converts the component's JSON
 * into an instance and moves the backgroundImageBack style onto backgroundImage.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.RoseEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 玫瑰图 <br>
 * [ RoseEcharts ]
 */
@Component
public class RoseEcharts extends LcdpComponent {


  /**
   * 注册组件
   */
  @PostConstruct
  public void register(){
    String className = "com.garnedor.elementui.JXDElRose";
    ClazzFactory.register(className, this.getClass().getName());
    StyleFactory.addComponentClassName(className, ".jxd_ins_elRose");
  }


  /**
   * 自定义扩展访问者
   * @return 访问者
   */
  @Override
  public VoidVisitor visitor() {
    return new RoseEchartsVisitor();
  }

  /**
   * 添加样式字段和抽象样式的映射
   * @return 返回样式映射
   */
  @Override
  public Map<String, String> styleTemplate() {
    // A new empty map each call, so no style field of this chart has a CSS template.
    return new HashMap<String, String>();
  }

  /**
   * 设置控件列表页面的控件属性
   * @param jsonObject 控件的json对象
   * @return 返回控件的属性对象
   */
  public static RoseEcharts newComponent(JSONObject jsonObject) {
    // The cast relies on ClassAdapter returning an instance of the named class; getStyles() must
    // be non-null for the lines below.
    RoseEcharts echarts = (RoseEcharts) ClassAdapter.jsonObjectToBean(jsonObject, RoseEcharts.class.getName());
    Object backgroundImageBack = echarts.getStyles().get("backgroundImageBack");
    // Removed regardless of its value, so the returned styles never contain backgroundImageBack.
    echarts.getStyles().remove("backgroundImageBack");
    // Copied only when ToolUtil.isNotEmpty accepts it. Example: {backgroundImageBack:
    // "url(c.png)"} becomes {backgroundImage: "url(c.png)"}; otherwise backgroundImage is
    // untouched.
    if(ToolUtil.isNotEmpty(backgroundImageBack)){
      echarts.getStyles().put("backgroundImage", backgroundImageBack);
    }
    return echarts;
  }


}
