/*
 * Converts a dialog component's JSON description into a Dialog whose geometry and look are
 * rewritten as named inner style values, and supplies the CSS templates those values fill. At
 * startup, register ties the component name to this class and records its hover scene, root class
 * name and style mappings with the factories. newComponent builds the bean, moves sizes, offsets
 * and centring out of the base box into innerStyles, and pins the outer box to fill its parent.
 * The static notFirst flag links the steps: newComponent sets it, visitor clears it, and
 * styleTemplate emits width, height and top rules only while it is set.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.DialogVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class Dialog extends LcdpComponent {

    private static boolean notFirst;

    /**
     * Runs once after Spring creates the bean; every factory entry below is keyed by the same
     * component name string, so a change to that string must reach all of them.
     */
    @PostConstruct
    public void register() {
        // 注册组件
        String name = "com.garnedor.elementui.JXDElDialog";
        ClazzFactory.register(name, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover");
        StyleFactory.addComponentClassName(name, ".jxd_ins_elDialog");
        // Each exchange here pairs a base style key with an inner style key of the same name, from
        // height through borderRadius.
        StyleFactory.addStyleExchangeToInnerStyle(name, "height", "height");
        StyleFactory.addStyleExchangeToInnerStyle(name, "width", "width");
        StyleFactory.addStyleExchangeToInnerStyle(name, "backgroundColor", "backgroundColor");
        StyleFactory.addStyleExchangeToInnerStyle(name, "borderTop", "borderTop");
        StyleFactory.addStyleExchangeToInnerStyle(name, "borderLeft", "borderLeft");
        StyleFactory.addStyleExchangeToInnerStyle(name, "borderRight", "borderRight");
        StyleFactory.addStyleExchangeToInnerStyle(name, "borderBottom", "borderBottom");
        StyleFactory.addStyleExchangeToInnerStyle(name, "borderRadius", "borderRadius");
        // Each removal names a style group, either style or base, and a key within that group.
        StyleFactory.addStyleRemove(name, "style", "marginLeft");
        StyleFactory.addStyleRemove(name, "style", "marginRight");
        StyleFactory.addStyleRemove(name, "base", "height");
        StyleFactory.addStyleRemove(name, "base", "width");
        StyleFactory.addStyleRemove(name, "style", "backgroundColor");
    }

    /**
     * Resets the shared notFirst flag before handing back a new visitor, so a later styleTemplate
     * call reads it as false and omits the size and top templates until newComponent runs again.
     */
    @Override
    public VoidVisitor visitor() {
        notFirst = false;
        return new DialogVisitor();
    }

    @Override
    public String getCommonStyleClassPrefix() {
        // The common prefix is empty; the dialog's rules are scoped by its own per-instance prefix
        // below.
        return "";
    }

    @Override
    public String getComponentOwnStylePrefix() {
        // Builds a class selector from page name and instance key, e.g. page "home" and key "dlg1"
        // give ".home_dlg1".
        return "." + ctx.getPageName() + "_" + getInstanceKey();
    }

    /**
     * Builds the Dialog from JSON and rewrites its layout; the steps that read top, left, right,
     * width and height must stay before the block that nulls them out.
     */
    public static Dialog newComponent(JSONObject jsonObject) {
        Dialog dialog = (Dialog) ClassAdapter.jsonObjectToBean(jsonObject, Dialog.class.getName());

        // The flag is static, so setting it changes every Dialog's styleTemplate output, not only
        // this instance's.
        notFirst = true;
        // The background image is taken out under its back key and put back as backgroundImage
        // further down, only when non-empty.
        Object backgroundImg = dialog.getInnerStyles().get("backgroundImageBack");
        dialog.getInnerStyles().remove("backgroundImageBack");

        // Fixed inner values for title truncation, the close button box and the default shadow;
        // the template map turns each of them into a CSS rule.
        dialog.getInnerStyles().put("titleWidth", "100%");
        dialog.getInnerStyles().put("whiteSpace", "nowrap");
        dialog.getInnerStyles().put("titleOverflow", "hidden");
        dialog.getInnerStyles().put("textOverflow", "ellipsis");
        dialog.getInnerStyles().put("closeButtonWidth", "auto");
        dialog.getInnerStyles().put("closeButtonHeight", "auto");
        dialog.getInnerStyles().put("closeButtonLineHeight", "0px");
        dialog.getInnerStyles().put("defaultBg", "0 0 0");
        // These props are read as Boolean; showClose is unboxed in the test below, so it must be
        // present, while isResizing and isVertical are checked for emptiness before use.
        Boolean isShow = (Boolean) dialog.getProps().get("showClose");
        Boolean isResizing = (Boolean) dialog.getProps().get("isResizing");
        Boolean isVertical = (Boolean) dialog.getProps().get("isVertical");
        Object textAlign = dialog.getInnerStyles().get("titleTextAlign");
        // With the close button hidden and the title not left aligned, e.g. centred, titleButton
        // becomes 0 and the header's right padding is cleared.
        if (!isShow && !"left".equals(textAlign)) {
            dialog.getInnerStyles().put("titleButton", "0");
        }
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            dialog.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        dialog.getInnerStyles().put("overflow", "auto");

        // Horizontal fill subtracts both side offsets, with a null side counted as 0: left 20 and
        // right 30 give calc 50 and width "calc(100% - 50px)".
        if (dialog.isHorizontalFill()) {
            //宽左右填充
            int calc = (dialog.getLeft() == null ? 0 : dialog.getLeft()) + (dialog.getRight() == null ? 0 : dialog.getRight());
            String width = "calc(100% - " + calc + "px)";
            dialog.getInnerStyles().put("width", width);
            dialog.getInnerStyles().put("realW", width);
            // scrollWidth must be present as an integer with an optional px suffix, since it is
            // parsed directly; a missing realWidth defaults to 400px.
            int scrollWidth = Integer.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(dialog.getInnerStyles().get("scrollWidth")), "px"));
            int realWidth = Integer.parseInt(StringUtils.removeEndIgnoreCase(ToolUtil.isNotEmpty(dialog.getInnerStyles().get("realWidth")) ? String.valueOf(dialog.getInnerStyles().get("realWidth")) : "400px", "px"));
            // The scroll area widens by the gap between scroll and real width, e.g. scrollWidth
            // "600px" with the default 400 gives "calc(100% + 200px)".
            dialog.getInnerStyles().put("realScrollWidth", "calc(100% + " + (scrollWidth - realWidth) + "px)");
        } else {
            // Without fill, the fixed width becomes a pixel string here, before the base width is
            // cleared below.
            dialog.getInnerStyles().put("width", dialog.getWidth() + "px");
        }

        // Same scheme vertically with top and bottom; marginTop is also set to 0 so the filled
        // height starts at the top edge.
        if (dialog.isVerticalFill()) {
            //高上下填充
            int calc = (dialog.getTop() == null ? 0 : dialog.getTop()) + (dialog.getBottom() == null ? 0 : dialog.getBottom());
            String height = "calc(100% - " + calc + "px)";
            dialog.getInnerStyles().put("height", height);
            dialog.getInnerStyles().put("realH", height);
            dialog.getInnerStyles().put("marginTop", "0px");
            int scrollHeight = Integer.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(dialog.getInnerStyles().get("scrollHeight")), "px"));
            // realHeight defaults to 300px, so e.g. scrollHeight "500px" gives realScrollHeight
            // "calc(100% + 200px)".
            int realHeight = Integer.parseInt(StringUtils.removeEndIgnoreCase(ToolUtil.isNotEmpty(dialog.getInnerStyles().get("realHeight")) ? String.valueOf(dialog.getInnerStyles().get("realHeight")) : "300px", "px"));
            dialog.getInnerStyles().put("realScrollHeight", "calc(100% + " + (scrollHeight - realHeight) + "px)");
        } else {
            dialog.getInnerStyles().put("height", dialog.getHeight() + "px");
        }

        // Centring is carried by an inner auto margin, and the base flag is switched off once that
        // margin is set.
        if (dialog.isHorizontalAlign()) {
            //水平居中
            dialog.getInnerStyles().put("margin", "auto");
            dialog.setHorizontalAlign(false);
        }
        if (dialog.isAutoHeight()) {
            //自适应高度
            dialog.getInnerStyles().put("autoHeight", "auto");
        }
        // The inner top is the base top plus barHeight, which must be a plain integer string
        // because no px is stripped: top 10 and barHeight "40" give "50px". The base top is then
        // cleared.
        if (ToolUtil.isNotEmpty(dialog.getTop())) {
            Integer top = dialog.getTop();
            String barHeight = String.valueOf(dialog.getInnerStyles().get("barHeight"));
            top = top + Integer.parseInt(barHeight);
            dialog.getInnerStyles().put("top", top + "px");
            dialog.setTop(null);
        }
        if (ToolUtil.isNotEmpty(dialog.getLeft())) {
            // Left and right offsets become inner margins on .el-dialog; with horizontal fill on,
            // the same offsets were already subtracted from the width above.
            dialog.getInnerStyles().put("margin-left", dialog.getLeft() + "px");
        }
        if (ToolUtil.isNotEmpty(dialog.getRight())) {
            dialog.getInnerStyles().put("margin-right", dialog.getRight() + "px");
        }
        // The outer box becomes absolute and stretched to all four edges of its parent, while its
        // own size, display and offsets are cleared because the inner dialog now carries them.
        dialog.setPosition("absolute");
        dialog.setWidth(null);
        dialog.setHeight(null);
        dialog.setDisplay(null);
        dialog.setLeft(null);
        dialog.setRight(null);
        dialog.setBottom(null);
        dialog.getStyles().put("top", "0");
        dialog.getStyles().put("right", "0");
        dialog.getStyles().put("left", "0");
        dialog.getStyles().put("bottom", "0");
        dialog.getInnerStyles().put("dialogBodyPosition", "relative");
        // 判断是否resizing
        if (ToolUtil.isNotEmpty(isResizing)) {
            if (isResizing) {
                // Resizing centres the dialog by making the outer box a vertical flex column; "0
                // auto" replaces any earlier "auto" margin.
                dialog.getInnerStyles().put("margin", "0 auto");
                dialog.getStyles().put("display", "flex");
                dialog.getStyles().put("flex-direction", "column");
                dialog.getStyles().put("justify-content", "center");

            } else if (ToolUtil.isNotEmpty(isVertical) && isVertical) {
                // 高度自适应且能垂直居中
                dialog.getInnerStyles().put("top", "50%");
                // This value is a whole CSS declaration that the isVertical template inserts
                // unchanged into the .el-dialog rule, pairing with top 50% to centre vertically.
                dialog.getInnerStyles().put("isVertical", "transform: translateY(-50%);");
            }
        }
        return dialog;
    }

    /**
     * Maps inner style keys to CSS rule templates with ${prefix} and ${val} placeholders; the map
     * is rebuilt on each call, so its size and top entries follow the flag and props at call time.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("titleWidth", "${prefix} .el-dialog .dialog-header{width:${val};}");
        map.put("whiteSpace", "${prefix} .el-dialog .dialog-header{white-space:${val};}");
        map.put("titleOverflow", "${prefix} .el-dialog .dialog-header, ${prefix} .el-dialog .el-dialog__header{overflow:${val};}");
        map.put("textOverflow", "${prefix} .el-dialog .dialog-header{text-overflow:${val};}");
        map.put("scrollHeight", "${prefix} .dialog-body{height:${val};}");
        map.put("scrollWidth", "${prefix} .dialog-body{width:${val};}");
        map.put("margin-left", "${prefix} .el-dialog{margin-left:${val};}");
        map.put("margin-right", "${prefix} .el-dialog{margin-right:${val};}");
        boolean isResizing = false;
        if (getProps() != null) {
            // Read from this dialog's own props; a missing prop means false.
            isResizing = Boolean.TRUE.equals(getProps().get("isResizing"));
        }
        // While the shared static flag is false, the size and top keys get no template at all.
        if (notFirst){
            if (isResizing) {
                map.put("realWidth","${prefix} .el-dialog{width:${val};}${prefix} .el-dialog .dialog-header{width:${val};}" );
                map.put("realHeight","${prefix} .el-dialog{height:${val};}" );
                map.put("realH", "${prefix} .el-dialog{height:${val};}");
                map.put("realW", "${prefix} .el-dialog{width:${val};}");
                map.put("width", "${prefix} .el-dialog{width:${val};}");
                map.put("height", "${prefix} .el-dialog{height:${val};}");
                // In this branch the top rule ignores its value and always sets 0.
                map.put("top", "${prefix} .el-dialog{top:0;}");
            } else {
                // Outside resizing, the top rule uses the value computed in newComponent, such as
                // "50px" or "50%".
                map.put("top", "${prefix} .el-dialog{top:${val};}");
                map.put("realWidth","${prefix} .el-dialog{width:${val};}${prefix} .el-dialog .dialog-header{width:${val};}" );
                map.put("realHeight", "${prefix} .el-dialog{height:${val};}");
                map.put("realH", "${prefix} .el-dialog{height:${val};}");
                map.put("realW", "${prefix} .el-dialog{width:${val};}");
                map.put("width", "${prefix} .el-dialog{width:${val};}");
                map.put("height", "${prefix} .el-dialog{height:${val};}");
            }
        }
        map.put("isVertical", "${prefix} .el-dialog{${val}}");
        map.put("autoHeight", "${prefix} .el-dialog .dialog-body{height:${val};}");
        map.put("realScrollWidth", "${prefix} .dialog-body{width:${val}!important;}");
        map.put("realScrollHeight", "${prefix} .dialog-body{height:${val}!important;}");
        // 样式
        map.put("overFlow", "${prefix} .el-dialog__body{overflow:${val};}");
        map.put("overFlowHover", "${prefix} .el-dialog__body:hover {overflow:${val};}");
        map.put("margin", "${prefix} .el-dialog{margin:${val};}");
        map.put("marginTop", "${prefix} .el-dialog{margin-top:${val}!important;}");
        map.put("titlePadding", "${prefix} .el-dialog__header{padding:${val};}");
        // Padding goes to the inner body wrapper, and the outer body's own padding is zeroed.
        map.put("padding", "${prefix} .el-dialog__body .dialog-body{padding:${val};}" +
                "${prefix} .el-dialog__body{padding:0;}");
        map.put("borderRadius", "${prefix} .el-dialog{border-radius:${val};}");
        // The title height also sets the header line height and shrinks the body to the remaining
        // space, e.g. 40px gives a body height of calc(100% - 40px).
        map.put("titleHeight", "${prefix} .el-dialog__header{height:${val};line-height:${val};} " +
                "${prefix} .el-dialog__body{height:calc(100% - ${val})}");
        map.put("titleFontSize", "${prefix} .el-dialog__header .dialog-header{font-size:${val};}");
        map.put("titleFontColor", "${prefix} .el-dialog__header .dialog-header{color:${val};}");
        map.put("titleTextAlign", "${prefix} .el-dialog__header .dialog-header{text-align:${val};}");
        map.put("titleBg", "${prefix} .el-dialog__header{background:${val};}");
        map.put("tBodyFontSize", "${prefix} .el-dialog__body .jxd-dialog-content{font-size:${val};}");
        map.put("tBodyFontColor", "${prefix} .el-dialog__body .jxd-dialog-content{color:${val};}");
        map.put("tBodyFontWeight", "${prefix} .el-dialog__body .jxd-dialog-content{font-weight:${val};}");
        map.put("tBodyFontStyle", "${prefix} .el-dialog__body .jxd-dialog-content{font-style:${val};}");
        map.put("tBodyFontDecoration", "${prefix} .el-dialog__body .jxd-dialog-content{text-decoration:${val};}");
        map.put("fontWeight", "${prefix} .el-dialog__body .jxd-dialog-content{font-weight:${val};}");
        map.put("fontStyle", "${prefix} .el-dialog__body .jxd-dialog-content{font-style:${val};}");
        map.put("textDecoration", "${prefix} .el-dialog__body .jxd-dialog-content{text-decoration:${val};}");
        map.put("backgroundColor", "${prefix} .el-dialog__body{background-color:${val};}");
        map.put("tBodyFontFamily", "${prefix} .el-dialog__body .jxd-dialog-content{font-family:${val};}");
        map.put("tBodyLetterSpacing", "${prefix} .el-dialog__body .jxd-dialog-content{letter-spacing:${val};}");
        map.put("tBodyTextAlign", "${prefix} .el-dialog__body .jxd-dialog-content{text-align:${val};}");
        map.put("tBodyPosition", "${prefix} .el-dialog__body .dialog-body, ${prefix} .el-dialog__body .jxd-dialog-content{position:${val};}");
        map.put("closeButtonColor", "${prefix} .el-dialog__header i{color:${val};}");
        map.put("interactiveButtonColor", "${prefix} .el-dialog__headerbtn:hover i{color:${val};}");
        map.put("closeButtonSize", "${prefix} .el-dialog__header i{font-size:${val};}");
        // The close button is placed by its right offset and centred vertically in the header.
        map.put("closeButtonPosition", "${prefix} .el-dialog__headerbtn {right:${val};top: 50%;transform: translate(0, -50%);}");
        map.put("closeButtonWidth", "${prefix} .el-dialog__headerbtn {width:${val};}");
        map.put("closeButtonHeight", "${prefix} .el-dialog__headerbtn {height:${val};}");
        map.put("closeButtonLineHeight", "${prefix} .el-dialog__headerbtn {line-height:${val};}");
        map.put("btnRadius", "${prefix} .el-dialog__headerbtn{border-radius:${val};}");
        map.put("btnBgColor", "${prefix} .el-dialog__headerbtn{background:${val}!important;}");
        map.put("backgroundImage", "${prefix} .el-dialog__body{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} .el-dialog__body{background-position:${val};}");
        map.put("backgroundSize", "${prefix} .el-dialog__body{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} .el-dialog__body{background-repeat:${val};}");
        map.put("headRadius", "${prefix} .el-dialog__header{border-radius:${val};}");
        map.put("bodyRadius", "${prefix} .el-dialog__body{border-radius:${val};}");
        map.put("borderTop", "${prefix} .el-dialog__header{border-top:${val};position:relative;}");
        map.put("borderLeft", "${prefix} .el-dialog__header,${prefix} .el-dialog__body{border-left:${val};}");
        map.put("borderRight", "${prefix} .el-dialog__header,${prefix} .el-dialog__body{border-right:${val};}");
        map.put("borderBottom", "${prefix} .el-dialog__body{border-bottom:${val};}");
        map.put("titleButton", "${prefix} .el-dialog__header .dialog-header{padding-right:${val};}");
        map.put("boxShadow", "${prefix} .el-dialog__header,${prefix} .el-dialog__body{box-shadow:${val};}");
        // defaultBg feeds box-shadow; newComponent sets it to "0 0 0", and this rule also resets
        // the dialog's own background colour.
        map.put("defaultBg", "${prefix} .el-dialog{background-color: initial;box-shadow:${val};}");
        map.put("titleSpacing", "${prefix} .el-dialog__header .dialog-header{padding-left:${val};}");
        map.put("dialogBodyPosition", "${prefix} .el-dialog__body {position:${val};}");
        return map;
    }
}
