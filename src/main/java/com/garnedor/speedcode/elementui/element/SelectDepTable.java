/*
 * Defines a table component rendered as an el-table, whose default value is the string "[]". When
 * the bean is created, register maps a fixed component name to this class and to the CSS class
 * ".jxd_ins_JXDSelectDepTable". newComponent builds the instance from JSON and sets values for
 * both template keys.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.SelectDepTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class SelectDepTable extends LcdpComponent {

    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDSelectDepTable";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_JXDSelectDepTable");
    }

    @Override
    public String getAttrRenderTagName(){ return "el-table"; }

    /**
     * The default is the text of an empty JSON array, not an empty Java collection.
     */
    @Override
    public String getDefaultValue() { return "[]"; }


    @Override
    public VoidVisitor visitor() {
        return new SelectDepTableVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<>();
        // Both the normal header and the fixed-header wrapper are listed, so header cells of fixed
        // columns get the same background.
        template.put("tHeadBgColor", "${prefix} .el-table .has-gutter th,${prefix} .el-table__fixed-header-wrapper th{background:${val};}");
        // Whitespace before the brace does not matter in CSS, so the rule targets the prefixed
        // element itself; 1px solid #dbdbdb draws one border around the whole table.
        template.put("border","${prefix} {border:${val};}");
        return template;
    }

    /**
     * Both defaults are always written, replacing any tHeadBgColor or border the JSON carried.
     */
    public static SelectDepTable newComponent(JSONObject temple){
        SelectDepTable selectDepTable = (SelectDepTable) ClassAdapter.jsonObjectToBean(temple, SelectDepTable.class.getName());
        selectDepTable.getInnerStyles().put("tHeadBgColor", "#F3F6F9");
        selectDepTable.getInnerStyles().put("border", "1px solid #dbdbdb");
        return selectDepTable;
    }
}
