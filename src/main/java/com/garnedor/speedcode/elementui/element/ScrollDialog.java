/*
 * Defines the scroll dialog component: at startup it registers its external class name, a hover
 * scene, its root CSS class, the style keys exchanged into inner styles and the style keys to
 * drop. newComponent turns the JSON layout (fill flags, offsets, size, horizontal alignment) into
 * inner-style CSS values for the dialog box. It then clears the matching outer fields and forces
 * absolute position and auto overflow. styleTemplate maps the inner keys onto rules for .el-dialog
 * and its header, body and close button. Its own selectors are built from the page name and
 * instance key, and the common class prefix is empty.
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
import com.garnedor.speedcode.elementui.visitor.element.ScrollDialogVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 滚动对话框
 * </p>
 *
 */
@Component
public class ScrollDialog extends LcdpComponent {

    /**
     * 注册组件到容器中
     *
     * @return void
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElScrollDialog";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elScrollDialog");

        // Each listed key is registered for exchange into inner styles under the same name; every
        // one of them has a matching .el-dialog entry in styleTemplate.
        StyleFactory.addStyleExchangeToInnerStyle(className,"height","height");
        StyleFactory.addStyleExchangeToInnerStyle(className,"width","width");
        StyleFactory.addStyleExchangeToInnerStyle(className,"backgroundColor","backgroundColor");
        StyleFactory.addStyleExchangeToInnerStyle(className,"borderTop","borderTop");
        StyleFactory.addStyleExchangeToInnerStyle(className,"borderLeft","borderLeft");
        StyleFactory.addStyleExchangeToInnerStyle(className,"borderRight","borderRight");
        StyleFactory.addStyleExchangeToInnerStyle(className,"borderBottom","borderBottom");
        StyleFactory.addStyleExchangeToInnerStyle(className,"padding","padding");
        StyleFactory.addStyleExchangeToInnerStyle(className,"borderRadius","borderRadius");

        // Removal entries are grouped by the category strings "style" and "base": margins are
        // dropped from the style group, and height, width and backgroundColor, which are also
        // exchanged above, are dropped from their original groups.
        StyleFactory.addStyleRemove(className,"style","marginLeft");
        StyleFactory.addStyleRemove(className,"style","marginRight");

        StyleFactory.addStyleRemove(className,"base","height");
        StyleFactory.addStyleRemove(className,"base","width");
        StyleFactory.addStyleRemove(className,"style","backgroundColor");
    }

    @Override
    public VoidVisitor visitor() {
        return new ScrollDialogVisitor();
    }

    /**
     * 获取默认样式的类名前缀
     *
     * @return: java.lang.String
     */
    @Override
    public String getCommonStyleClassPrefix() {
        // Returns an empty string in place of the inherited common prefix.
        return "";
    }


    /**
     * 组件自身样式类名前缀
     */
    @Override
    public String getComponentOwnStylePrefix() {
        // Builds the selector from page name and instance key, e.g. page "home" and key "dlg1"
        // give ".home_dlg1"; ctx must be set before this call, or the dereference throws
        // NullPointerException.
        return "." + ctx.getPageName() + "_" + getInstanceKey();
    }

