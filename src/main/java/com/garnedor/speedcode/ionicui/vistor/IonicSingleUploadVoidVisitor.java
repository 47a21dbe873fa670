/*
 * Generates code for a single-file upload component on an Ionic page. visit registers the upload
 * template, resolves any bound reference data, and then calls renderData and renderMethod, which
 * add per-instance data fields and handlers to the shared Ctx. The data names are the instance key
 * plus the suffixes FileName, File and FileId, and the generated methods refer to those same
 * names, so both methods must keep the suffixes in step. An upload method and its request import
 * are added only when the component's uploadApi prop is non-empty.
 */
package com.garnedor.speedcode.ionicui.vistor;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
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

@Component
public class IonicSingleUploadVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 注册模板名
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/singleUpload/ionic_singleUpload.ftl");
        // 对绑定的数据项进行判断
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        // 注册页面数据和方法
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 渲染data
     *
     * @param lcdpComponent 上传组件
     * @param ctx           上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);
        // Each entry is a literal "name: initial value" fragment; for instance key upload1 these
        // lines add "upload1FileName: ''", an empty upload1File list and an empty upload1FileId.
        ctx.addData(lcdpComponent.getInstanceKey() + "FileName: ''");
        ctx.addData(lcdpComponent.getInstanceKey() + "File: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "FileId: ''");
    }

    /**
     * 渲染方法
     *
     * @param lcdpComponent 上传组件
     * @param ctx           上下文
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The generated change handler takes one parameter named event.
        List<String> paramS = new ArrayList<>();
        paramS.add("event");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("fileName", lcdpComponent.getInstanceKey() + "FileName");
        dataMap.put("file", lcdpComponent.getInstanceKey() + "File");
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        // The size and type limits are copied from the props as they are, except that
        // fileUploadType is serialized to a JSON array string so the template can embed it as a
        // literal.
        dataMap.put("isUploadSize", lcdpComponent.getProps().get("isUploadSize"));
        dataMap.put("fileSize", lcdpComponent.getProps().get("fileUploadSize"));
        dataMap.put("fileUnit", lcdpComponent.getProps().get("fileUploadUnit"));
        dataMap.put("isUploadType", lcdpComponent.getProps().get("isUploadType"));
        dataMap.put("fileTypes", JSONArray.toJSONString(lcdpComponent.getProps().get("fileUploadType")));
        // The change method is rendered before referData is put into dataMap, so its template
        // never sees referData; only the upload template rendered below does.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "Change", paramS, RenderUtil.renderTemplate("/template/ionicui/ionic/singleUpload/ionic_uploadChange.ftl", dataMap));
        String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
        // The reference column is used only when one exists and the component is not a
        // get-reference binding; otherwise the upload result goes into the instance's own field,
        // e.g. upload1FileId.
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            // 获取参照字段且无反向绑定时，将绑定的值进行存储
            lcdpComponent.addRenderParam("referData", referCol);
            dataMap.put("referData", referCol);
        } else {
            // 将值直接存储
            lcdpComponent.addRenderParam("referData", lcdpComponent.getInstanceKey() + "FileId");
            dataMap.put("referData", lcdpComponent.getInstanceKey() + "FileId");
        }
        // 对接口解析
        String uploadApi = Convert.toStr(lcdpComponent.getProps().get("uploadApi"));
        // With no upload API, no FileUpload method or hussarRequest import is generated, but the
        // change handler above is still added.
        if (StrUtil.isNotEmpty(uploadApi)) {
            dataMap.put("uploadApi", uploadApi);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FileUpload", RenderUtil.renderTemplate("/template/ionicui/ionic/singleUpload/ionic_afterread.ftl", dataMap));
            ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
        }
    }
}
