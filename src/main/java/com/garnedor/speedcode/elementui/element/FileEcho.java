/*
 * Defines the file-echo component for the code generator. register runs once after Spring builds
 * the bean and records the component's client class name, interaction scene selectors and style
 * rules in the shared factories. styleTemplate maps each inner-style key to a CSS rule with
 * ${prefix} and ${val} placeholders. newComponent turns a JSON description into an instance and
 * fills its inner styles with values that those templates consume. It picks them by the blockShow
 * prop, the auto-width flag, the checkBad interaction and the document-border flag.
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
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.FileEchoVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 文件回显
 * </p>
 * @ClassName FileEcho
 */
@Component
public class FileEcho extends LcdpComponent {

    @PostConstruct
    @Override
    public void register() {
        // The same string keys every factory entry below and the ClazzFactory mapping back to this
        // Java class.
        String className = "com.garnedor.elementui.JXDElFileEcho";
        ClazzFactory.register(className, this.getClass().getName());
        // Each scene name is paired with the selector suffix for that state; newComponent later
        // reads an interaction stored under the same checkBad name.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".is-disabled");
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");

        StyleFactory.addComponentClassName(className, ".jxd_ins_elFileEcho");
        // These three keys are registered for exchange into the inner style; newComponent also
        // gives two of them, backgroundColors and margin, fixed values.
        StyleFactory.addStyleExchangeToInnerStyle(className,"backgroundColors","backgroundColors");
        StyleFactory.addStyleExchangeToInnerStyle(className,"margin","margin");
        StyleFactory.addStyleExchangeToInnerStyle(className,"right","right");

        // Drops height from this component's base style; newComponent likewise removes height from
        // the inner styles.
        StyleFactory.addStyleRemove(className,"base","height");
    }

    @Override
    public VoidVisitor visitor() {
        return new FileEchoVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Example: a color value of #333 renders as "${prefix} .lab{color:#333;}" once both
        // placeholders are filled.
        Map<String, String> map = new HashMap<>();

        map.put("padding", "${prefix} {padding:${val};}");
        map.put("color", "${prefix} .lab{color:${val};}");
        map.put("letterSpacing", "${prefix} .lab{letter-spacing:${val};}");
        map.put("textAlign", "${prefix} {text-align:${val};}");
        map.put("fontFamily", "${prefix} .lab{font-family:${val};}");
        map.put("fontSize", "${prefix} .lab{font-size:${val};}");
        map.put("fontWeight", "${prefix} .lab{font-weight:${val};}");
        map.put("fontStyle", "${prefix} .lab{font-style:${val};}");
        map.put("textDecoration", "${prefix} .lab{text-decoration:${val};}");
        map.put("backgroundColor", "${prefix} {background-color:${val};}");
        map.put("margin", "${prefix} .span{margin:${val};}");
        map.put("backgroundSpan", "${prefix} .span{background-color:${val};}");
        map.put("spanCursor", "${prefix} .lab{cursor:${val};}");
        map.put("spanHoverColor", "${prefix} .lab:hover{color:${val};}");
        map.put("backgroundColors", "${prefix} .el-tag__close{background-color:${val};}");
        map.put("spanAlign", "${prefix} .el-tag.el-tag--info{text-align:${val};}");
        // top and iconTop produce the same selector and property, so either key sets the close
        // icon's top offset.
        map.put("top", "${prefix} .el-tag__close.el-icon-close{top:${val};}");
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        map.put("overflow", "${prefix}.checkBad{overflow:${val};}");
        // mouseStyle and disableCursor carry no ${prefix}, so their selectors are not scoped to
        // this instance.
        map.put("mouseStyle", ".mouseStyle{cursor:${val};}");
        map.put("disableCursor", ".is-disabled .el-tag__close.el-icon-close{cursor:${val};}");
        map.put("disableColor", "${prefix} .el-tag__close.el-icon-close:hover{color:${val};}");
        map.put("position", "${prefix} .jxd_ins_elFileEcho{position:${val};}");
        map.put("totalSpace", "${prefix} .el-tag.el-tag--info{white-space:${val};}");
        map.put("totalWord", "${prefix} .el-tag.el-tag--info{word-break:${val};}");
        map.put("totalPadding", "${prefix} .el-tag.el-tag--info{padding-right:${val};}");
        map.put("totalHeight", "${prefix} .el-tag.el-tag--info{height:${val};}");
        map.put("width",
                "${prefix} .jxd_fileEcho{width:${val};}");
        map.put("maxWidth","${prefix} .el-tag.el-tag--info{max-width:${val};}");
        map.put("totalPosition", "${prefix} .el-tag.el-tag--info{position:${val};}");
        map.put("totalDisplay", "${prefix} .el-tag.el-tag--info{display:${val};}");
        map.put("iconTop", "${prefix} .el-tag__close.el-icon-close{top:${val};}");
        map.put("iconRight", "${prefix} .el-tag__close.el-icon-close{right:${val};}");
        map.put("iconPosition", "${prefix} .el-tag__close.el-icon-close{position:${val};}");
        map.put("iconTransform", "${prefix} .el-tag__close.el-icon-close{transform:${val};}");
        map.put("marginRight", "${prefix} .el-tag.el-tag--info{margin-right:${val};}");
        // Besides the configured hover colour, this rule always adds cursor: not-allowed for a
        // fully disabled component.
        map.put("disabledHoverColor", "${prefix}.all-is-disabled .el-tag.el-tag--info .lab:hover{color:${val};cursor: not-allowed;}");
        map.put("disabledCursor", "${prefix}.all-is-disabled .el-tag.el-tag--info .lab{cursor:${val};}");
        // Two selectors share one declaration, so the hover background covers both the tag and the
        // close icon inside it.
        map.put("docHoverBGColor", "${prefix} .el-tag.el-tag--info.el-tag--small.span:hover:not(.is-disabled), ${prefix} .el-tag.el-tag--info.el-tag--small.span:hover:not(.is-disabled) .el-tag__close.el-icon-close{background-color:${val}}");
        map.put("hideDocBorder", "${prefix} .el-tag{border:${val}}");
        return map;
    }