    /**
     * <p>
     * 封装成Component方法
     * </p>
     *
     * @param jsonObject
     * @return com.garnedor.speedcode.elementui.element.ScrollDialog
     */
    public static ScrollDialog newComponent(JSONObject jsonObject) {
        // Unlike the other components here, the background-image swap works on inner styles, which
        // feed the .el-dialog__body background templates.
        ScrollDialog dialog = ClassAdapter.jsonObjectToBean(jsonObject, ScrollDialog.class.getName());

        //如果存在背景图片则进行自定义属性的值的设置
        Object backgroundImg = dialog.getInnerStyles().get("backgroundImageBack");
        dialog.getInnerStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            dialog.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        //overflow强制设置为auto
        dialog.getInnerStyles().put("overflow","auto");

        // With horizontal fill, the width is 100% minus both side offsets, e.g. left 20 and right
        // 30 give "calc(100% - 50px)"; both offsets must be non-null because they are unboxed into
        // an int.
        if(dialog.isHorizontalFill()){
            int width = dialog.getLeft()+dialog.getRight();
            String widTemp = "calc(100% - "+width+"px)";
            dialog.getInnerStyles().put("width",widTemp);
        }else{
            // Otherwise the fixed width becomes a pixel string, e.g. 600 gives "600px".
            dialog.getInnerStyles().put("width",dialog.getWidth()+"px");
        }

        // The same rule applies vertically, e.g. top 10 and bottom 10 give "calc(100% - 20px)";
        // this must run before top is cleared further down.
        if(dialog.isVerticalFill()){
            int height = dialog.getTop()+dialog.getBottom();
            String heightTemp = "calc(100% - "+height+"px)";
            dialog.getInnerStyles().put("height",heightTemp);
        }else{
            dialog.getInnerStyles().put("height",dialog.getHeight()+"px");
        }

        // Horizontal centring becomes margin:auto on the dialog box, and the flag is cleared so
        // that only the inner margin carries it.
        if(dialog.isHorizontalAlign()){
            dialog.getInnerStyles().put("margin","auto");
            dialog.setHorizontalAlign(false);
        }

        // A set top offset moves into inner styles as pixels, e.g. 100 gives "100px", which the
        // top template places on .el-dialog; the outer top is then cleared.
        if (ToolUtil.isNotEmpty(dialog.getTop())){
            dialog.getInnerStyles().put("top",dialog.getTop()+"px");
            dialog.setTop(null);
         }

        // The outer element is forced to absolute position. Size, display and the remaining
        // offsets are cleared after their values have been copied into inner styles or used in the
        // calc expressions above.
        dialog.setPosition("absolute");

        dialog.setWidth(null);
        dialog.setHeight(null);
        dialog.setDisplay(null);
        dialog.setLeft(null);
        dialog.setRight(null);
        dialog.setBottom(null);
        return dialog;
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        // top and margin, which newComponent writes into inner styles, are emitted on the
        // .el-dialog box rather than on the root.
        templateMap.put("top", "${prefix} .el-dialog{top:${val};}");//卡片与顶部距离
        templateMap.put("childHeight", "${prefix} .el-dialog {height:${val};}");//卡片高度
        templateMap.put("childWidth", "${prefix} .el-dialog {width:${val};}");//卡片宽度
        templateMap.put("overFlow", "${prefix} {overflow:${val};}");//卡片超出时样式
        templateMap.put("overFlowHover", "${prefix}:hover {overflow:${val};}");//悬停时超出样式
        templateMap.put("margin", "${prefix} .el-dialog{margin:${val};}");//外部间距

        templateMap.put("borderTop", "${prefix} .el-dialog{border-top:${val};}");//卡片整体边框上
        templateMap.put("borderLeft", "${prefix} .el-dialog{border-left:${val};}");//卡片整体边框左
        templateMap.put("borderRight", "${prefix} .el-dialog{border-right:${val};}");//卡片整体边框右
        templateMap.put("borderBottom", "${prefix} .el-dialog{border-bottom:${val};}");//卡片整体边框下
        templateMap.put("padding", "${prefix} .el-dialog{padding:${val};}");//卡片整体内边距
        templateMap.put("borderRadius", "${prefix} .el-dialog{border-radius:${val};}");//卡片整体圆角

        // titleHeight sets the header height and line height and sizes the body to what is left,
        // e.g. 40px gives the body height calc(100% - 40px).
        templateMap.put("titleHeight", "${prefix} .el-dialog__header{height:${val};line-height:${val};padding:0 20px;} ${prefix} .el-dialog__body{height:calc(100% - ${val})}");//标题高度
        templateMap.put("titleFontSize", "${prefix} .el-dialog__header .dialog-header{font-size:${val};}");//标题字体大小
        templateMap.put("titleFontColor", "${prefix} .el-dialog__header .dialog-header{color:${val};}");//标题字体颜色
        templateMap.put("titleTextAlign", "${prefix} .el-dialog__header .dialog-header{text-align:${val};padding-right:20px;}");//标题文本对齐方式
        templateMap.put("titleBg", "${prefix} .el-dialog__header{background:${val};}");//标题头部背景


        templateMap.put("tBodyFontSize", "${prefix} .el-dialog__body{font-size:${val};}");//内容字体大小
        templateMap.put("tBodyFontColor", "${prefix} .el-dialog__body{color:${val};}");//内容字体颜色
        templateMap.put("fontWeight", "${prefix} .el-dialog__body{font-weight:${val};}");//内容字体加粗样式
        templateMap.put("fontStyle", "${prefix} .el-dialog__body{font-style:${val};}");//内容斜体样式
        templateMap.put("textDecoration", "${prefix} .el-dialog__body{text-decoration:${val};}");//内容下划线样式
        templateMap.put("tBodyBgColor", "${prefix} .el-dialog__body{background:${val};}");//内容背景色
        templateMap.put("tBodyFontFamily", "${prefix} .el-dialog__body{font-family:${val};}");//内容字体族
        templateMap.put("tBodyLetterSpacing", "${prefix} .el-dialog__body{letter-spacing:${val};}");//内容字符间距
        templateMap.put("tBodyTextAlign", "${prefix} .el-dialog__body{text-align:${val};}");//内容文本摆放方式
        templateMap.put("tBodyPosition", "${prefix} .el-dialog__body{position:${val};}");//内容窗口定位方式

        // The close-button keys target .el-dialog__headerbtn and the icon inside the header.
        templateMap.put("btnTop", "${prefix} .el-dialog__headerbtn{top:${val};}");//关闭按钮top
        templateMap.put("closeButtonColor", "${prefix} .el-dialog__header i{color:${val};}");//关闭按钮字体颜色
        templateMap.put("closeButtonSize", "${prefix} .el-dialog__header i{font-size:${val};}");//关闭按钮字体大小
        templateMap.put("closeButtonPosition", "${prefix} .el-dialog__headerbtn {right:${val};}");//关闭按钮右侧距离

        templateMap.put("btnRadius", "${prefix} .el-dialog__headerbtn{border-radius:${val};}");//关闭按钮外框圆角
        templateMap.put("btnBgColor", "${prefix} .el-dialog__headerbtn{background:${val};}");//关闭按钮背景色

        // The background rules target .el-dialog__body, so the image moved by newComponent sits
        // behind the content and not behind the header.
        templateMap.put("backgroundImage", "${prefix} .el-dialog__body{background-image:${val};}");//背景图片
        templateMap.put("backgroundPosition", "${prefix} .el-dialog__body{background-position:${val};}");//背景图片摆放位置
        templateMap.put("backgroundSize", "${prefix} .el-dialog__body{background-size:${val};}");//背景图片大小
        templateMap.put("backgroundRepeat", "${prefix} .el-dialog__body{background-repeat:${val};}");//背景图片重复样式
        // This key receives the overflow value of auto that newComponent forces, so the body
        // scrolls when its content is taller than the box.
        templateMap.put("overflow", "${prefix} .el-dialog__body{overflow:${val};}");//内容窗口超出样式

        return templateMap;
    }
}
