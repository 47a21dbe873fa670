/*
 * Generates a single-image upload node: after the template, attributes and reference data, it
 * declares a file list and a file id in data. When an upload API is given, it also generates the
 * afterRead and BeforeUpload handlers. The upload target is either the reference column or the
 * FileId field declared here, so those data names and the handler params must stay in step.
 */
package com.garnedor.speedcode.ionicui.vistor;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 单图片上传组件
 */
@Component
public class IonicSingleImgUploadVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //组件模板
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/singleImgUpload/ionic_singleImg_upload.ftl");
        // 渲染参数
        this.renderAttrs(lcdpComponent, ctx);
        //渲染生命周期参数
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        //渲染data
        this.renderData(lcdpComponent,ctx);
        //渲染方法
        this.renderMethod(lcdpComponent,ctx);

    }
    /**
     * 渲染属性方法
     * @param lcdpComponent 组件节点
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }
    /**
     * 渲染data
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Both fields are declared even without an upload API; key "up1" gives "up1fileList: []"
        // and "up1FileId: ''".
        ctx.addData(lcdpComponent.getInstanceKey()+"fileList: []");
        ctx.addData(lcdpComponent.getInstanceKey()+"FileId: ''");
    }
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Convert.toStr yields null for a missing prop, which StrUtil.isNotEmpty treats as no
        // upload.
        String uploadApi = Convert.toStr(lcdpComponent.getProps().get("uploadApi"));
        boolean isUpload = StrUtil.isNotEmpty(uploadApi);
        if (StrUtil.isNotEmpty(uploadApi)) {
            // Both generated handlers take one parameter named file and share this list.
            List<String> param = new ArrayList<>();
            param.add("file");
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("uploadApi",uploadApi);
            // The reference column is used only when non-empty and there is no get reference;
            // otherwise referData falls back to the FileId field from renderData, e.g.
            // "up1FileId".
            String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
            //当没有关联参数但是props中有参数，或者props、关联都有数据
            if (ToolUtil.isNotEmpty(referCol) && !(ComponentBindUtil.isGetReference(lcdpComponent))) {
                lcdpComponent.addRenderParam("referData", referCol);
                paramsMap.put("referData",referCol);
            } else  {
                lcdpComponent.addRenderParam("referData", lcdpComponent.getInstanceKey() + "FileId");
                paramsMap.put("referData",lcdpComponent.getInstanceKey() + "FileId");
            }
            // The handler is named with the instance key plus "afterRead", e.g. "up1afterRead".
            ctx.addMethod(lcdpComponent.getInstanceKey()+"afterRead",param,RenderUtil.renderTemplate("template/ionicui/ionic/uploader/upload_afterread.ftl",paramsMap));

            // The request helper import is added only when upload handlers are generated.
            ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");

            Map<String, Object> paramMap = new HashMap<>();
            // Size props pass through as they are, possibly null; fileUploadSize becomes fileSize
            // and fileUploadUnit becomes fileUnit.
            paramMap.put("isUploadSize",lcdpComponent.getProps().get("isUploadSize"));
            paramMap.put("fileSize",lcdpComponent.getProps().get("fileUploadSize"));
            paramMap.put("fileUnit",lcdpComponent.getProps().get("fileUploadUnit"));

            ctx.addMethod(lcdpComponent.getInstanceKey()+"BeforeUpload",param,RenderUtil.renderTemplate("/template/ionicui/ionic/uploader/ionic_beforeUpload.ftl",paramMap));

        }
        // isUpload is always set, and it is false when no upload API was given.
        lcdpComponent.addRenderParam("isUpload",isUpload);
    }
}
