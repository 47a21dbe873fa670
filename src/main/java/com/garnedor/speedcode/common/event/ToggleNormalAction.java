/*
 * Generates code that toggles the visibility of the components listed in the "componentSelect"
 * parameter, a comma-separated list of ids looked up in the context's component map. For each
 * found component, it may declare a "<instanceKey>Hidden: false" data entry and binds a Vue v-if
 * or v-show to the negated flag. It then adds a statement flipping that flag to the trigger's
 * method. Missing params, an empty selection or unknown ids produce no code for those entries.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 切换所选组件的显示与隐藏
 *
 */
@Component("Base.ToggleNormalAction")
public class ToggleNormalAction implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        if (ToolUtil.isNotEmpty(params)) {
            String targetId = (String) params.get("componentSelect");
            if (ToolUtil.isNotEmpty(targetId)) {
                // Splitting is on bare commas with no trimming, so "a,b" yields ids "a" and "b",
                // and spaces would stay part of an id.
                List<String> idList = Arrays.asList(targetId.split(","));
                for(String id : idList) {
                    LcdpComponent toComponent = ctx.getComponentMap().get(id);
                    if (ToolUtil.isNotEmpty(toComponent)){
                        String data = toComponent.getInstanceKey() + "Hidden";
                        // The data entry is declared only when the component has no props or an
                        // empty "Hidden" prop.
                        if (!ToolUtil.isNotEmpty(toComponent.getProps()) || !ToolUtil.isNotEmpty(toComponent.getProps().get("Hidden"))){
                            ctx.addData(toComponent.getInstanceKey() + "Hidden: false,");
                        }
                        // The upload component is bound with v-if, which removes it from the DOM
                        // while hidden. Every other component uses v-show, which only hides it
                        // with CSS.
                        if (toComponent.getName().equals("com.garnedor.elementui.JXDSingleUFpload")){
                            toComponent.addAttr("v-if", "!" + data);
                        } else {
                            toComponent.addAttr("v-show", "!" + data);
                        }
                        // Every selected component adds a statement under the same method name.
                        // For a key "dlg" the statement reads "<_SELF>dlgHidden =
                        // !<_SELF>dlgHidden;".
                        ctx.addMethod(triggerName, CodePrefix._SELF.getType() + data + " = !" + CodePrefix._SELF.getType() + data + ";");
                    }
                }
            }
        }
    }
}
