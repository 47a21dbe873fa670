/*
 * Sets up a drawer page component: at startup it registers its component name with the class and
 * style factories, and newComponent turns a JSON description into a configured Drawer.
 * newComponent fills the inner-style map with title and body defaults and with a height, width and
 * position derived from the configured offsets and fill flags, then clears those offsets and pins
 * the outer element to all four edges. styleTemplate maps most of those inner-style keys to CSS
 * rules with ${prefix} and ${val} placeholders, and getComponentOwnStylePrefix supplies a
 * per-instance prefix. visitor hands generation over to a DrawerVoidVisitor.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.DrawerVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class Drawer extends LcdpComponent {


    @PostConstruct
    @Override
    public void register() {
        String componentName = "com.garnedor.elementui.JXDElDrawer";
        ClazzFactory.register(componentName, this.getClass().getName());
        StyleFactory.addComponentClassName(componentName, ".jxd_ins_elDrawer");
        // Height and width are routed to inner styles of the same name and removed from the "base"
        // group, so size reaches the drawer through the vheight and hwidth rules.
        StyleFactory.addStyleExchangeToInnerStyle(componentName,"height","height");
        StyleFactory.addStyleExchangeToInnerStyle(componentName,"width","width");
        StyleFactory.addStyleRemove(componentName,"base","height");
        StyleFactory.addStyleRemove(componentName,"base","width");
    }

    @Override
    public String getComponentOwnStylePrefix() {
        // Combines page name and instance key, e.g. page "home" and key "k1" give ".home_k1", so
        // each drawer instance gets its own selectors.
        return "." + ctx.getPageName() + "_" + getInstanceKey();
    }

    @Override
    public String getCommonStyleClassPrefix() {
        return "";
    }

    public static Drawer newComponent(JSONObject jsonObject) {
        // The bean built from the JSON is cast to Drawer, so the adapter must return a Drawer for
        // the class name it is given.
        Drawer drawer = (Drawer) ClassAdapter.jsonObjectToBean(jsonObject, Drawer.class.getName());

        // These defaults overwrite any same-named inner style that came from the JSON.
        drawer.getInnerStyles().put("whiteSpace","nowrap");
        drawer.getInnerStyles().put("titleOverflow","hidden");
        drawer.getInnerStyles().put("textOverflow","ellipsis");
        drawer.getInnerStyles().put("tBodyPosition","relative");
        drawer.getInnerStyles().put("titlePadding","0 0 0 10px");
        drawer.getInnerStyles().put("titleMargin","0");
        drawer.getInnerStyles().put("btnRight","20px");
        drawer.getInnerStyles().put("bodyWidth","100%");
        drawer.getInnerStyles().put("bodyHeight","100%");

        // Unlike the defaults above, the shadow is only filled in when none is configured.
        if(ToolUtil.isEmpty(drawer.getInnerStyles().get("boxShadow")))
            drawer.getInnerStyles().put("boxShadow","0px 0px 20px #CBC8C8");
        // fixed offset added in front of the configured top
        int tophight = 98;
        int bot = 0;
        // The configured top is added to the fixed offset, e.g. a top of 20 gives "118px".
        if(ToolUtil.isNotEmpty(drawer.getTop())) tophight += drawer.getTop();
        drawer.getInnerStyles().put("top",tophight+"px");
        if(ToolUtil.isNotEmpty(drawer.getBottom())) bot = drawer.getBottom();
        drawer.getInnerStyles().put("overflow-y","auto");
        if (drawer.isVerticalFill()) {
            // Integer addition happens before string concatenation here, so top 20 and bottom 30
            // give "148" and then "calc(100% - 148px)".
            String param = tophight + bot +"";
            String vheight = "calc(100% - "+param+"px)";
            drawer.getInnerStyles().put("vheight",vheight);
        } else {
            drawer.getInnerStyles().put("vheight",drawer.getHeight()+"px");
        }
        int left = 0;
        int right = 0;
        // Absent left or right counts as 0 in the width calculation but writes no inner style.
        if(ToolUtil.isNotEmpty(drawer.getLeft())){
            left = drawer.getLeft();
            drawer.getInnerStyles().put("left",drawer.getLeft()+"px");
        }

        if(ToolUtil.isNotEmpty(drawer.getRight())){
            right = drawer.getRight();
            drawer.getInnerStyles().put("right",drawer.getRight()+"px");
        }
        if (drawer.isHorizontalFill()) {
            // With left 10 and right 10 this gives "calc(100% - 20px)".
            String param = left + right +"";
            String hwidth = "calc(100% - "+param+"px)";
            drawer.getInnerStyles().put("hwidth",hwidth);
        }else{
            drawer.getInnerStyles().put("hwidth",drawer.getWidth()+"px");
        }
        // Auto margins on both sides centre the drawer when horizontal alignment is on.
        if(drawer.isHorizontalAlign()){
            drawer.getInnerStyles().put("margin-left","auto");
            drawer.getInnerStyles().put("margin-right","auto");
        }
        // The offsets already live in inner styles; clearing them leaves the outer element placed
        // only by the zero offsets written below.
        drawer.setLeft(null);
        drawer.setRight(null);
        drawer.setBottom(null);
        drawer.setTop(null);
        // The outer element is stretched to all four edges and scrolls its own overflow.
        drawer.getStyles().put("overflow","auto");
        drawer.getStyles().put("top","0");
        drawer.getStyles().put("right","0");
        drawer.getStyles().put("left","0");
        drawer.getStyles().put("bottom","0");
        return drawer;
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Each key names an inner style, and its value is a CSS rule whose ${prefix} and ${val}
        // are filled in with the instance prefix and that style's value.
        Map<String, String> tpl = new HashMap<>();
        //style receive template
        tpl.put("whiteSpace","${prefix} .el-drawer .drawer-header{white-space:${val};}");
        tpl.put("titleOverflow","${prefix} .el-drawer .drawer-header{overflow:${val};}");
        tpl.put("textOverflow","${prefix} .el-drawer .drawer-header{text-overflow:${val};}");
        tpl.put("tBodyPosition","${prefix} .el-drawer .drawer-body{position:${val};}");
        tpl.put("titlePadding","${prefix} .el-drawer__header{padding:${val};}");
        tpl.put("titleMargin","${prefix} .el-drawer__header{margin:${val};}");
        tpl.put("btnRight","${prefix} .el-drawer__header .el-drawer__close-btn{margin-right:${val};}");

        tpl.put("bodyWidth","${prefix} .el-drawer .drawer-body{width:${val};}");
        tpl.put("bodyHeight","${prefix} .el-drawer .drawer-body{height:${val};}");
        tpl.put("vheight","${prefix} .el-drawer.rtl{height:${val};}");
        tpl.put("hwidth","${prefix} .el-drawer.rtl{width:${val};}");
        tpl.put("left","${prefix} .el-drawer.rtl{left:${val};}");
        tpl.put("right","${prefix} .el-drawer.rtl{right:${val};}");
        tpl.put("top","${prefix} .el-drawer.rtl{top:${val};}");
        tpl.put("bottom","${prefix} .el-drawer.rtl{bottom:${val};}");
        tpl.put("overflow","${prefix} .el-drawer__body{overflow:${val};}");
        tpl.put("boxShadow","${prefix} .el-drawer{box-shadow:${val};}");
        tpl.put("margin-left","${prefix} .el-drawer{margin-left:${val};}");
        tpl.put("margin-right","${prefix} .el-drawer{margin-right:${val};}");


        // One title height drives two rules: the header height and line-height, and the body
        // height reduced by the same amount, e.g. 40px gives calc(100% - 40px).
        tpl.put("titleHeight","${prefix} .el-drawer__header{height:${val};line-height:${val};} " +
                "${prefix} .el-drawer__body{height:calc(100% - ${val})}");
        // The title keys get no defaults in newComponent, so they only produce CSS when set in the
        // component's configuration.
        tpl.put("titleFontSize","${prefix} .el-drawer__header .drawer-header{font-size:${val};}");
        tpl.put("titleFontColor","${prefix} .el-drawer__header .drawer-header{color:${val};}");
        tpl.put("titleTextAlign","${prefix} .el-drawer__header .drawer-header{text-align:${val};}");
        tpl.put("titleBg","${prefix} .el-drawer__header{background:${val};}");

        return tpl;
    }

    @Override
    public VoidVisitor visitor() {
        // A new visitor is created for each call.
        return new DrawerVoidVisitor();
    }

}
