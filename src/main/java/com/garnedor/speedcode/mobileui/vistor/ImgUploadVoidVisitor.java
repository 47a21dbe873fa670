/*
 * Sets up a Vant image-upload component for code generation. It registers the template, passes the
 * instance id and an optional maxCount, and gives the component a ref. It adds an empty file-list
 * data field, and adds a shared getUrlList method once per ctx when the value is bound. When an
 * upload API is set, it renders per-instance read and delete methods from the uploader templates
 * and flags the template with isUpload.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传：图片列表在 key+FileList，上传后的文件id在 key+FileId；
 * 配置了上传接口时，上传与删除沿用附件上传的方法模板
 */
public class ImgUploadVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/imgUpload/vant_imgUpload.ftl");
        String id = lcdpComponent.getInstanceKey();
        Map<String, Object> props = lcdpComponent.getProps();
        lcdpComponent.addRenderParam("id", id);
        // The ref is the id plus "Ref", so instance "img1" gets "img1Ref".
        lcdpComponent.addAttr("ref", id + "Ref");
        if (ToolUtil.isNotEmpty(props.get("maxCount"))) {
            lcdpComponent.addRenderParam("maxCount", props.get("maxCount").toString());
        }
        // 处理公共属性（禁用、隐藏）
        new DealVantDataUtil().dealInstanceAttr(lcdpComponent, ctx);
        // The list field name is the id plus the file-list suffix, and it always starts as an
        // empty array.
        ctx.addData(id + CodeSuffix._FILE_LIST.getType() + ": []");
        // referData is the expression for the file-id data item; only the upload templates below
        // consume it.
        String referData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType(), null, null);
        // 配置了值域（如表单字段）时渲染回显方法：表单加载以 getUrlList(文件id串) 给出图片列表
        ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx,
                Collections.singletonList("value"));
        // The containsKey check keeps one getUrlList per ctx when several image uploads are bound.
        // Its template gets an empty map, so the body is the same for every instance.
        if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE) && !ctx.getMethods().containsKey("getUrlList")) {
            ctx.addMethod("getUrlList", Collections.singletonList("fileStr"),
                    RenderUtil.renderTemplate("template/mobileui/vant/imgUpload/img_url_list.ftl", new HashMap<>()));
        }
        Object uploadApi = props.get("uploadApi");
        if (ToolUtil.isNotEmpty(uploadApi)) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("id", id);
            dataMap.put("referData", referData);
            dataMap.put("uploadApi", uploadApi.toString());
            dataMap.put("accept", "image/*");
            // This import is added only on the upload path, together with the two methods below.
            ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
            // Method names carry the id, so each instance gets its own pair, for example
            // img1AfterRead and img1DeleteUpload.
            ctx.addMethod(id + "AfterRead", Collections.singletonList("file"), RenderUtil.renderTemplate("template/mobileui/vant/uploader/upload_afterread.ftl", dataMap));
            ctx.addMethod(id + "DeleteUpload", Collections.singletonList("file"), RenderUtil.renderTemplate("template/mobileui/vant/uploader/upload_delete.ftl", dataMap));
            lcdpComponent.addRenderParam("isUpload", true);
        }
    }
}
