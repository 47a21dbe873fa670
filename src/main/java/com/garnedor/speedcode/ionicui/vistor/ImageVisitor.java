/*
 * Generates an image node: after the template, attributes and reference data, it reads a relative
 * image path from the imgUrl prop and then decides how image data is bound. That choice depends on
 * the reference column from IonicReferenceUtil and on whether ComponentBindUtil reports a get or
 * set reference.
 */
package com.garnedor.speedcode.ionicui.vistor;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 解析图片组件节点
 */
@Component
public class ImageVisitor implements VoidVisitor {
    /**
     * 解析图片组件节点
     * @param lcdpComponent lcdpComponent节点
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //设定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/image/ionic_image.ftl");
        //渲染属性
        renderAttrs(lcdpComponent,ctx);
        //渲染生命周期参数
        IonicReferenceUtil.renderReferenceData(lcdpComponent,ctx);
        //渲染图片
        renderMethod(lcdpComponent,ctx);
        //渲染数据
        renderData(lcdpComponent,ctx);
    }

    /**
     * 渲染属性方法
     * @param lcdpComponent
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }

    /**
     * Only a JSONObject imgUrl is read; a plain string or any other type is ignored and
     * imgRelativePath stays unset.
     */
    private void renderMethod( LcdpComponent lcdpComponent, Ctx ctx) {
        Object imgUrlVal = lcdpComponent.getProps().get("imgUrl");
        if (imgUrlVal != null) {
            if (imgUrlVal instanceof JSONObject) {
                // The object is turned back into JSON text and parsed as a map, so its top-level
                // values are read as strings.
                Map<String, String> imgUrl = JSONObject.parseObject(lcdpComponent.getProps().get("imgUrl").toString(), new TypeReference<HashMap<String, String>>() {},new Feature[0]);
                String imgRelativePath  = imgUrl.get("imgRelativePath");
                // An empty or missing imgRelativePath leaves the render param unset.
                if (StrUtil.isNotEmpty(imgRelativePath)) {
                    lcdpComponent.addRenderParam("imgRelativePath",imgRelativePath );
                }
            }
        }
    }

    /**
     * 渲染data
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Three outcomes: a non-empty column with no get reference renders image_data.ftl into
        // data and binds to that column; otherwise a set reference binds to the key plus "Data",
        // e.g. "img1Data"; with neither, bindData is not set.
        String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
        //起到GET 或者SET非必填判断作用
        //当没有关联参数但是props中有参数，或者props、关联都有数据
        if (ToolUtil.isNotEmpty(referCol) && !(ComponentBindUtil.isGetReference(lcdpComponent))) {
            // The template is rendered before bindData is added below.
            String dataArrayStr = RenderUtil
                .renderTemplate("/template/ionicui/ionic/image/image_data.ftl",
                    lcdpComponent.getRenderParamsToBind());
            //渲染　code
            ctx.addData(dataArrayStr);
            //绑定数据
            lcdpComponent.addRenderParam("bindData", referCol);
        } else if (ComponentBindUtil.isSetReference(lcdpComponent)) {
            //当组件有输出的属性被关联时，动态添加隐藏属性绑定关联的组件ID
            lcdpComponent.addRenderParam("bindData",lcdpComponent.getInstanceKey()+"Data");
        }
    }
}
