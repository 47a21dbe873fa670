/*
 * Produces JavaScript statement strings that set the runtime state of a candidate-info component,
 * keyed by the component's instance key. visit must run first: it stores the component, then
 * creates and runs a fresh DefaultStateVisitor. The hidden, read-only, disable, normal and
 * getState calls pass through to that visitor unchanged. setNotCheck, setOnlyDownload and
 * setSingleSelect build their own strings instead. None of the state methods change fields, so
 * after visit they can be called in any order.
 */
package com.garnedor.speedcode.elementui.visitor.provide.state;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.DefaultStateVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.StateVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 非表格相关组件-状态事件处理事件
 * </p>
 */
@Component("com.garnedor.elementui.JXDCandidateInfo.state")
@Scope("prototype")
public class CandidateStateVisitor implements StateVisitor {

    private LcdpComponent lcdpComponent;

    private Ctx ctx;

    /**
     * Created anew in each visit call, so every state string not built here comes from the common
     * parse of the same component and attrs. It is null until visit runs, and any delegating
     * method called before then throws NullPointerException.
     */
    private StateVisitor defaultStateVisitor;


    @Override
    public String setHidden() {
        return defaultStateVisitor.setHidden();
    }

    @Override
    public String setReadOnly() {
        return defaultStateVisitor.setReadOnly();
    }

    @Override
    public String setNotCheck(Map<String, Map<String, String>> formCheckParam) {
        // Unlike the table visitors, this does not delegate. It yields an empty string when
        // ToolUtil.isNotEmpty rejects the map, the entry for this instance key, or that entry's
        // formKey or field value.
        if (ToolUtil.isNotEmpty(formCheckParam) && ToolUtil.isNotEmpty(formCheckParam.get(lcdpComponent.getInstanceKey()))) {
            Map<String, String> curInsParam = formCheckParam.get(lcdpComponent.getInstanceKey());
            if (ToolUtil.isNotEmpty(curInsParam.get("formKey")) && ToolUtil.isNotEmpty(curInsParam.get("field"))) {
                String formCheckData = curInsParam.get("formKey") + "FormCheck";
                String field = curInsParam.get("field");
                // Example: formKey "form1" and field "age" give "self['form1FormCheck']['age'] =
                // false;".
                return "self['" + formCheckData + "']['" + field + "'] = false;";
            }
        }
        return "";
    }

    public String setOnlyDownload() {
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey()+"DisabledWithoutDownload"+ "= true;";
    }

    @Override
    public String setDisable() {
        return defaultStateVisitor.setDisable();
    }

    @Override
    public String getState() {
        return defaultStateVisitor.getState();
    }

    @Override
    public String setNormal() {
        return defaultStateVisitor.setNormal();
    }

    public String setSingleSelect() {
        String data = lcdpComponent.getInstanceKey() + "CandidateSingleSelection";
        return CodePrefix._SELF.getType() + data + " = true;";
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> attrs) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.ctx = ctx;
        defaultStateVisitor = new DefaultStateVisitor();
        // 首先执行公共状态解析 在进行自定义编辑
        defaultStateVisitor.visit(lcdpComponent, ctx, attrs);
    }
}
