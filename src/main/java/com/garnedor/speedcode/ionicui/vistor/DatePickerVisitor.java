/*
 * Generates an Ionic date-time picker. visit registers its template, passes the instance key as
 * id, renders attributes and reference data, declares the bound model with JavaScript null as its
 * default, then adds a page-wide format helper. renderAttrs converts the optional minTime and
 * maxTime props from "yyyy-MM-dd HH:mm:ss" text into ISO-style strings for the min and max params.
 * Without them it falls back to JavaScript expressions for ten years before or after the current
 * date.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DatePickerVisitor
 *
 *
 */
public class DatePickerVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        //注册数据控件模板
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/datePicker/ionic_datetime.ftl");

        // id属性
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

        // 属性设置
        renderAttrs(lcdpComponent, ctx);

        // 渲染引用数据
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);

        // 为数据绑定对象
        IonicRenderVModelUtil.renderData(lcdpComponent, ctx, null, "null");

        renderMethods(lcdpComponent, ctx);
    }

    /**
     * 处理属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // disabled is passed only when the prop is non-empty, so the template must handle its
        // absence.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled"))){
            lcdpComponent.addRenderParam("disabled", lcdpComponent.getProps().get("disabled"));
        }
        // 渲染i-i18nOld、ref属性、check属性等以及biz属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);
        // placeholder is always set, even when the prop is null; the cast requires the prop to
        // hold a String if present.
        lcdpComponent.addRenderParam("placeholder", (String) lcdpComponent.getProps().get("placeholder"));
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("format"))) {
            lcdpComponent.addRenderParam("format", (String) lcdpComponent.getProps().get("format"));
        }
        // sdf writes the parsed time in the JVM's default time zone followed by a literal Z,
        // because 'Z' is quoted in the pattern rather than used as a zone letter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If minTime or maxTime fails to parse, that bound falls back to its default expression.
        try {
            // 最小时间：
            if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("minTime"))) {
                // SimpleDateFormat is lenient by default and parse stops at the end of the
                // pattern. Text that starts with a matching date and time is accepted, and
                // anything after it is ignored.
                Date dt = df.parse(lcdpComponent.getProps().get("minTime").toString());
                lcdpComponent.addRenderParam("min", sdf.format(dt));
            } else {
                // This default is a JavaScript expression string, evaluated in the browser, for
                // the date ten years before now.
                lcdpComponent.addRenderParam("min", "new Date(new Date().setFullYear(new Date().getFullYear()-10)).toISOString()");
            }
        } catch (ParseException e) {
            lcdpComponent.addRenderParam("min", "new Date(new Date().setFullYear(new Date().getFullYear()-10)).toISOString()");
        }
        try {
            // 最大时间：
            if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("maxTime"))) {
                Date dt = df.parse(lcdpComponent.getProps().get("maxTime").toString());
                lcdpComponent.addRenderParam("max", sdf.format(dt));
            } else {
                // Same as min, but ten years after now.
                lcdpComponent.addRenderParam("max", "new Date(new Date().setFullYear(new Date().getFullYear()+10)).toISOString()");
            }
        } catch (ParseException e) {
            lcdpComponent.addRenderParam("max", "new Date(new Date().setFullYear(new Date().getFullYear()+10)).toISOString()");
        }
    }

    /**
     * Renders the methods for the date picker component.
     *
     * @param lcdpComponent the date picker component
     * @param ctx the context
     * @throws Exception if an error occurs
     */
    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The format helper is added only if the context has no method named format, so several
        // date pickers on a page share one. Its template is rendered with the empty params map.
        if (!ctx.getMethods().containsKey("format")) {
            List<String> param = new ArrayList<>();
            param.add("data");
            param.add("type");
            ctx.addMethod("format", param,
                    RenderUtil.renderTemplate("/template/ionicui/ionic/datePicker/initDate.ftl", params));
        }

    }
}
