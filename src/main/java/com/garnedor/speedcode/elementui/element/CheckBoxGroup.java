/*
 * Integrates the checkbox group element. When Spring creates the bean, it maps the front-end class
 * name to this class and registers selector fragments for the hover, focus, disabled and
 * validation-failure scenes, plus the root style class. newComponent builds the instance from page
 * JSON and derives extra style entries, including copying the error text color from the checkBad
 * interaction. styleTemplate holds one map covering both plain checkboxes (.el-checkbox) and
 * button-style options (.el-checkbox-button).
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.CheckBoxGroupVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 *        复选组
 * </p>
 */
@Component
public class CheckBoxGroup extends LcdpComponent {
    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.elementui.JXDElCheckBoxGroup";
        ClazzFactory.register(componentClassName, this.getClass().getName());
        // Unlike the single checkbox, these fragments begin with a space, so as CSS they select
        // descendants such as each option label rather than the root. Hover skips labels that
        // carry is-disabled.
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"hover"," label:hover:not(.is-disabled)");
        // The focus fragment uses /deep/ and ends in the adjacent-sibling combinator +, so it
        // needs a further selector after it to be complete CSS.
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"focus"," /deep/ .is-focus+");
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"disabled"," label.is-disabled");
        // checkBad repeats the root class, forming a compound selector that matches when the group
        // root has both classes.
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"checkBad",".checkBad.jxd_ins_elCheckBoxGroup");
        StyleFactory.addComponentClassName(componentClassName,".jxd_ins_elCheckBoxGroup");
    }

    @Override
    public VoidVisitor visitor() {
        return new CheckBoxGroupVisitor();
    }

    /**
     * 输入页面json，输出对象
     *
     * @param componentJson 页面组件json
     * @return 组件对象
     */
    public static CheckBoxGroup newComponent(JSONObject componentJson) {
        CheckBoxGroup checkBox = (CheckBoxGroup) ClassAdapter.jsonObjectToBean(componentJson, CheckBoxGroup.class.getName());
        // getInteractions maps scene names to DefaultStyle objects. A missing checkBad scene, or
        // one without inner styles or an errorFontColor, just skips the color copy.
        Map<String, DefaultStyle> interactions = checkBox.getInteractions();
        DefaultStyle defaultStyle = interactions.get("checkBad");
        //校验失败状态的错误提示颜色
        if (ToolUtil.isNotEmpty(defaultStyle)){
            if(ToolUtil.isNotEmpty(defaultStyle.getInnerStyles())) {
                Object errorFontColor = defaultStyle.getInnerStyles().get("errorFontColor");
                if (ToolUtil.isNotEmpty(errorFontColor)){
                    // The color is stored under checkBadMsgColor, which the template maps to the
                    // ::after rule, so the failed-state message takes the color set for that
                    // scene. For example, errorFontColor "#f00" in checkBad gives checkBadMsgColor
                    // "#f00" on the component.
                    checkBox.getInnerStyles().put("checkBadMsgColor",errorFontColor);
                }
            }
        }
        // Same move as in the camera element: backgroundImageBack is read, its key is always
        // removed, and backgroundImage is set only when the value is not empty.
        Object backgroundImage = checkBox.getStyles().get("backgroundImageBack");
        checkBox.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImage)){
            checkBox.getStyles().put("backgroundImage",backgroundImage);
        }
        // zIndexReplace is forced to the integer 0, matching the z-index template on the inner
        // box.
        checkBox.getInnerStyles().put("zIndexReplace",0);
        return checkBox;
    }

    @Override
    public Map<String,String> styleTemplate() {
        // A new HashMap is built on each call, so every caller gets its own map with no fixed
        // entry order. Many keys target .el-checkbox or its label, while the button keys target
        // .el-checkbox-button__inner. Some keys emit several rules: checkboxSelectColor turns the
        // check mark into a 6px dot and clears the checked background, and squareCheckedColor uses
        // !important on the checked border and label colors.
        Map<String,String> styleMap = new HashMap<>();
        //        字间距
        styleMap.put("letterSpacing", "${prefix}{letter-spacing:${val};}");
//        文本居中
        styleMap.put("textAlign", "${prefix}{text-align:${val};}");
//        选中颜色
        styleMap.put("checkboxSelectColor","${prefix} .el-checkbox__inner::after{width:6px;height:6px;background:${val};}${prefix} .el-checkbox__input.is-checked .el-checkbox__inner{border-color: ${val};background:none;}");
//        边距
        styleMap.put("padding", "${prefix}{padding:${val}}");
//        字体及方框颜色
        styleMap.put("color", "${prefix} .el-checkbox__label{color:${val}}${prefix} .el-checkbox__input .el-checkbox__inner{border-color:${val}}");
//        按钮组字体颜色
        styleMap.put("buttonFontColor","${prefix} .el-checkbox-button .el-checkbox-button__inner{color:${val}} ");
//        方框颜色
        styleMap.put("squareColor","${prefix} .el-checkbox .el-checkbox__inner{border:1px solid ${val};}${prefix} .el-checkbox-button__inner{background:${val};}");
//        方框内点颜色
        styleMap.put("squareDotColor","${prefix} .el-checkbox .el-checkbox__inner::after{background:${val}}");
//        字体
        styleMap.put("fontFamily", "${prefix} .el-checkbox__label{font-family:${val}}");
//        按钮组字体
        styleMap.put("buttonFontFamily","${prefix} .el-checkbox-button .el-checkbox-button__inner{font-family:${val}}");
//        字号
        styleMap.put("fontSize",  "${prefix} .el-checkbox__label{font-size:${val}}");
//        按钮组字体大小
        styleMap.put("buttonFontSize","${prefix} .el-checkbox-button .el-checkbox-button__inner{font-size:${val}}");
//        方框大小
        styleMap.put("squareSize","${prefix} .el-checkbox__inner{width:${val};height:${val}}");
//        字体粗体
        styleMap.put("fontWeight", "${prefix} .el-checkbox__label{font-weight:${val}}");
//        按钮组字体粗体
        styleMap.put("buttonFontWeight","${prefix} .el-checkbox-button .el-checkbox-button__inner{font-weight:${val}}");
//        字体样式
        styleMap.put("fontStyle", "${prefix} .el-checkbox__label{font-style:${val}}");
//        按钮组字体样式
        styleMap.put("buttonFontStyle","${prefix} .el-checkbox-button .el-checkbox-button__inner{font-style:${val}}");
//        字体下划线
        styleMap.put("textDecoration", "${prefix} .el-checkbox__label{text-decoration:${val}}");
//        按钮组字体下划线
        styleMap.put("buttonTextDec","${prefix} .el-checkbox-button .el-checkbox-button__inner{text-decoration:${val}}");
//        选项左右间距
        styleMap.put("marginRight","${prefix} .el-checkbox{margin-right: ${val};}${prefix} .el-checkbox__label{padding-left: unset; display: unset}");
        // The adjacent-sibling selector applies the left margin only to an .el-checkbox that
        // follows another, so the first option gets none. marginRight and itemGap both write
        // margin-right on .el-checkbox, so the two keys set one property.
        styleMap.put("marginLeft","${prefix} .el-checkbox+.el-checkbox{margin-left: ${val};}");
//      选项高度
        styleMap.put("optionHeight", "${prefix} .el-checkbox{height:${val};line-height:${val}}");
//        按钮组按钮高度
        styleMap.put("buttonHeight","${prefix} .el-checkbox-button__inner{height:${val};display: inline-flex;align-items: center;justify-content: center;}");
//        父元素行内、块状
        styleMap.put("display","${prefix}.jxd-checkboxGroup-item{display:${val};}");
//        子元素间隙
        styleMap.put("itemGap","${prefix} .el-checkbox{margin-right:${val};}");
//        选项显示方式
        styleMap.put("checkBoxDisplay", "${prefix} .el-checkbox{display: ${val};}");
//        对齐方式
        styleMap.put("checkBoxAlignItems","${prefix} .el-checkbox{align-items: ${val};}");
//        方框选中颜色
        styleMap.put("squareCheckedColor","${prefix}.el-checkbox-group .el-checkbox-button.is-checked .el-checkbox-button__inner{background-color: ${val};}${prefix} .el-checkbox__input.is-checked .el-checkbox__inner{border-color:${val}!important;background-color: ${val};}${prefix} .el-checkbox__input.is-checked+ .el-checkbox__label{color:${val}!important;}");
//        布局方向
        styleMap.put("flexDirection", "${prefix}{flex-direction:${val}}");
//        子元素主轴对齐
        styleMap.put("justifyContent", "${prefix}{justify-content:${val}}");
//        子元素交叉轴对齐
        styleMap.put("alignItems", "${prefix}{align-items:${val}}");
//        超出是否隐藏
        styleMap.put("checkBoxHidden","${prefix} .el-checkbox{overflow:${val};}");
//        选项顶部边框
        styleMap.put("borderTop","${prefix} .el-checkbox,${prefix} .el-checkbox-button__inner{border-top:${val}}");
//        选项右边边框
        styleMap.put("borderRight","${prefix} .el-checkbox,${prefix} .el-checkbox-button__inner{border-right:${val}}");
//        选项底部边框
        styleMap.put("borderBottom","${prefix} .el-checkbox,${prefix} .el-checkbox-button__inner{border-bottom:${val}}");
//        选项左边边框
        styleMap.put("borderLeft","${prefix} .el-checkbox,${prefix} .el-checkbox-button__inner{border-left:${val}}");
//        按钮圆角
        styleMap.put("is_borderRadius","${prefix} .el-checkbox{border-radius:${val}}${prefix} .el-checkbox-button__inner{border-radius:${val}}");
//        选框大小
        styleMap.put("radioItemSize", "${prefix} .el-checkbox__input .el-checkbox__inner{width:${val};height:${val}}");
//        选项背景颜色
        styleMap.put("innerBackgroundColor","${prefix} .el-checkbox{background-color:${val}}");
//        按钮右边边距
        styleMap.put("buttonMarginRight","${prefix} .el-checkbox-button{margin-right: ${val}}");
//        按钮左边边距
        styleMap.put("buttonMarginLeft", "${prefix} .el-checkbox-button+.el-checkbox-button{margin-left: ${val}}");
        //错误信息字体颜色
        styleMap.put("errorFontColor", "${prefix}::after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;line-height:12px;}");
        // errorFontColor also places the ::after message absolutely, 14px below the root in 12px
        // text. checkBadMsgColor, filled by newComponent, sets only the color. If ${prefix} were
        // .g and ${val} red, this entry would give .g::after{color:red;}.
        styleMap.put("checkBadMsgColor","${prefix}::after{color:${val};}");
//        选项宽度
        styleMap.put("styleWidth", "${prefix} .el-checkbox{width:${val}}${prefix} .el-checkbox-button .el-checkbox-button__inner{width:${val}}");
//        图标展示层级
        styleMap.put("zIndexReplace", "${prefix} .el-checkbox .el-checkbox__input .el-checkbox__inner{z-index:${val}}");
        // radioItemSize and squareSize both size the same inner box. The display entry has no
        // space after ${prefix}, so the root itself must carry jxd-checkboxGroup-item. styleWidth
        // sizes both plain and button options.
        return styleMap;
    }
}
