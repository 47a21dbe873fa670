/*
 * Generates state-switching script for a component in a front-end template. visit binds the
 * component and context; then setHidden, setDisable and setReadOnly each may declare a false flag
 * in the context data, bind that flag to an attribute on the component, and return a statement
 * that turns the flag on. setNormal returns statements that switch the disabled, readonly and
 * hidden flags back off. visit must run first, because the setters read the stored component and
 * would throw NullPointerException on a null field.
 */
package com.garnedor.speedcode.codegenerator.core.component.visitor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.Map;

public class DefaultStateVisitor implements StateVisitor {

    private LcdpComponent lcdpComponent;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.ctx = ctx;
    }

    /**
     * 如果有另外处理方法的,重写此方法,
     * 此方法指的是单独的隐藏
     */
    public String setHidden() {
        String data = lcdpComponent.getInstanceKey() + "Hidden";
        // Only a missing or empty hidden prop adds the default entry; for example, key input1 adds
        // "input1Hidden: false," to the context data.
        if (!(ToolUtil.isNotEmpty(lcdpComponent.getProps()) && ToolUtil.isNotEmpty(lcdpComponent.getProps().get("hidden")))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: false,");
        }
        // This upload component gets v-if, which removes it from the page while hidden; all other
        // components get v-show, which only toggles their display.
        if (lcdpComponent.getName().equals("com.garnedor.elementui.JXDSingleUpload")) {
            lcdpComponent.addAttr("v-if", "!" + data);
        } else {
            lcdpComponent.addAttr("v-show", "!" + data);
        }
        return CodePrefix._SELF.getType() + data + " = true;";
    }

    /**
     * 如果是在状态里面的,需要重写的方法
     */
    public String getState() {
        return null;
    }

    /**
     * 设置正常状态
     */
    public String setNormal() {
        String disable = CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Disabled";
        String readonly = CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Readonly";
        String hidden = CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Hidden";
        // Each placeholder is filled by plain replace, so for key input1 the disabled block
        // becomes if(<prefix>input1Disabled){ <prefix>input1Disabled = false }. Each flag is
        // therefore reset only when it is currently truthy.
        String template = "if(${exist}){\n" +
                "${doSomething}\n" +
                "}\n";
        String removeDisable = template.replace("${exist}", disable).replace("${doSomething}", disable + " = false");
        String removeReadonly = template.replace("${exist}", readonly).replace("${doSomething}", readonly + " = false");
        String removeHidden = template.replace("${exist}", hidden).replace("${doSomething}", hidden + " = false");
        return removeDisable + "\n" +
                removeReadonly + "\n" +
                removeHidden + "\n";
    }

    /**
     * 设置为禁用的状态
     */
    public String setDisable() {
        String data = lcdpComponent.getInstanceKey() + "Disabled";
        // As in setHidden, the default false entry is added only when the props carry no disabled
        // value.
        if (!(ToolUtil.isNotEmpty(lcdpComponent.getProps()) && ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled")))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Disabled: false,");
        }
        lcdpComponent.addAttr(":disabled", data);
        return CodePrefix._SELF.getType() + data + " = true;";
    }

    /**
     * 设置为只读的状态
     */
    public String setReadOnly() {
        String data = lcdpComponent.getInstanceKey() + "Readonly";
        if (!(ToolUtil.isNotEmpty(lcdpComponent.getProps()) && ToolUtil.isNotEmpty(lcdpComponent.getProps().get("readonly")))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Readonly: false,");
        }
        lcdpComponent.addAttr(":readonly", data);
        return CodePrefix._SELF.getType() + data + " = true;";
    }

    /**
     * 动态取消表单必填校验的方法
     */
    public String setNotCheck(Map<String, Map<String, String>> formCheckParam) {
        // With no entry for this instance key, or no formKey or field in it, an empty string is
        // returned. For example, formKey form1 and field name give self['form1FormCheck']['name']
        // = false;.
        if (ToolUtil.isNotEmpty(formCheckParam) && ToolUtil.isNotEmpty(formCheckParam.get(lcdpComponent.getInstanceKey()))) {
            Map<String, String> curInsParam = formCheckParam.get(lcdpComponent.getInstanceKey());
            if (ToolUtil.isNotEmpty(curInsParam.get("formKey")) && ToolUtil.isNotEmpty(curInsParam.get("field"))) {
                String formCheckData = curInsParam.get("formKey") + "FormCheck";
                String field = curInsParam.get("field");
                return "self['" + formCheckData + "']['" + field + "'] = false;";
            }
        }
        return "";
    }

    /**
     * 仅下载状态
     */
    public String setOnlyDownload() {
        // Adds nothing to the context or the component; only the assignment statement is returned.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "DisabledWithoutDownload" + "= true;";
    }
    public String setDeFaultOpinion(String Opinion) {
        String data = "";
        try {
            // If resolving the data name throws, the stack trace is printed and an empty string is
            // returned in place of the statement.
            data  = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "");
        } catch (LcdpException e) {
            e.printStackTrace();
            return "";
        }
        return CodePrefix._SELF.getType() + data + "= '" + Opinion +"'";
    }
}
