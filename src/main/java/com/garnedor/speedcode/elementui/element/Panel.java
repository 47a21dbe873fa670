/*
 * Describes a panel element with a header and a body to the code generator. register() maps the
 * external class name to this class, adds a hover interaction scene and sets the CSS class. The
 * instance style prefix comes from the page name and the instance key. newComponent() binds the
 * page JSON, moves a saved background image into the backgroundImage style and forces absolute
 * positioning. styleTemplate() maps each style key to CSS rules on the header, body or outer
 * panel.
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
import com.garnedor.speedcode.elementui.visitor.element.PanelVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class Panel extends LcdpComponent {

    /**
     * Runs once after Spring builds the bean. For the hover scene, the ":hover" suffix is what
     * gets added to selectors.
     */
    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElPanel";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elPanel");
    }

    @Override
    public VoidVisitor visitor() {
        return new PanelVisitor();
    }

    /**
     * Overrides the inherited common prefix and returns no text.
     */
    @Override
    public String getCommonStyleClassPrefix() {
        return "";
    }

    /**
     * Builds the selector from the page context and this instance. For example, page "home" with
     * instance key "p1" gives ".home_p1", so the styles of two panels on one page do not collide.
     */
    @Override
    public String getComponentOwnStylePrefix() {
        return "." + ctx.getPageName() + "_" + getInstanceKey();
    }

    /**
     * The backgroundImageBack key is always removed, because styleTemplate has no entry for it.
     * Its value moves to backgroundImage only when ToolUtil.isNotEmpty accepts it. Otherwise any
     * backgroundImage value from the JSON stays as it was.
     */
    public static Panel newComponent(JSONObject vueJson) {
        Panel panel = (Panel) ClassAdapter.jsonObjectToBean(vueJson,
                Panel.class.getName());
        Object backgroundImageBack = panel.getInnerStyles().get("backgroundImageBack");
        panel.getInnerStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImageBack)){
            panel.getInnerStyles().put("backgroundImage", backgroundImageBack);
        }
        // Set after binding, so the panel is absolutely positioned whatever the JSON says.
        panel.setPosition("absolute");
        return panel;
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("borderTop","${prefix} .el-panel__header{border-top:${val};}");
        stringStringMap.put("borderLeft","${prefix} .el-panel__body,${prefix} .el-panel__header{border-left:${val};}");
        stringStringMap.put("borderRight","${prefix} .el-panel__body,${prefix} .el-panel__header{border-right:${val};}");
        stringStringMap.put("borderBottom","${prefix} .el-panel__body{border-bottom:${val};}");
        stringStringMap.put("padding","${prefix} .el-panel{padding:${val};}");
        stringStringMap.put("borderRadius","${prefix} .el-panel{border-radius:${val};}");
        // One value sizes both parts. For a titleHeight of 40px, the header is 40px tall with a
        // 40px line height, and the body is calc(100% - 40px), so together they fill the panel.
        stringStringMap.put("titleHeight","${prefix} .el-panel__header{height:${val};line-height:${val};padding:0 20px;} ${prefix} .el-panel__body{height:calc(100% - ${val})}");
        stringStringMap.put("titleFontSize","${prefix} .el-panel__header{font-size:${val};}");
        stringStringMap.put("titleFontColor","${prefix} .el-panel__header{color:${val};}");
        stringStringMap.put("titleTextAlign","${prefix} .el-panel__header{text-align:${val};padding-right:20px;}");
        stringStringMap.put("titleBg","${prefix} .el-panel__header{background:${val};}");
        stringStringMap.put("tBodyFontSize","${prefix} .el-panel__body{font-size:${val};}");
        stringStringMap.put("tBodyFontColor","${prefix} .el-panel__body{color:${val};}");
        stringStringMap.put("fontWeight","${prefix} .el-panel__body{font-weight:${val};}");
        stringStringMap.put("fontStyle","${prefix} .el-panel__body{font-style:${val};}");
        stringStringMap.put("textDecoration","${prefix} .el-panel__body{text-decoration:${val};}");
        stringStringMap.put("backgroundColor","${prefix} .el-panel__body{background-color:${val};}");
        stringStringMap.put("tBodyFontFamily","${prefix} .el-panel__body{font-family:${val};}");
        stringStringMap.put("tBodyLetterSpacing","${prefix} .el-panel__body{letter-spacing:${val};}");
        stringStringMap.put("tBodyTextAlign","${prefix} .el-panel__body{text-align:${val};}");
        stringStringMap.put("tBodyPosition","${prefix} .el-panel__body{position:${val};}");
        stringStringMap.put("btnTop","${prefix} .el-panel__headerbtn{top:${val};}");
        stringStringMap.put("backgroundImage","${prefix} .el-panel__body{background-image:${val};}");
        stringStringMap.put("backgroundPosition","${prefix} .el-panel__body{background-position:${val};}");
        stringStringMap.put("backgroundSize","${prefix} .el-panel__body{background-size:${val};}");
        stringStringMap.put("backgroundRepeat","${prefix} .el-panel__body{background-repeat:${val};}");
        stringStringMap.put("overflow","${prefix} .el-panel__body{overflow:${val};}");
        stringStringMap.put("headRadius","${prefix} .el-panel__header{border-radius:${val};}");
        stringStringMap.put("bodyRadius","${prefix} .el-panel__body{border-radius:${val};}");

        return stringStringMap;
    }
}
