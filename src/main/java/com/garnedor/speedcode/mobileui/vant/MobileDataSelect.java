/*
 * Registers the mobile date select field with the code generator, including the CSS selectors for
 * its interactive states, and supplies CSS rule templates for the field, its input text, its
 * placeholder and its right-hand icon. register runs once after the Spring bean is created: it
 * maps the front-end identifier to this class, adds the focus, disabled and checkBad scene
 * selectors, sets the root selector, and then calls styleTemplateExchangeToStyle. newComponent
 * builds an instance from JSON, moves backgroundImageBack into backgroundImage within the inner
 * styles, and adds fixed defaults.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.DataSelectVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 移动端日期选择框
 */
@Component
public class MobileDataSelect extends LcdpComponent {

    /**
     * 组件的注册
     */
    @PostConstruct
    public void register() {
        String clazz = "com.garnedor.mobileui.JXDMobileDataSelect";
        ClazzFactory.register(clazz, this.getClass().getName());
        // The focus selector leaves out fields that are disabled or marked checkBad, and the
        // checkBad selector also leaves out disabled fields. As a result, a field that is disabled
        // and also focused or flagged still matches the disabled selector, but not these two.
        InteractiveClassFactory.addComponentSceneClass(clazz, "focus", ":focus-within:not(.van-field--disabled):not(.checkBad)");
        InteractiveClassFactory.addComponentSceneClass(clazz,"disabled", ".van-field.van-field--disabled");//禁用
        InteractiveClassFactory.addComponentSceneClass(clazz, "checkBad", ".checkBad:not(.van-field--disabled)");
        StyleFactory.addComponentClassName(clazz, ".jxd-dataselect-mobile");
        // 竖方向
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
    }

    /**
     * 日期选择框的样式
     *
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("padding", "${prefix}{padding:${val};}");
        // One height value is applied to three nested elements: the field body, the value wrapper
        // and the input control. This keeps them the same height.
        styleTemplate.put("height", "${prefix} .van-field__body{height:${val};}${prefix} .van-field__value{height: ${val};}${prefix} .van-field__control{height:${val};}");//盒子高度
        styleTemplate.put("backgroundColor", "${prefix}{background-color:${val};z-index: auto;}");//背景色
        styleTemplate.put("backgroundImage", "${prefix}{background-image: ${val};}");//背景图片地址
        styleTemplate.put("backgroundPosition", "${prefix}{background-position: ${val};}");//背景图片位置
        styleTemplate.put("backgroundSize", "${prefix}{background-size: ${val};}");//背景图片尺寸
        styleTemplate.put("backgroundRepeat", "${prefix}{background-repeat: ${val};}");//背景图片重复
        // The :not(:placeholder-shown) guard limits the text rules to an input that holds a value.
        // Styling for the empty state comes from the placeholder* keys further down, so typed text
        // and placeholder text can be styled separately.
        styleTemplate.put("letterSpacing", "${prefix} input:not(:placeholder-shown){letter-spacing:${val};}");
        styleTemplate.put("textAlign", "${prefix} input:not(:placeholder-shown){text-align:${val};}");
        styleTemplate.put("fontSize", "${prefix} input:not(:placeholder-shown){font-size:${val};}");
        // Unlike the other text rules, color has no placeholder guard. It also sets
        // -webkit-text-fill-color and forces opacity 1, so WebKit draws the chosen colour even
        // where it would otherwise override color.
        styleTemplate.put("color", "${prefix} input{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}"); // 文字颜色
        styleTemplate.put("fontWeight", "${prefix} input:not(:placeholder-shown){font-weight:${val};}");
        styleTemplate.put("fontStyle", "${prefix} input:not(:placeholder-shown){font-style:${val};}");
        styleTemplate.put("textDecoration", "${prefix} input:not(:placeholder-shown){text-decoration:${val};}");
        styleTemplate.put("borderTop", "${prefix} {border-top:${val};}");//边框
        styleTemplate.put("borderTopColor", "${prefix} {border-top-color:${val};}");//边框颜色
        styleTemplate.put("borderRight", "${prefix} {border-right:${val};}");//边框
        styleTemplate.put("borderRightColor", "${prefix} {border-right-color:${val};}");//边框颜色
        styleTemplate.put("borderBottom", "${prefix} {border-bottom:${val};}");//边框
        styleTemplate.put("borderBottomColor", "${prefix} {border-bottom-color:${val};}");//边框颜色
        styleTemplate.put("borderLeft", "${prefix} {border-left:${val};}");//边框
        styleTemplate.put("borderLeftColor", "${prefix} {border-left-color:${val};}");//边框颜色
        styleTemplate.put("borderRadius", "${prefix} {border-radius:${val};}");//圆角
        styleTemplate.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}"); // 文字颜色
        // The keys placeholderTextAlign and placeholderFontTextAlign produce the same rule, so
        // either name sets placeholder alignment.
        styleTemplate.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");//对齐方式:left,center,right
        styleTemplate.put("placeholderFontTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");//对齐方式:left,center,right
        styleTemplate.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");//文本字号
        styleTemplate.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");//文本字体
        styleTemplate.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");//文本加粗
        styleTemplate.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");//文本倾斜
        styleTemplate.put("boxShadow", "${prefix} {box-shadow:${val};}");//阴影
        styleTemplate.put("iconColor", "${prefix} .van-field__right-icon{color: ${val};}");//按钮颜色
        styleTemplate.put("iconSize", "${prefix} .van-field__right-icon .van-icon{font-size: ${val};}");//按钮大小
        // Targets the ::after pseudo-element of the root rather than the root itself. newComponent
        // stores "0" under this key, so each new component begins with that value.
        styleTemplate.put("borderBottomAfter", "${prefix}::after{border-bottom:${val};}");
        return styleTemplate;
    }

    @Override
    public VoidVisitor visitor(){return new DataSelectVoidVisitor();}

    /**
     * 创建一个组件并返回该组件实体
     *
     * @return MobileDataSelect
     */
    public static MobileDataSelect newComponent(JSONObject jsonObject) {
        // The background swap below works on getInnerStyles, not getStyles as the container does.
        MobileDataSelect mobileDataSelect = (MobileDataSelect) ClassAdapter.jsonObjectToBean(jsonObject, MobileDataSelect.class.getName());
        //将背景源图地址放入背景地址
        Object backgroundImg=mobileDataSelect.getInnerStyles().get("backgroundImageBack");
        // The remove runs whether or not a value was found, so backgroundImageBack never remains
        // in the inner styles.
        mobileDataSelect.getInnerStyles().remove("backgroundImageBack");
        // If backgroundImageBack is absent, backgroundImage is left as it is.
        if (backgroundImg != null) {
            mobileDataSelect.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // These three writes happen on every call and replace any values the JSON supplied for
        // paddingCell and borderBottomAfter. The class name "hydrated" is added to the list that
        // getClassNames returns.
        mobileDataSelect.getClassNames().add("hydrated");
        mobileDataSelect.getInnerStyles().put("paddingCell", "0");
        mobileDataSelect.getInnerStyles().put("borderBottomAfter", "0");
        return mobileDataSelect;

    }
}
