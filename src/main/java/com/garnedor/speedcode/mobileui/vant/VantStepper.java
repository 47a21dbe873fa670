/*
 * Registers the mobile stepper with its interaction scenes and root CSS class, and converts
 * component JSON into a VantStepper whose inner styles carry the background image and computed
 * button and input sizes. buttonSize and inputWidth are written into inner styles only by
 * newComponent, which derives them from the component's width, height and its hidePlus and
 * hideMinus props. The matching templates in styleTemplate make each button a square of the
 * component height and give the input the leftover width. visitor supplies a StepperVoidVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.StepperVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * VantStepper
 * </p>
 *
 * @description 步进器
 */
@Component
public class VantStepper extends LcdpComponent {
    /**
     * Runs after Spring builds the bean; besides the class mapping it registers the disabled scene
     * as .disabled_stepper and the checkBad validation-error scene as .checkBad.
     */
    @PostConstruct
    public void register() {
        // Used as the key in the class, scene and style registrations below.
        String name = "com.garnedor.mobileui.JXDMobileStepper";
        //注册名字和全路径对应关系
        ClazzFactory.register(name, this.getClass().getName());
        // 状态 禁用 启用
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".disabled_stepper");
        // 组件校验错误状态
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");
        // 添加css样式
        StyleFactory.addComponentClassName(name, ".jxd_ins_mobileStepper");
    }

    /**
     * 根据样式名获取css样式的模板
     *
     * @return css样式模板
     */
    public Map<String, String> styleTemplate() {
        //字体大小,修改图标尺寸
        Map<String, String> styles = new HashMap<>();
        // Besides the input font size, this rule fixes the minus and plus glyph bars at 35% width
        // or height whatever ${val} is; the color rule sets both color and -webkit-text-fill-color
        // and forces opacity 1, and letterSpacing also indents the input text by the same amount.
        styles.put("fontSize", "${prefix} .van-stepper__input{font-size:${val};}${prefix} .van-stepper__minus::before{width: 35%;}${prefix} .van-stepper__plus::before{width: 35%;}${prefix} .van-stepper__plus::after{height: 35%;}");
        //字体粗细
        styles.put("fontWeight", "${prefix} .van-stepper__input{font-weight:${val};}");
        //字体样式
        styles.put("fontStyle", "${prefix} .van-stepper__input{font-style:${val};}");
        // 字体颜色
        styles.put("color", "${prefix} .van-stepper__input{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        //修饰线
        styles.put("textDecoration", "${prefix} .van-stepper__input{text-decoration:${val};}");
        // 内边距
        styles.put("padding", "${prefix} .van-stepper__input{padding:${val};}");
        // 增加字间距
        styles.put("letterSpacing", "${prefix} .van-stepper__input{letter-spacing:${val}; text-indent: ${val};}");
        //文字位置
        styles.put("textAlign", "${prefix} .van-stepper__input{text-align:${val}; position: relative; }");
        //增加背景色
        styles.put("backgroundColor", "${prefix} .van-stepper__input{background-color:${val};}");
        //背景图片
        styles.put("backgroundImage", "${prefix} .van-stepper__input{background-image: ${val};}");
        //背景图片位置
        styles.put("backgroundPosition", "${prefix} .van-stepper__input{background-position: ${val};}");
        //背景图片尺寸
        styles.put("backgroundSize", "${prefix} .van-stepper__input{background-size: ${val};}");
        //背景图片重复
        styles.put("backgroundRepeat", "${prefix} .van-stepper__input{background-repeat: ${val};}");
        //边框
        styles.put("borderTop", "${prefix} .van-stepper__input{border-top:${val};}${prefix} .van-stepper__minus{border-top: ${val};}${prefix} .van-stepper__plus{border-top: ${val};}");
        //边框
        styles.put("borderRight", "${prefix} .van-stepper__input{border-right:${val};}${prefix} .van-stepper__plus{border-right: ${val};}");
        //边框
        styles.put("borderBottom", "${prefix} .van-stepper__input{border-bottom:${val};}${prefix} .van-stepper__minus{border-bottom: ${val};}${prefix} .van-stepper__plus{border-bottom: ${val};}");
        //边框
        styles.put("borderLeft", "${prefix} .van-stepper__input{border-left:${val};}${prefix} .van-stepper__minus{border-left: ${val};}");
        //圆角
        styles.put("borderRadius", "${prefix} .van-stepper__input{border-radius:${val};}");
        //占位符颜色
        styles.put("placeholderColor", "${prefix} .van-stepper__input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        //占位符字体大小
        styles.put("placeholderFontSize", "${prefix} .van-stepper__input::-webkit-input-placeholder{font-size:${val};}");
        //占位符文字位置
        styles.put("placeholderTextAlign", "${prefix} .van-stepper__input::-webkit-input-placeholder{text-align:${val};}");
        //占位符字体
        styles.put("placeholderFontFamily", "${prefix} .van-stepper__input::-webkit-input-placeholder{font-family:${val};}");
        //占位符文字样式
        styles.put("placeholderFontStyle", "${prefix} .van-stepper__input::-webkit-input-placeholder{font-style:${val};}");
        //占位符文字粗细
        styles.put("placeholderFontWeight", "${prefix} .van-stepper__input::-webkit-input-placeholder{font-weight:${val};}");
        // 减号按钮图标颜色
        styles.put("buttonMinusColor", "${prefix} .van-stepper__minus::before{color:${val};}");
        // 减号按钮背景颜色
        styles.put("buttonMinusIconColor", "${prefix} .van-stepper__minus{background-color:${val};}");
        // 减号按钮圆角
        styles.put("buttonMinusBorderRadius", "${prefix} .van-stepper__minus{border-radius: ${val};}");
        // 减号按钮图标点击颜色
        styles.put("activeMinusColor", "${prefix}.not_disabled_stepper.not_disabled_minus .van-stepper__minus:active::before{color:${val};}");
        // 减号按钮背景色点击颜色
        styles.put("activeMinusIconColor", "${prefix}.not_disabled_stepper.not_disabled_minus .van-stepper__minus:active{background-color:${val};}");
        // 加号按钮图标颜色
        styles.put("buttonPlusColor", "${prefix} .van-stepper__plus::before{color:${val};}${prefix} .van-stepper__plus::after{color:${val};}");
        // 加号按钮背景颜色
        styles.put("buttonPlusIconColor", "${prefix} .van-stepper__plus{background-color:${val};}");
        // 加号按钮圆角
        styles.put("buttonPlusBorderRadius", "${prefix} .van-stepper__plus{border-radius: ${val};}");
        // 加号按钮图标点击颜色
        styles.put("activePlusColor", "${prefix}.not_disabled_stepper.not_disabled_plus .van-stepper__plus:active::before{color:${val};} ${prefix}.not_disabled_stepper.not_disabled_plus .van-stepper__plus:active::after{color:${val};}");
        // 加号按钮背景色点击颜色
        styles.put("activePlusIconColor", "${prefix}.not_disabled_stepper.not_disabled_plus .van-stepper__plus:active{background-color:${val};}");
        // 按钮图标与步进输入框之间的间距。
        styles.put("buttonPosition", "${prefix} .van-stepper__input{margin:0 ${val};}");
        // 按钮大小
        styles.put("buttonSize", "${prefix} .van-stepper__input{height: ${val};}${prefix} button{height: ${val}; width: ${val};}");
        // 输入框宽度
        styles.put("inputWidth", "${prefix} .van-stepper__input{width: ${val};}");
        // 阴影
        styles.put("boxShadow", "${prefix} > *{box-shadow: ${val};}");
        // The pressed-state rules join ${prefix} to .not_disabled_stepper.not_disabled_minus or
        // _plus with no space, so they match only when the root element itself carries both
        // classes; buttonSize sizes each button as a ${val} square and sets the input to the same
        // height.
        return styles;
    }

    @Override
    public VoidVisitor visitor() {
        // A new StepperVoidVisitor is returned on each call.
        return new StepperVoidVisitor();
    }

    /**
     * The background image is moved first, then buttonSize and inputWidth are derived from the
     * bean's width and height and written into inner styles.
     */
    public static VantStepper newComponent(JSONObject componentJsonObject) {
        // The cast relies on the class name passed being this class.
        VantStepper component = (VantStepper) ClassAdapter.jsonObjectToBean(componentJsonObject, VantStepper.class.getName());

        // Read before removal so the value can be moved; the key is dropped on every call, even
        // when its value is null.
        Object backgroundImg = component.getInnerStyles().get("backgroundImageBack");
        component.getInnerStyles().remove("backgroundImageBack");
        // When backgroundImageBack is missing, any earlier backgroundImage is kept.
        if (backgroundImg != null) {
            // Unlike the search component, the raw object is stored rather than its toString, and
            // any non-null value counts, including an empty string.
            component.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        // 计算 输入框宽度
        // 获取属性
        Map<String, Object> props = component.getProps();
        //高度
        Integer height = component.getHeight();
        // Starts from both plus and minus buttons; one is subtracted for each button the props
        // hide.
        int buttonNum = 2;
        // The prop is compared through toString, so a Boolean true and the string "true" both hide
        // the button, while a value such as "TRUE" does not.
        if (props.get("hidePlus") != null && "true".equals(props.get("hidePlus").toString())) {
            buttonNum--;
        }
        if (props.get("hideMinus") != null && "true".equals(props.get("hideMinus").toString())) {
            buttonNum--;
        }
        // Each visible button is a square whose side is the height, so the input gets what
        // remains: width 200 and height 30 with hidePlus true give buttonNum 1 and 200 - 30 = 170;
        // with no button hidden it is 140, with both hidden the full 200; a width below the
        // buttons' total gives a negative value.
        Integer inputWidth = component.getWidth() - buttonNum * height;

        // Pixel strings feed the buttonSize and inputWidth templates; in the example above
        // buttonSize becomes "30px" and inputWidth "170px".
        component.getInnerStyles().put("buttonSize", height.toString() + "px");
        component.getInnerStyles().put("inputWidth", inputWidth.toString() + "px");

        return component;
    }
}
