/*
 * Registers a mobile label-group component, gives CSS templates for its label chips, text and
 * delete icon, and builds instances from designer JSON. register binds the id, the selectors for
 * the disabled, checked and checkBad states, and the root class. newComponent works out derived
 * values such as labelWidth and writes them into inner styles, where styleTemplate turns
 * labelWidth into a width on the label text. It also picks the sizing mode from the position value
 * and copies the text alignment, with a default, into the outer styles.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.LabelGroupVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * mobileLabelGroup实体
 * </p>
 *
 */
@Component
public class MobileLabelGroup extends LcdpComponent {

    /**
     * Runs once after bean construction. Every registry call uses the same id.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileLabelGroup";
        ClazzFactory.register(id, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(id, "disabled", ".label-group__disabled");
        InteractiveClassFactory.addComponentSceneClass(id, "checked", " .label-group_label__checked");
        InteractiveClassFactory.addComponentSceneClass(id, "checkBad", ".checkBad");
        super.styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
        StyleFactory.addComponentClassName(id, ".jxd-mobile-label-group");
    }

    /**
     * Rules prefixed with .label-group_label__checked apply only inside a checked item, so the
     * checkedColor, checkedLabelColor and checkedIconColor keys override the plain ones for that
     * state.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplateMap = new HashMap<>();
        styleTemplateMap.put("spanPadding", "${prefix} .label-group_label{padding: ${val}; display: inline-block;}");
        styleTemplateMap.put("spanMargin", "${prefix} .label-group_outside_div{margin: ${val};}");
        styleTemplateMap.put("borderTop", "${prefix} .label-group_label{border-top: ${val};}");
        styleTemplateMap.put("borderLeft", "${prefix} .label-group_label{border-left: ${val};}");
        styleTemplateMap.put("borderBottom", "${prefix} .label-group_label{border-bottom: ${val};}");
        styleTemplateMap.put("borderRight", "${prefix} .label-group_label{border-right: ${val};}");
        styleTemplateMap.put("borderRadius", "${prefix} .label-group_label{border-radius: ${val};}");
        styleTemplateMap.put("spanBackgroundColor", "${prefix} .label-group_label{background-color: ${val};}");
        styleTemplateMap.put("checkedColor", "${prefix} .label-group_label__checked .label-group_label{background-color: ${val};}");
        styleTemplateMap.put("textAlign",  "${prefix} .label-group_label{text-align: ${val};}");
        styleTemplateMap.put("boxShadow",  "${prefix} .label-group_label{box-shadow: ${val};}");
        // newComponent always overwrites labelWidth with a computed calc() or "100%", so a
        // designer value never reaches this rule.
        styleTemplateMap.put("labelWidth", "${prefix} .label-group_text{width: ${val};}");
        styleTemplateMap.put("color", "${prefix} .label-group_text{color: ${val}; display: inline-block; vertical-align: middle;}");
        styleTemplateMap.put("checkedLabelColor", "${prefix} .label-group_label__checked .label-group_text{color: ${val}; display: inline-block; vertical-align: middle;}");
        // The font size is reused as the line-height, so text lines are exactly as tall as the
        // glyph size.
        styleTemplateMap.put("fontSize", "${prefix} .label-group_text{font-size: ${val}; line-height: ${val}; word-break: break-all;}");
        styleTemplateMap.put("fontWeight", "${prefix} .label-group_text{font-weight: ${val};}");
        styleTemplateMap.put("fontStyle", "${prefix} .label-group_text{font-style: ${val};}");
        styleTemplateMap.put("textDecoration", "${prefix} .label-group_text{text-decoration: ${val};}");
        styleTemplateMap.put("letterSpacing", "${prefix} .label-group_text{letter-spacing: ${val};}");
        styleTemplateMap.put("iconColor", "${prefix} .label-group_delete_icon{color: ${val}; display: inline-block; vertical-align: middle;}");
        styleTemplateMap.put("checkedIconColor", "${prefix} .label-group_label__checked .label-group_delete_icon{color: ${val}; display: inline-block; vertical-align: middle;}");
        styleTemplateMap.put("iconSize", "${prefix} .label-group_delete_icon{font-size: ${val}; line-height: ${val};}");
        // Sets the gap before the delete icon and also makes each outer item div inline-block, so
        // items sit side by side.
        styleTemplateMap.put("iconTextDistance", "${prefix} .label-group_delete_icon{margin-left: ${val};}${prefix} .label-group_outside_div{display: inline-block;}");
        return styleTemplateMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new LabelGroupVoidVisitor();
    }

    /**
     * Builds the label group from JSON, then normalises the background image, the sizing mode, the
     * label width and the text alignment.
     */
    public static MobileLabelGroup newComponent(JSONObject object) {
        MobileLabelGroup mobileLabelGroup = (MobileLabelGroup) ClassAdapter.jsonObjectToBean(object, MobileLabelGroup.class.getName());
        //setBackgroundImg
        Object backgroundImg = mobileLabelGroup.getStyles().get("backgroundImageBack");
        // Both background keys are cleared first, so backgroundImage is present afterwards only
        // when the back value passes both checks below.
        mobileLabelGroup.getStyles().remove("backgroundImageBack");
        mobileLabelGroup.getStyles().remove("backgroundImage");
        if (ToolUtil.isNotEmpty(backgroundImg) && !"".equals(backgroundImg.toString())) {
            mobileLabelGroup.getStyles().put("backgroundImage", backgroundImg);
        }
        // For a static position, the designed height becomes a minimum. For example, a height of
        // 120 gives minHeight "120px" and sets autoHeight. For any other position, the box keeps
        // its size and scrolls its content with overflow auto.
        if (mobileLabelGroup.getPosition().equals("static")) {
            int height = mobileLabelGroup.getHeight();
            mobileLabelGroup.setAutoHeight(true);
            mobileLabelGroup.getStyles().put("minHeight",height+"px");
        } else {
            mobileLabelGroup.getStyles().put("overflow","auto");
        }
        // The label width leaves room for the icon and the gap, using 14px and 2px when those are
        // not set. For example, iconSize "16px" with no distance gives "calc(100% - 16px - 2px)";
        // with neither set, the result is "calc(100% - 14px - 2px)".
        Object iconSize = mobileLabelGroup.getInnerStyles().get("iconSize");
        Object iconTextDistance = mobileLabelGroup.getInnerStyles().get("iconTextDistance");
        String lableWidth = "calc(100%";
        if (ToolUtil.isNotEmpty(iconSize)) {
            lableWidth = lableWidth + " - " + iconSize.toString();
        } else {
            lableWidth = lableWidth + " - 14px";
        }
        if (ToolUtil.isNotEmpty(iconTextDistance)) {
            lableWidth = lableWidth + " - " + iconTextDistance.toString();
        } else {
            lableWidth = lableWidth + " - 2px";
        }
        lableWidth = lableWidth + ")";
        Object isShowDelete = mobileLabelGroup.getProps().get("isShowDelete");
        // Only the string "false" hides the delete icon; in that case the label takes the full
        // width, "100%".
        if (ToolUtil.isNotEmpty(isShowDelete) && "false".equals(isShowDelete.toString())) {
            lableWidth = "100%";
        }
        mobileLabelGroup.getInnerStyles().put("labelWidth", lableWidth);
        // The alignment is read from inner styles, falls back to "left", and is written to the
        // outer styles.
        Object textAlign = mobileLabelGroup.getInnerStyles().get("textAlign");
        if (!ToolUtil.isNotEmpty(textAlign)) {
            textAlign = "left";
        }
        mobileLabelGroup.getStyles().put("textAlign", textAlign);
        return mobileLabelGroup;
    }
}
