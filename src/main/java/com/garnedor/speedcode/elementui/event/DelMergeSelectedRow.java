/*
 * Generates a handler that deletes selected rows from a merged table. It reads the target table id
 * from the delMergeSelectedRow parameter and, when that id is found in the context's component
 * map, resolves the table's bound data through its value visitor. The handler name, id, bound data
 * and an isID flag go into the DelMergeSelectedRow.ftl template. The rendered code is stored under
 * the handler name only when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 从聚合表格中删除选择行
 * </p>
 *
 */
@Component(value = "com.garnedor.echart.DelMergeSelectedRowAction")
public class DelMergeSelectedRow implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        //用于封装模板信息的map
        Map<String, Object> moduleMap = new HashMap<String, Object>();
        //建立模板渲染对象
        RenderCore renderCore = new RenderCore();
        //模板路径注册
        renderCore.registerTemplatePath("/template/elementui/event/DelMergeSelectedRow.ftl");
        //获取当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // isID starts true and is cleared when params are null or carry no target id, telling the
        // template whether an id is usable.
        boolean isID = true;
        if (null != params) {
            String targetID = (String) params.get("delMergeSelectedRow");
            if (null == targetID) {
                isID = false;
            }
            // A null id is still stored, alongside isID false.
            moduleMap.put("id", targetID);
            // 获取表格的数据源
            LcdpComponent mergeTableCom = ctx.getComponentMap().get(targetID);
            // When no component matches the id, bindData is left out of the template map.
            if(ToolUtil.isNotEmpty(mergeTableCom)){
                // The value visitor must visit the table with the context before getValue is
                // called, since getValue returns what that visit produced.
                ValueVisitor valueVisitor = (ValueVisitor) mergeTableCom.getProvideVisitor("value");
                valueVisitor.visit(mergeTableCom, ctx, null);
                String data = valueVisitor.getValue(null);
                moduleMap.put("bindData", data);
            }
        } else {
            isID = false;
        }
        // isID is stored on every path, including the branch without params.
        moduleMap.put("isID", isID);
        //模板渲染对象中注册参数
        renderCore.registerParam(moduleMap);
        //模板渲染
        RenderResult renderResult = renderCore.render();
        //判断模板渲染是否成功，成功则将模板放入ctx的methods中
        if (renderResult.isStatus()) {
            // On a failed render nothing is added.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
