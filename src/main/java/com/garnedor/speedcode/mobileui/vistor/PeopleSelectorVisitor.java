/*
 * Prepares a mobile people-selector component for its template by filling the component's render
 * parameters and adding an import, a method and data entries to the page context. visit sets the
 * id and template path, runs the shared instance-attribute handling, and renders the value binding
 * into "bindData". It then calls renderMethod and renderData. renderMethod reads "bindData" back
 * from the render parameters, so the binding must be stored before it runs.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 人员选择器 转化为 template
 */
public class PeopleSelectorVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 获取当前组件对应模板中id
        String id = lcdpComponent.getInstanceKey();
        // The instance key serves as the template id and also prefixes the method, ref and data
        // names generated below, which ties them all to this component.
        lcdpComponent.addRenderParam("id", id);
        // 注册对应的模板路径
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/peopleSelector/mobile_people_selector.ftl");
        // 渲染组件属性
        renderAttrs(lcdpComponent, ctx);
        // 渲染组件数据
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        // Storing this before renderMethod matters, because renderMethod takes the binding from
        // the render parameters rather than from this local variable.
        lcdpComponent.addRenderParam("bindData", valueData);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }

    /**
     * Builds the select-user template input from the id and, when present, the bindData string,
     * and registers the result as a method named instanceKey+"PeopleSelect" with an empty
     * parameter list. A template failure is printed and swallowed, so generation continues without
     * that method.
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", lcdpComponent.getInstanceKey());
        List<String> params = new ArrayList<>();
        // 当前页面引入移动端sdk
        ctx.addImports("import JxdMobileJsSdk from '@/sdk/JxdMobileJsSdk/jxdMobileJsSdk'");
        // The render-parameter map and its bindData entry must both be non-empty; otherwise the
        // template receives no bindData key.
        if (ToolUtil.isNotEmpty(lcdpComponent.getRenderParams()) && ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("bindData"))) {
            String bindData = (String) lcdpComponent.getRenderParams().get("bindData");
            dataMap.put("bindData", bindData);
        }
        try {
            // 生成选人方法，传入id和对应的绑定数据
            ctx.addMethod(lcdpComponent.getInstanceKey()+"PeopleSelect", params, RenderUtil.renderTemplate("template/mobileui/vant/peopleSelector/select_user.ftl", dataMap));
        } catch (LcdpException e) {
            e.printStackTrace();
        }
    }

    /**
     * For instance key "ps1" this adds the ref "ps1Ref" and the data entries "ps1UserList: []" and
     * "ps1Center: true,".
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey()+"Ref");
        ctx.addData(lcdpComponent.getInstanceKey() + "UserList: []");;
        ctx.addData(lcdpComponent.getInstanceKey() + "Center: true,");
        // 获取值类型
        List<String> valueItem = new ArrayList<>();
        valueItem.add("value");
        // Only the "value" item's status is checked; NONE means the value has no state, so no
        // extra data block is added.
        ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, valueItem);
        // 如果值类型不为无状态，则渲染数据部分模版
        if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)) {
            // The data block is rendered from the component's bindable render parameters and
            // appended to the page data as a raw string.
            String dataArrayStr = RenderUtil.renderTemplate("/template/mobileui/vant/scanCode/scan_code_data.ftl", lcdpComponent.getRenderParamsToBind());
            ctx.addData(dataArrayStr);
        }
    }
}
