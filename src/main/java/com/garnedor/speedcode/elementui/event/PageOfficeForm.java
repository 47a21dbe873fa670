/*
 * Generates a PageOffice handler for a form control. It renders PageOfficeMethod.ftl with the
 * trigger, strategy, PageOffice type and, when the chosen element is an input control, that
 * input's bound model expression. On success it adds three things: the handler method, a
 * page_callback method taking data and rendered from PageCallback.ftl with the same model, and a
 * mounted statement that assigns page_callback onto window so code outside the component can call
 * it.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * PageOffice表单控件解析器
 */
@Component("com.garnedor.elementui.PageOfficeFormAction")
public class PageOfficeForm implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        //渲染模板第一步是获取模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/PageOfficeMethod.ftl");
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // triggerName, the instance key plus the capitalised trigger, is the method name given to
        // addMethod. The model's trigger entry holds the raw trigger instead.
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", trigger);
        map.put("strategy", ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        String pageOfficeType = (String) params.get("pageOfficeType");
        map.put("pageOfficeType", pageOfficeType);
        // selectDomData is expected to be a map whose instanceKey names the chosen component; that
        // key is looked up in the context's component map.
        if (ToolUtil.isNotEmpty(params.get("selectDomData"))) {
            Map<String, Object> selectDomData = (Map<String, Object>) params.get("selectDomData");
            // 选择的dom元素
            if (ToolUtil.isNotEmpty(selectDomData.get("instanceKey"))) {
                String insKey = (String) selectDomData.get("instanceKey");
                // Only a known component whose name ends in JXDElInput contributes selectDomModel.
                // Any other or unknown key leaves that entry out of the model.
                LcdpComponent myLcdpComponent = ctx.getComponentMap().get(insKey);
                // 防止非法数据，确保当前选择的是输入框控件
                if (ToolUtil.isNotEmpty(myLcdpComponent) && myLcdpComponent.getName().endsWith("JXDElInput")) {
                    // 获取输入框控件的绑定模型
                    String valueData = RenderVModelUtil.renderDataItemDataOrComputed(myLcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
                    map.put("selectDomModel", valueData);
                }
            }
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        List<String> pageKey = new ArrayList<>();
        pageKey.add("data");
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            // The callback is rendered from the same map as the handler, so it sees the same
            // pageOfficeType and selectDomModel.
            ctx.addMethod("page_callback", pageKey, RenderUtil.renderTemplate("/template/elementui/event/PageCallback.ftl", map));
            ctx.addMounted("window.page_callback = " + CodePrefix._SELF.getType() + "page_callback;");
        }
    }
}
