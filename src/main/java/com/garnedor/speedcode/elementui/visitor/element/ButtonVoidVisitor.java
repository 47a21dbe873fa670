/*
 * Prepares an el-button component. It puts isRightActive as false into the props when the key is
 * missing, registers the button template, and adds the ref and form-relation attributes. It also
 * declares two data properties, prefixed with the instance key, that start as empty strings.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

/**
 * el-button
 *
 */
public class ButtonVoidVisitor implements VoidVisitor {

    /**
     * 访问器的入口
     *
     * @param lcdpComponent 组件vo
     * @param ctx                上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        // isRightActive缺省时设为false
        boolean exists = lcdpComponent.getProps().containsKey("isRightActive");
        // Only a missing key is defaulted. A key that is present, even with a null value, is left
        // as it is.
        if(!exists){
            lcdpComponent.getProps().put("isRightActive",false);
        }
        // 注册模板引擎
        lcdpComponent.registerTemplatePath("/template/elementui/element/button/el_button.ftl");
        // 处理属性来源
        renderAttrs(lcdpComponent, ctx);
        // 生成data
        renderData(lcdpComponent, ctx);
    }

    /**
     * 属性来源
     *
     * @param lcdpComponent 行为组件
     * @param ctx                上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 添加ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 处理数据关联
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 生成data
     *
     * @param lcdpComponent 组件vo
     * @param ctx                上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // 生成任务委托的路径与参数
        ctx.addData(lcdpComponent.getInstanceKey() +  "ButtonTaskEntrustpathObjNew: ''");
        // Both entries are written as key: value text, so an instance button1 gets
        // button1ButtonTaskEntrustparamsObj: ''.
        ctx.addData(lcdpComponent.getInstanceKey() +  "ButtonTaskEntrustparamsObj: ''");
    }
}
