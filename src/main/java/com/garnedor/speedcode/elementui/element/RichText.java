/*
 * Registers the rich-text editor component when Spring constructs it. styleTemplate maps style
 * fields to rules for the editor's text container and dropdown menus. newComponent converts the
 * JSON, applies EventPreHandler's disabled handling and fixes zIndex and cursor. It turns on fluid
 * height when auto height is set and, from the component height, picks at most one dropdown-height
 * rule so the menus fit.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.RichTextVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
* <p>
 * 富文本
 * <br>
 * [ RichText RichText.java ]
 */
@Component
public class RichText extends LcdpComponent {

  /**
   * 注册组件
   */
  @PostConstruct
  public void register(){
    String className = "com.garnedor.elementui.JXDElRichText";
    ClazzFactory.register(className, this.getClass().getName());
    StyleFactory.addComponentClassName(className, ".jxd_ins_elRichText");
  }


  /**
   * 自定义扩展访问者
   * @return 访问者
   */
  @Override
  public VoidVisitor visitor() {
    return new RichTextVoidVisitor();
  }

  /**
   * 添加样式字段和抽象样式的映射
   * @return 返回样式映射
   */
  @Override
  public Map<String, String> styleTemplate() {

    Map<String, String> styleMap = new HashMap<String, String>();
    // The ${prefix} is followed by a space, so the z-index goes to descendants of the component
    // selector, not to the element itself.
    styleMap.put("zIndex", "${prefix} {z-index:${val};}");
    styleMap.put("contentHeight", "${prefix} .w-e-text-container{height:${val}!important;}");
    // No ${val}: whatever value is set, the text container's bottom border is removed with
    // !important.
    styleMap.put("contentBorderBottom", "${prefix} .w-e-text-container{border-bottom:none!important;}");
    // One value sets both the text container height (with !important) and the .lay-rich-text
    // height.
    styleMap.put("fluidHeight", "${prefix} .w-e-text-container {height: ${val} !important;}"
            + "${prefix} .lay-rich-text {height: ${val};}");
    //高度  145
    styleMap.put("setselectJustifyHeight", "${prefix} .w-e-icon-paragraph-left + .w-e-droplist{height:${val}px; overflow:scroll;}${prefix} .w-e-icon-row-height + .w-e-droplist{height:${val}px; overflow:scroll;}${prefix} .w-e-icon-font + .w-e-droplist{height:${val}px; overflow:scroll;}${prefix} .w-e-icon-text-heigh + .w-e-droplist{height:${val}px; overflow:scroll;}");
    //高度 215
    styleMap.put("setSelectLineHeightHeight", "${prefix} .w-e-icon-row-height + .w-e-droplist{height:${val}px; overflow:scroll;}${prefix} .w-e-icon-font + .w-e-droplist{height:${val}px; overflow:scroll;}${prefix} .w-e-icon-text-heigh + .w-e-droplist{height:${val}px; overflow:scroll;}");
    //高度 405
    styleMap.put("setSelectFontHeight", "${prefix} .w-e-icon-font + .w-e-droplist{height:${val}px; overflow:scroll;}");
    // No ${prefix}, so the cursor rule matches every element carrying the mouseStyle class, not
    // only those under this component.
    styleMap.put("mouseStyle", ".mouseStyle{cursor:${val};}");
    return styleMap;
  }

  /**
   * 设置控件的初始值
   * @param jsonObject 富文本的json对象
   * @return 返回控件的属性对象
   */
  public static RichText newComponent(JSONObject jsonObject) {
    // The cast relies on ClassAdapter returning an instance of the named class.
    RichText richText = (RichText) ClassAdapter.jsonObjectToBean(jsonObject, RichText.class.getName());

    //处理 禁用
    EventPreHandler.dealDisabled(richText);

    /**
     * 其他
     */
    richText.getInnerStyles().put("zIndex", 0);
    // The mouseStyle cursor value is always "not-allowed", whatever the JSON held.
    richText.getInnerStyles().put("mouseStyle", "not-allowed");
    //富文本自适应高
    if (richText.isAutoHeight()) {
      richText.getClassNames();
      //高度自适应
      richText.getInnerStyles().put("fluidHeight", "auto");
    }
    /**
     * 处理富文本高度的适配
     */
    Integer height = richText.getHeight();
    //各下拉框的高度临界值
    Integer selectFontHeight = 405;
    Integer selectLineHeightHeight = 215;
    Integer selectJustifyHeight = 145;

    // getHeight() must be non-null, since this arithmetic unboxes it. The same value, height minus
    // 40, is used by whichever branch below runs.
    Integer setselectJustifyHeight = height - 40;
    // The thresholds are 35 plus each dropdown height: 180, 250 and 440. Example: height 150 gives
    // setselectJustifyHeight "110", stored as a String. Height 200 gives setSelectLineHeightHeight
    // 160 and height 300 gives setSelectFontHeight 260, both as Integer. Height 440 or more sets
    // none.
    if(height < 35 + selectJustifyHeight){
      richText.getInnerStyles().put("setselectJustifyHeight", setselectJustifyHeight.toString());
    }else if(height < 35 + selectLineHeightHeight && height >= 35 + selectJustifyHeight){
      richText.getInnerStyles().put("setSelectLineHeightHeight", setselectJustifyHeight);
    }else if(height < 35 + selectFontHeight && height >= 35 + selectLineHeightHeight){
      richText.getInnerStyles().put("setSelectFontHeight", setselectJustifyHeight);
    }

    // At most one of the three dropdown-height entries is set, so the menus keep their normal
    // heights once the editor is tall enough.
    return richText;
  }

}
