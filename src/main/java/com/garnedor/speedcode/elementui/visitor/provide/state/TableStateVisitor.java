/*
 * Produces JavaScript statement strings for the el-table component's states, keyed by its instance
 * key. Calls must follow visit, which stores the component and runs a fresh DefaultStateVisitor
 * over the same attrs. getState, setHidden, setNotCheck, setDisable and setReadOnly return that
 * visitor's output unchanged.
 */
package com.garnedor.speedcode.elementui.visitor.provide.state;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.DefaultStateVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.StateVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * el-table 状态解析类
 * </p>
 */
@Component("com.garnedor.elementui.JXDElTable.state")
@Scope("prototype")
public class TableStateVisitor implements StateVisitor {

    private LcdpComponent lcdpComponent;

    private Ctx ctx;

    /**
     * Null until visit runs, so any delegating method called earlier throws NullPointerException.
     */
    private StateVisitor defaultStateVisitor;

    @Override
    public String getState() {
        return defaultStateVisitor.getState();
    }

    @Override
    public String setHidden() {
        return defaultStateVisitor.setHidden();
    }

    @Override
    public String setNotCheck(Map<String, Map<String, String>> formCheckParam) {
        return defaultStateVisitor.setNotCheck(formCheckParam);
    }

    public String setOnlyDownload() {
        // Independent of the common visitor: key "t1" gives the prefix plus
        // "t1DisabledWithoutDownload= true;".
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "DisabledWithoutDownload" + "= true;";
    }

    @Override
    public String setNormal() {
        String key = lcdpComponent.getInstanceKey();
        // The if guard only emits the assignment when the flag is set. For key "t1" the tail ends
        // in "t1PageHidden=false;" inside braces, and it is placed after the common normal-state
        // code.
        String returnData = "\nif(" +CodePrefix._SELF.getType()+ key + "PageHidden) {\n" +
                CodePrefix._SELF.getType() + key + "PageHidden=false;\n" +
                "}";
        // 以公共状态解析为基础进行自定义编辑
        return defaultStateVisitor.setNormal() + returnData;
    }

    @Override
    public String setDisable() {
        return defaultStateVisitor.setDisable();
    }

    @Override
    public String setReadOnly() {
        return defaultStateVisitor.setReadOnly();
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
