/*
 * Builds state-switching code strings for a numeric input component by wrapping a default state
 * visitor. visit stores the component and creates a new DefaultStateVisitor, which parses the
 * common state first. Hidden, disable, get-state and normal calls pass straight through to that
 * delegate. setReadOnly adds a conditional class binding to the component before returning the
 * delegate's read-only code. setNotCheck and setOnlyDownload build their own assignments from the
 * instance key and the form-check map. visit must be called before any other method, because they
 * all read the fields it sets.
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
 * 输入框状态事件解析类
 * </p>
 */
@Component("com.garnedor.elementui.JXDElInputNumber.state")
@Scope("prototype")
public class InputNumberStateVisitor implements StateVisitor {

    private LcdpComponent lcdpComponent;

    private Ctx ctx;

    /**
     * Replaced on every visit, so a delegate never carries state from a previously visited
     * component.
     */
    private StateVisitor defaultStateVisitor;


    @Override
    public String setHidden() {
        return defaultStateVisitor.setHidden();
    }

    @Override
    public String setReadOnly() {
        String instanceKey = lcdpComponent.getInstanceKey();
        // Example: instance key "num1" gives "num1Readonly", so the bound class is "num1Readonly ?
        // 'jxd_ins_elInputNumberReadonly' : ''", which applies the style only while that flag is
        // truthy.
        String isReadonly = instanceKey + "Readonly";
        /* 组件添加class属性 */
        lcdpComponent.addAttr(":class", isReadonly + " ? 'jxd_ins_elInputNumberReadonly' : ''");
        // The class attribute is added to the component as a side effect each time this runs,
        // before the delegate's code is returned.
        return defaultStateVisitor.setReadOnly();
    }

    @Override
    public String setNotCheck(Map<String, Map<String, String>> formCheckParam) {
        // Returns an empty string when the map, this instance's entry, formKey or field is empty.
        if (ToolUtil.isNotEmpty(formCheckParam) && ToolUtil.isNotEmpty(formCheckParam.get(lcdpComponent.getInstanceKey()))) {
            Map<String, String> curInsParam = formCheckParam.get(lcdpComponent.getInstanceKey());
            if (ToolUtil.isNotEmpty(curInsParam.get("formKey")) && ToolUtil.isNotEmpty(curInsParam.get("field"))) {
                String formCheckData = curInsParam.get("formKey") + "FormCheck";
                String field = curInsParam.get("field");
                // Example: formKey "form1" and field "qty" give "self['form1FormCheck']['qty'] =
                // false;".
                return "self['" + formCheckData + "']['" + field + "'] = false;";
            }
        }
        return "";
    }

    public String setOnlyDownload() {
        // Example: instance key "num1" gives the self prefix followed by
        // "num1DisabledWithoutDownload= true;". It uses only the stored component, not the
        // delegate.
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

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        // Must run before the other methods, which read these fields and the delegate created
        // here.
        this.lcdpComponent = lcdpComponent;
        this.ctx = ctx;
        defaultStateVisitor = new DefaultStateVisitor();
        // 首先执行公共状态解析 在进行自定义编辑
        defaultStateVisitor.visit(lcdpComponent, ctx, map);
    }
}
