/*
 * Prepares a scroll dialog. It registers its template, passes id, triggers, text and page-based
 * class names as render parameters, and adds two Vue data entries: the close-icon flag and a show
 * flag that starts as false. pageIdClass joins the page name and instance key with an underscore,
 * so page "home" and key "dlg1" give "home_dlg1". The ref attribute is added last, after the data.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滚动对话框
 *
 *
 */
public class ScrollDialogVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The trigger list is passed to the template as it is.
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/scrollDialog/scrollDialog.ftl");
        //组件唯一标识：当前实例化key
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("triggers", triggers);

        //添加data
        renderData(lcdpComponent, ctx);
        //绑定attr属性
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 添加ctx中的data数据
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> params = new HashMap<>();
        //获取props中的信息
        String text = String.valueOf(lcdpComponent.getProps().get("text"));
        //获取是否展示关闭图标
        Boolean showClose = (Boolean) lcdpComponent.getProps().get("showClose");
        ctx.addData(lcdpComponent.getInstanceKey() + "ShowClose:" + showClose);
        lcdpComponent.addRenderParam("text", text);
        JSONArray components = null;
        //获取关联表单组件，得到里面输入框的字典
        if (lcdpComponent.getDatas().size() > 0) {
            JSONObject datas = (JSONObject) lcdpComponent.getDatas().get("relateTable");
            //拿到当前字典
            components = datas.getJSONObject("relateFields").getJSONArray("component");
        }
        params.put("id", lcdpComponent.getInstanceKey());
        //添加关联用的字典
        params.put("relateInsInputFields", components);
        //定义滚动class
        //组件上层的区域块
        lcdpComponent.addRenderParam("pageIdClass", ctx.getPageName() + "_" + lcdpComponent.getInstanceKey());
        //页面名
        lcdpComponent.addRenderParam("pageClass", ctx.getPageName());
        String instanceKey = lcdpComponent.getInstanceKey();
        //对话框显示状态
        ctx.addData(instanceKey + "Show: false");
    }


    /**
     * 绑定attr属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref follows the same naming as other components: instance key plus "Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }
}
