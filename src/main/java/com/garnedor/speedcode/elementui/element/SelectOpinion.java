/*
 * Defines an opinion component laid out as a table area beside a content area that holds a label
 * and a textarea input. When the bean is created, register links a fixed name to this class and
 * its CSS class. styleTemplate gives CSS rule text for each key. newComponent builds the instance
 * from JSON and then sets a default for every one of the 23 template keys, so those defaults
 * together decide the layout.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.SelectOpinionVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class SelectOpinion extends LcdpComponent {

    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDSelectOpinion";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_selectOpinion");
    }

    @Override
    public VoidVisitor visitor() {
        return new SelectOpinionVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<>();
        // 模板
        template.put("opinionTableBorderRight", "${prefix} .opinion-table{border-right:${val};}");
        // One key styles both the table header and the label, so a single colour value keeps them
        // matching.
        template.put("opinionColor", "${prefix} .opinion-table .el-table__header-wrapper thead, ${prefix} .opinion-label{color:${val};}");
        template.put("opinionFontSize", "${prefix} .opinion-table .el-table__header-wrapper thead, ${prefix} .opinion-label{font-size:${val};}");
        template.put("opinionTableWidth", "${prefix} .opinion-table{width:${val};}");
        template.put("opinionContentWidth", "${prefix} .opinion-content{width:${val};}");
        template.put("opinionContentBorderLeft", "${prefix} .opinion-content{border-left:${val};}");
        // Both areas take the same height, and with opinionFloat they are floated side by side.
        template.put("opinionHeight", "${prefix} .opinion-table, ${prefix} .opinion-content{height:${val};}");
        template.put("opinionFloat", "${prefix} .opinion-table, ${prefix} .opinion-content{float:${val};}");
        template.put("textareaHeight", "${prefix} .opinion-input .el-textarea__inner{height:${val};}");
        template.put("textareaBorderRadius", "${prefix} .opinion-input .el-textarea__inner{border-radius:${val};}");
        template.put("textareaBorderTop", "${prefix} .opinion-input .el-textarea__inner{border-top:${val};}");
        // This rule and textareaBorderTop both hit the textarea; with the defaults none and 1px
        // solid #EBEEF5!important, the !important top border wins over border:none whatever the
        // rule order, leaving only a top line.
        template.put("textareaBorder", "${prefix} .opinion-input .el-textarea__inner{border:${val};}");
        template.put("opinionInputHeight", "${prefix} .opinion-input{height:${val};}");
        // ${val} fills both height and line-height, so 35px gives a 35px box with a single line of
        // label text centred vertically.
        template.put("opinionLabelHeight", "${prefix} .opinion-label{height:${val};line-height:${val}}");
        template.put("opinionLabelFontWeight", "${prefix} .opinion-label{font-weight:${val};}");
        template.put("opinionLabelPaddingLeft", "${prefix} .opinion-label{padding-left:${val};}");
        // Sets the height of the el-table ::before pseudo-element; the default 0 collapses it.
        template.put("tableBefore", "${prefix} .el-table::before{height: ${val};}");
        // With display block and width 100% on both header leaf cells and body cells, each cell
        // fills its own full-width line instead of sitting in a column.
        template.put("opinionTableHeadLeafDisplay", "${prefix} .opinion-table .el-table__header-wrapper .has-gutter .is-leaf,${prefix} .opinion-table .el-table__body-wrapper tbody tr td{display:${val};}");
        template.put("opinionTableHeadLeafWidth", "${prefix} .opinion-table .el-table__header-wrapper .has-gutter .is-leaf,${prefix} .opinion-table .el-table__body-wrapper tbody tr td{width:${val};}");
        template.put("opinionTableHeadGutterDisplay", "${prefix} .opinion-table .el-table__header-wrapper .has-gutter .gutter{display:${val};}");
        template.put("disabledOpinionTableBG", "${prefix} .disabledOpinionTable tbody tr{background-color:${val};}");
        template.put("disabledOpinionTableCursor", "${prefix} .disabledOpinionTable tbody{cursor:${val};}");

        // Sets the given display on the table, header, body, their sections and rows, while always
        // forcing width:100%!important; with the default block they stack at full width.
        template.put("tableDisplay", "${prefix} .opinion-table .el-table .el-table__header-wrapper .el-table__header,${prefix} .opinion-table .el-table .el-table__header-wrapper .el-table__header .has-gutter,${prefix} .opinion-table .el-table .el-table__header-wrapper .el-table__header .has-gutter tr,${prefix} .opinion-table .el-table .el-table__body-wrapper .el-table__body,${prefix} .opinion-table .el-table .el-table__body-wrapper .el-table__body tbody,${prefix} .opinion-table .el-table .el-table__body-wrapper .el-table__body tbody tr{display:${val};width:100%!important;}");

        return template;
    }

    public static SelectOpinion newComponent(JSONObject temple) {
        SelectOpinion selectOpinion = (SelectOpinion) ClassAdapter.jsonObjectToBean(temple, SelectOpinion.class.getName());
        selectOpinion.getInnerStyles().put("opinionTableBorderRight", "1px solid #dddddd");
        selectOpinion.getInnerStyles().put("opinionColor", "#333333");
        selectOpinion.getInnerStyles().put("opinionFontSize", "14px");
        // The table takes 40% and the content 60%, which together make the full width for the two
        // left-floated areas.
        selectOpinion.getInnerStyles().put("opinionTableWidth", "40%");
        selectOpinion.getInnerStyles().put("opinionContentBorderLeft", "1px solid #dcdfe6");
        selectOpinion.getInnerStyles().put("opinionContentWidth", "60%");
        selectOpinion.getInnerStyles().put("opinionHeight", "100%");
        selectOpinion.getInnerStyles().put("opinionFloat", "left");

        selectOpinion.getInnerStyles().put("textareaHeight", "100%");
        selectOpinion.getInnerStyles().put("textareaBorderRadius", "0");
        selectOpinion.getInnerStyles().put("textareaBorder", "none");
        selectOpinion.getInnerStyles().put("textareaBorderTop", "1px solid #EBEEF5!important");


        // The 35px matches the opinionLabelHeight default, so the input fills exactly the height
        // left under the label; change both together.
        selectOpinion.getInnerStyles().put("opinionInputHeight", "calc(100% - 35px)");
        selectOpinion.getInnerStyles().put("opinionLabelHeight", "35px");
        selectOpinion.getInnerStyles().put("opinionLabelFontWeight", "bold");
        selectOpinion.getInnerStyles().put("opinionLabelPaddingLeft", "20px");
        selectOpinion.getInnerStyles().put("tableBefore", "0");
        selectOpinion.getInnerStyles().put("opinionTableHeadLeafDisplay", "block");
        selectOpinion.getInnerStyles().put("opinionTableHeadLeafWidth", "100%");
        selectOpinion.getInnerStyles().put("opinionTableHeadGutterDisplay", "none");
        // These two apply only under .disabledOpinionTable, giving rows a grey background and the
        // body a not-allowed cursor.
        selectOpinion.getInnerStyles().put("disabledOpinionTableBG", "#F5F7FA");
        selectOpinion.getInnerStyles().put("disabledOpinionTableCursor", "not-allowed");

        selectOpinion.getInnerStyles().put("tableDisplay", "block");

        return selectOpinion;
    }

}
