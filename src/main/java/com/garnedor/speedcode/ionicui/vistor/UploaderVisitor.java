/*
 * Renders an Ionic file uploader. visit registers the uploader template, applies the shared
 * instance attributes, handles reference data, and adds a data snippet rendered from a FreeMarker
 * template. renderMethod reads the uploadApi prop. When that prop is non-empty, it adds an
 * afterRead(file) method whose body is a template filled with the API value, plus an axios import.
 * In every case the outcome is recorded as the isUpload render param.
 */
package com.garnedor.speedcode.ionicui.vistor;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description 文件上传
 */
@Component
public class UploaderVisitor implements VoidVisitor {


    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/ionicui/ionic/uploader/ionic_uploader.ftl");

        // 渲染属性
        renderAttrs(component, ctx);

        IonicReferenceUtil.renderReferenceData(component, ctx);

        renderData(component, ctx);

        renderMethod(component, ctx);
    }

    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // 处理通用属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(component, ctx);
    }


    /**
     * 渲染上传组件的数据列表
     */
    private void renderData(LcdpComponent component, Ctx ctx) throws Exception {

        // upload_data.ftl is rendered with the component's bind params, and the result is appended
        // verbatim to the page data.
        String dataArrayStr = RenderUtil.renderTemplate("/template/ionicui/ionic/uploader/upload_data.ftl", component.getRenderParamsToBind());

        ctx.addData(dataArrayStr);

    }

    private void renderMethod(LcdpComponent component, Ctx ctx) throws Exception {

        // 处理有uploadApi 事件
        String uploadApi = Convert.toStr(component.getProps().get("uploadApi"));
        boolean isUpload = StrUtil.isNotEmpty(uploadApi);
        if (StrUtil.isNotEmpty(uploadApi)) {
            List<String> paramS = new ArrayList<>();
            // The generated afterRead handler takes a single parameter named file.
            paramS.add("file");

            Map<String,Object> apiMap = new HashMap<>();
            // Only uploadApi is passed to the afterRead template, not the component's bind params.
            apiMap.put("uploadApi",uploadApi);

            ctx.addMethod("afterRead", paramS, RenderUtil.renderTemplate("template/ionicui/ionic/uploader/upload_afterread.ftl",apiMap));
            // The axios import is added only together with afterRead.
            ctx.addImports("import axios from 'axios'");
        }
        // isUpload is set on both paths, so the template always receives true or false rather than
        // a missing param.
        component.addRenderParam("isUpload",isUpload);

    }


}
