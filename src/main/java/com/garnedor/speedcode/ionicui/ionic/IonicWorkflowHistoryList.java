/*
 * Declares the workflow history list component. After Spring builds the bean, register records the
 * name and CSS class and passes the five background keys through styleTemplateExchangeToStyle, and
 * the style map targets Ionic item CSS variables. newComponent rebuilds an instance from JSON and
 * then moves backgroundImageBack into backgroundImage in its inner styles. Registration runs once
 * per bean, so these keys are set before any instance is generated.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.WorkflowHistoryListVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class IonicWorkflowHistoryList extends LcdpComponent {

    @PostConstruct
    public void register() {
        String componentName = "com.garnedor.ionicui.JXDIonWorkflowHistoryList";
        ClazzFactory.register(componentName, this.getClass().getName());
        StyleFactory.addComponentClassName(componentName, ".jxd_ins_ionWorkflowHistoryList");
        // 公共样式
        styleTemplateExchangeToStyle("backgroundColor", "backgroundColor");
        // Each call passes one key as both arguments; backgroundColor also has a template in
        // styleTemplate, while the other four do not.
        styleTemplateExchangeToStyle("backgroundImage", "backgroundImage");
        styleTemplateExchangeToStyle("backgroundPosition", "backgroundPosition");
        styleTemplateExchangeToStyle("backgroundSize", "backgroundSize");
        styleTemplateExchangeToStyle("backgroundRepeat", "backgroundRepeat");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("listHeight", "${prefix} .item{--min-height:${val}}");
        map.put("itemBackgroundColor","${prefix} .item{--background:${val};}");
        map.put("itemLineWidth","${prefix} .item{--border-width:0 0 ${val} 0}");
        // One value feeds two rules, the item's bottom margin and that of each ion-item-option, so
        // 8px sets both.
        map.put("itemLineMargin","${prefix} .item{margin-bottom:${val}} ${prefix} ion-item-options ion-item-option{margin-bottom:${val}}");
        map.put("itemLineColor","${prefix} .item{--border-color:${val}}");
        map.put("itemLineStyle","${prefix} .item{--border-style:${val}}");
        map.put("itemLineRadius","${prefix} .item{--border-radius:${val}}");
        map.put("iconSize","${prefix} ion-item-options i {font-size:${val}}");
        map.put("fontSize","${prefix} ion-item-option{font-size:${val}}");
        map.put("backgroundColor","${prefix}{background-color:${val}}");
        // This template has no ${val}, so whatever value is set for padding, the rule zeroes every
        // padding variable of the item.
        map.put("padding","${prefix} .item{--padding-start:0;--padding-end:0;--padding-top:0;--padding-bottom:0;--inner-padding-start:0;--inner-padding-end:0;--inner-padding-top:0;--inner-padding-bottom:0;}");
        return map;
    }

    public VoidVisitor visitor() {
        return new WorkflowHistoryListVoidVisitor();
    }

    public static IonicWorkflowHistoryList newComponent(JSONObject component) {
        IonicWorkflowHistoryList ionicWorkflowHistoryList = (IonicWorkflowHistoryList) ClassAdapter.jsonObjectToBean(component, IonicWorkflowHistoryList.class.getName());
        // The cast needs a String or null; any other type stored under backgroundImageBack throws
        // ClassCastException.
        String backgroundImg = (String) ionicWorkflowHistoryList.getInnerStyles().get("backgroundImageBack");
        // Removal happens even when the key is absent; {backgroundImageBack: img1} ends as
        // {backgroundImage: img1}.
        ionicWorkflowHistoryList.getInnerStyles().remove("backgroundImageBack");
        // Runs only when backgroundImageBack was present, so any existing backgroundImage is
        // otherwise kept.
        if (backgroundImg != null) {
            ionicWorkflowHistoryList.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        return ionicWorkflowHistoryList;
    }
}