    public static FileEcho newComponent(JSONObject jsonObject) {
        FileEcho fileEcho = (FileEcho) ClassAdapter.jsonObjectToBean(jsonObject, FileEcho.class.getName());
        EventPreHandler.dealDisabled(fileEcho);
        // A missing key yields null here, while a blockShow value that is not a Boolean makes this
        // cast throw ClassCastException.
        Boolean blockShow = (Boolean) fileEcho.getProps().get("blockShow");
        Boolean isAutoWidth = fileEcho.isAutoWidth();
        // In block mode the container takes 100% width with absolute position, and each tag
        // becomes a relatively positioned block whose text wraps through white-space normal and
        // word-break break-all. The 16px right padding leaves room for the close icon, which top
        // 50% and translateY(-50%) centre vertically at the right edge.
        if(ToolUtil.isNotEmpty(blockShow) && blockShow) {
            fileEcho.getInnerStyles().put("width","100%");
            fileEcho.getInnerStyles().put("position","absolute");
            fileEcho.getInnerStyles().put("totalDisplay","block");
            fileEcho.getInnerStyles().put("totalSpace","normal");
            fileEcho.getInnerStyles().put("totalWord","break-all");
            fileEcho.getInnerStyles().put("totalHeight","auto");
            fileEcho.getInnerStyles().put("totalPosition","relative");
            fileEcho.getInnerStyles().put("totalPadding","16px");
            fileEcho.getInnerStyles().put("iconTop","50%");
            fileEcho.getInnerStyles().put("iconRight","0");
            fileEcho.getInnerStyles().put("iconTransform","translateY(-50%)");
            fileEcho.getInnerStyles().put("iconPosition","absolute");
            fileEcho.getInnerStyles().put("marginRight","4px");
        } else if(ToolUtil.isNotEmpty(isAutoWidth) && (!isAutoWidth)){
            fileEcho.getInnerStyles().put("totalSpace","normal");
            fileEcho.getInnerStyles().put("totalWord","break-all");
            fileEcho.getInnerStyles().put("totalHeight","auto");
            fileEcho.getInnerStyles().put("totalPosition","relative");
            fileEcho.getInnerStyles().put("totalPadding","16px");
            fileEcho.getInnerStyles().put("iconTop","50%");
            fileEcho.getInnerStyles().put("iconRight","0");
            fileEcho.getInnerStyles().put("iconTransform","translateY(-50%)");
            fileEcho.getInnerStyles().put("iconPosition","absolute");
        }
        // Example: a checkBad interaction whose inner styles hold errorFontColor red sets
        // checkBadMsgColor to red, which renders as "${prefix}:after{color:red;}".
        Map<String, DefaultStyle> type = fileEcho.getInteractions();
        DefaultStyle checkBad = type.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad) && ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(color)) {
                fileEcho.getInnerStyles().put("checkBadMsgColor", color);
            }
        }

        // From here on the values are written unconditionally, so they replace anything the JSON
        // supplied under the same keys.
        fileEcho.getInnerStyles().put("overflow", "visible !important");
        fileEcho.getInnerStyles().put("margin", "2px 0 0 2px");
        fileEcho.getInnerStyles().put("backgroundSpan", "#fff");
        fileEcho.getInnerStyles().put("backgroundColors", "#fff");
        fileEcho.getInnerStyles().put("mouseStyle", "not-allowed");
        fileEcho.getInnerStyles().put("disableCursor", "no-drop");
        fileEcho.getInnerStyles().put("disableColor", "#909399");
        fileEcho.getInnerStyles().put("spanCursor", "pointer");
        fileEcho.getInnerStyles().put("spanHoverColor", "#0000FF");
        // Height is removed so no height rule comes from the inner styles; this matches the
        // base-style removal registered in register.
        fileEcho.getInnerStyles().remove("height");
        // The image arrives under backgroundImageBack. That key is removed first so it never
        // remains on the instance, and the image is stored as backgroundImage only when present.
        Object backgroundImg = fileEcho.getStyles().get("backgroundImageBack");
        fileEcho.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            fileEcho.getStyles().put("backgroundImage", backgroundImg);
        }

        fileEcho.getInnerStyles().put("disabledHoverColor","#606266");
        fileEcho.getInnerStyles().put("disabledCursor","not-allowed");
        // Only an explicit false hides the borders, giving "${prefix} .el-tag{border:none}". A
        // missing flag keeps the default border, and a non-Boolean value throws on the cast.
        Object isShowDocBorder = fileEcho.getInnerStyles().get("isShowDocBorder");
        if (ToolUtil.isNotEmpty(isShowDocBorder) && !((Boolean) isShowDocBorder)) {
            fileEcho.getInnerStyles().put("hideDocBorder", "none");
        }
        return fileEcho;
    }

}
