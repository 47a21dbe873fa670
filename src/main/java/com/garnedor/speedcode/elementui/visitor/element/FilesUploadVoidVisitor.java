/*
 * Builds an Element UI file-upload component during code generation. It registers the main
 * template, renders the component's data entry into the context, generates its handler methods,
 * and adds a ref plus form-related attributes, in that order, as fixed by visit. renderMethod
 * fills one map from the component props and passes it to every handler template. It also sets the
 * referData render param to either a bound reference column or a generated "<instanceKey>FileId"
 * data field.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;
import com.garnedor.speedcode.elementui.utils.DealFormDataVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传ElementUI渲染器
 *
 */
public class FilesUploadVoidVisitor implements VoidVisitor {

    /**
     * @param lcdpComponent 需要处理的组件
     * @param ctx 渲染上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //注册模板文件
        lcdpComponent.registerTemplatePath("/template/elementui/element/filesUpload/filesUpload.ftl");
        //生成组件数据
        this.renderData(lcdpComponent, ctx);
        //生成方法列表
        this.renderMethod(lcdpComponent, ctx);
        this.renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 处理组件属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        //引用
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // A new DealFormDataVisitor is created on each call and adds the form-relation attributes
        // to this component.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 组件数据
     *
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //调用模板生成文件DataMap
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/filesUpload/filesUpload_data.ftl", lcdpComponent.getRenderParamsToBind());
        // The rendered template output is added to the context as data text.
        ctx.addData(dataArrayStr);
    }

    /**
     * 组件方法
     *
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // This one map feeds all five handler templates, so the success, remove, preview,
        // before-upload and load code all share the same size, type and referData values.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        dataMap.put("isUploadSize", lcdpComponent.getProps().get("isUploadSize"));
        dataMap.put("fileSize", lcdpComponent.getProps().get("fileUploadSize"));
        dataMap.put("fileUnit", lcdpComponent.getProps().get("fileUploadUnit"));
        dataMap.put("isUploadType", lcdpComponent.getProps().get("isUploadType"));
        // The allowed types are serialized to a JSON string so the template can embed the list
        // directly.
        dataMap.put("fileTypes", JSONArray.toJSONString(lcdpComponent.getProps().get("fileUploadType")));
        //获取回显参数名
        String referCol = ComponentBindUtil.getSetReferenceCol(lcdpComponent, ctx);
        // The bound reference column is used only when it is non-empty and the component is not a
        // get-reference binding; otherwise a local field is generated to hold the echoed value.
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            lcdpComponent.addRenderParam("referData", referCol);
            dataMap.put("referData", referCol);
        } else {
            //生成表格中的回显参数列和获取回显方法
            ctx.addData(lcdpComponent.getInstanceKey() + "FileId: ''");
            //将回显参数放入,后续成功后返回的回显列表将进行赋值
            lcdpComponent.addRenderParam("referData", lcdpComponent.getInstanceKey() + "FileId");
            // For instanceKey upload1, this adds the data entry "upload1FileId: ''" and sets
            // referData to "upload1FileId".
            dataMap.put("referData", lcdpComponent.getInstanceKey() + "FileId");
        }
        //生成文件上传成功后的回调以及实现
        List<String> paramS = new ArrayList<>();
        paramS.add("response");
        paramS.add("file");
        paramS.add("fileList");
        // The parameters match the Element UI on-success callback signature, giving the handler
        // upload1_HandleSuccess(response, file, fileList) for instanceKey upload1.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_HandleSuccess", paramS, RenderUtil.renderTemplate("/template/elementui/element/filesUpload/filesUploadSuccess.ftl", dataMap));
        //生成文件移除以及实现
        List<String> paramR = new ArrayList<>();
        paramR.add("file");
        paramR.add("fileList");
        // The remove handler receives the removed file and the remaining fileList.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_HandleRemove", paramR, RenderUtil.renderTemplate("/template/elementui/element/filesUpload/filesUploadRemove.ftl", dataMap));
        //生成文件预览方法
        List<String> paramP = new ArrayList<>();
        paramP.add("file");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_HandlePreview", paramP, RenderUtil.renderTemplate("/template/elementui/element/filesUpload/filesUploadPreview.ftl", dataMap));
        //生成文件上传前方法
        List<String> beforeUpload = new ArrayList<>();
        beforeUpload.add("file");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_HandleBeforeUpload", beforeUpload, RenderUtil.renderTemplate("/template/elementui/element/filesUpload/filesUpload_handleBeforeUpload.ftl", dataMap));
        //需要创建载入或者更新事件的方法
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_HandleLoad", RenderUtil.renderTemplate("/template/elementui/element/filesUpload/filesUploadLoad.ftl", dataMap));
        // The generated mounted hook calls the load handler through this, so the component loads
        // its files as soon as it mounts.
        ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "_HandleLoad();");
    }
}
