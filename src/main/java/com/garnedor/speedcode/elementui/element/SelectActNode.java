/*
 * Defines a page component whose generated CSS styles node labels and radio buttons. When Spring
 * creates the bean, register ties a fixed component name to this class and to a CSS class.
 * styleTemplate maps style keys to CSS rule text with ${prefix} and ${val} slots. newComponent
 * builds an instance from JSON and fills inner styles under keys that match the template keys.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.SelectActNodeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class SelectActNode extends LcdpComponent {

    /**
     * Runs once after Spring constructs the bean; the same string name goes to both factories, so
     * the class mapping and the CSS class ".jxd_ins_selectActNode" stay keyed alike.
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDSelectActNode";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_selectActNode");
    }
    @Override
    public VoidVisitor visitor() {
        return new SelectActNodeVisitor();
    }

    /**
     * Each call builds a new HashMap, so a caller that edits the result does not change what later
     * calls return.
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<String, String>();


        template.put("nodeLabelFontSize", "${prefix} .node-label{font-size:${val};}");
        template.put("nodeLabelFontWeight", "${prefix} .node-label{font-weight:${val};}");
        template.put("nodeLabelPaddingRight", "${prefix} .node-label{padding-right:${val};}");

        template.put("checkedInputBordercolor", "${prefix} .node-radio .el-radio__input.is-checked .el-radio__inner{border-color:${val};}");
        template.put("checkedInputBG", "${prefix} .node-radio .el-radio__input.is-checked .el-radio__inner{background:${val};}");
        // ${val} appears twice here, so a value of 8px yields width:8px;height:8px on the checked
        // dot.
        template.put("checkedInputSizeAfter", "${prefix} .node-radio .el-radio__input.is-checked .el-radio__inner::after{width:${val};height:${val};}");
        template.put("checkedInputBorderRadiusAfter", "${prefix} .node-radio .el-radio__input.is-checked .el-radio__inner::after{border-radius:${val};}");
        template.put("checkedInputBGAfter", "${prefix} .node-radio .el-radio__input.is-checked .el-radio__inner::after{background-color:${val};}");

        template.put("checkedLabelColor", "${prefix} .node-radio .el-radio.is-checked .el-radio__label{color:${val};}");
        template.put("backgroundLabelColor", "${prefix} .node-label{background-color:${val};}");
        template.put("backgroundRadiusColor", "${prefix} .node-radio{background-color:${val};}");
        template.put("checkedLabelWidth", "${prefix} .el-radio{width:${val};}");
        template.put("checkedLabelDisplay", "${prefix} .el-radio{display:${val};}");
        return template;
    }

    /**
     * Deserializes the JSON into a SelectActNode through ClassAdapter, then writes fixed defaults
     * for eleven inner-style keys, replacing whatever the JSON held for those keys.
     */
    public static SelectActNode newComponent(JSONObject temple){
        SelectActNode selectActNode= (SelectActNode) ClassAdapter.jsonObjectToBean(temple, SelectActNode.class.getName());
        selectActNode.getInnerStyles().put("nodeLabelFontSize", "14px");
        selectActNode.getInnerStyles().put("nodeLabelFontWeight", "400");
        selectActNode.getInnerStyles().put("nodeLabelPaddingRight", "30px");

        selectActNode.getInnerStyles().put("checkedInputBordercolor", "#2794F8");
        // The !important suffix is part of the value itself, so once filled in the rule reads
        // background:#FFFFFF!important.
        selectActNode.getInnerStyles().put("checkedInputBG", "#FFFFFF!important");
        selectActNode.getInnerStyles().put("checkedInputSizeAfter", "8px");
        selectActNode.getInnerStyles().put("checkedInputBorderRadiusAfter", "100%");
        selectActNode.getInnerStyles().put("checkedInputBGAfter", "#4087EC");
        selectActNode.getInnerStyles().put("checkedLabelWidth", "100% !important ");
        selectActNode.getInnerStyles().put("checkedLabelDisplay", "inline");
        selectActNode.getInnerStyles().put("checkedLabelColor", "#606266");
        // These two keys get no default: the value the JSON supplied is read and written back
        // under the same key, so the user's label and radio background colours are kept.
        String backgroundLabelColor =(String) selectActNode.getInnerStyles().get("backgroundLabelColor");
        String backgroundRadiusColor = (String) selectActNode.getInnerStyles().get("backgroundRadiusColor");
        selectActNode.getInnerStyles().put("backgroundLabelColor", backgroundLabelColor);
        selectActNode.getInnerStyles().put("backgroundRadiusColor", backgroundRadiusColor);
        return selectActNode;
    }

}
