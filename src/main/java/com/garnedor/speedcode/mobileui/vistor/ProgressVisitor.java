/*
 * Turns a progress-bar component model into template render parameters and shared page data. visit
 * registers the template, then renderData fills the component's render params and adds data lines,
 * plus an optional watch, to the shared Ctx. Each optional prop becomes a data field named after
 * the instance key, and the template gets that field name instead of the raw value.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进度条.
 */
public class ProgressVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/mobileui/vant/progress/mobile_progress.ftl");
        renderData(component, ctx);
    }

    /**
     * 渲染数据属性
     *
     * @param component 生成模型
     * @param ctx       上下文对象
     */
    private void renderData(LcdpComponent component, Ctx ctx) throws Exception {
        // v-model 绑定属性
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, CodeSuffix._DATA.getType(),
                null, component.getProps().get("defaultValue").toString());

        // valueData is the v-model expression from RenderVModelUtil, built with the _DATA suffix
        // and the defaultValue prop; it also serves as the watched expression below.
        component.addRenderParam("bindData", valueData);
        // id
        String id = component.getInstanceKey();
        component.addRenderParam("id", id);
        // ref
        component.addRenderParam("ref", id + "Ref");
        // 其他属性
        Map<String, Object> props = component.getProps();
        // A stroke width of "4px" is skipped, so only other non-empty widths such as "6px" reach
        // the template.
        if (ToolUtil.isNotEmpty(props.get("strokeWidth"))
                && !"4px".equals(props.get("strokeWidth").toString())) {
            component.addRenderParam("strokeWidth", props.get("strokeWidth").toString());
        }
        if (ToolUtil.isNotEmpty(props.get("pivotText"))) {
            component.addRenderParam("pivotText", id + "PivotText");
            // Emits a data line such as progress1PivotText:'50%', quoting the value as a string
            // literal.
            ctx.addData(id + "PivotText" + ":" + "'" + props.get("pivotText").toString() + "',");
            String pivotChange = props.get("pivotChange") == null ? null : props.get("pivotChange").toString();
            // The watch is added only when pivotChange is exactly "true".
            if (ToolUtil.isNotEmpty(pivotChange) && "true".equals(pivotChange)) {
                Map<String, Object> params = new HashMap<>();
                params.put("privotText", id + "PivotText");
                List<String> args = new ArrayList<>();
                // The watch handler gets one parameter named n, and its body is rendered from
                // watch_value.ftl.
                args.add("n");
                //添加进监听器
                ctx.addWatch(valueData, args,
                        RenderUtil.renderTemplate("/template/mobileui/vant/progress/watch_value.ftl", params));
            }
        }
        if (ToolUtil.isNotEmpty(props.get("showPivot"))) {
            component.addRenderParam("showPivot", id + "ShowPivot");
            // Unlike pivotText, this value and hidden below are written unquoted, so "true"
            // becomes the raw literal true.
            ctx.addData(id + "ShowPivot" + ": " + props.get("showPivot").toString() + ",");
        }
        if (ToolUtil.isNotEmpty(props.get("hidden"))) {
            component.addRenderParam("hidden", id + "Hidden");
            ctx.addData(id + "Hidden" + ": " + props.get("hidden").toString() + ",");
        }
    }

}
