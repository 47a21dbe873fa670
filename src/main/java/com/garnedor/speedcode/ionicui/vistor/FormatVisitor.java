/*
 * Turns a format component node into page code: visit registers the format template, then runs
 * attribute handling, reference data, data rendering and filter generation, in that order. Data
 * rendering adds the block rendered from format_data.ftl and a bound data entry to the context.
 * Filter generation builds a per-instance filter from the number and date format props, and
 * appends a pipe to the "format" render param that calls it.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 解析格式化组件节点
 */
@Component
public class FormatVisitor implements VoidVisitor {

    /**
     * 解析格式化组件节点
     * @param lcdpComponent lcdpComponent节点
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //设定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/format/ionic_format.ftl");

        // 渲染参数
        this.renderAttrs(lcdpComponent, ctx);

        //渲染生命周期参数
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);

        //渲染data
        renderData(lcdpComponent, ctx);

        //渲染方法
        renderMethod(lcdpComponent, ctx);
    }
    /**
     * 渲染参数
     * @param lcdpComponent lcdpComponent节点
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // Attribute handling goes entirely to the shared helper, as in the other Ionic visitors
        // here.
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }

    /**
     * 渲染格式化data
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Uses the bind params as they stand when this runs; visit calls it after attribute and
        // reference handling, so anything those steps added is included.
        String dataArrayStr = RenderUtil
            .renderTemplate("/template/ionicui/ionic/format/format_data.ftl",
                lcdpComponent.getRenderParamsToBind());
        //渲染　code
        ctx.addData(dataArrayStr);

        // The last argument is the two-character text "" including its quotes, not an empty Java
        // string.
        IonicRenderVModelUtil.renderData(lcdpComponent,ctx,null,"\"\"");
    }

    /**
     * 渲染格式化方法
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The instance key also prefixes the filter name built below, so each instance gets its
        // own filter.
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // 数字格式化参数
        params.put("numberFmt", lcdpComponent.getProps().get("numberFmt"));
        // 日期格式化参数
        params.put("dateFmt", lcdpComponent.getProps().get("dateFmt"));
        // 原始值
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("textOld"))
            && (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("numberFmt"))
            || ToolUtil.isNotEmpty(lcdpComponent.getProps().get("dateFmt")))) {
            // textOld wins only when it is non-empty and numberFmt or dateFmt is set; textOld with
            // neither format set falls back to text.
            params.put("text", lcdpComponent.getProps().get("textOld"));
        } else {
            params.put("text", lcdpComponent.getProps().get("text"));
        }

        // Chains onto an existing expression: with key "f1" and format "upper" the result is
        // "upper | f1format(that)"; with no format it is " | f1format(that)".
        if (ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("format"))) {
            lcdpComponent.addRenderParam("format", lcdpComponent.getRenderParams().get("format")
                + " | " + lcdpComponent.getInstanceKey() + "format(that)");
        } else {
            lcdpComponent.addRenderParam("format", " | " + lcdpComponent.getInstanceKey() + "format(that)");
        }

        //注册过滤器
        List<String> selectRow = new ArrayList<>();
        selectRow.add("value");
        selectRow.add("that");

        // The name key + "format" must match the pipe expression built above, or the generated
        // pipe calls an undefined filter.
        ctx.addFilter(lcdpComponent.getInstanceKey() + "format", selectRow,
        RenderUtil.renderTemplate("template/ionicui/ionic/format/format_filter.ftl", params));
    }

}
