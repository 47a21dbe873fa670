/*
 * Turns a file-echo component into generated front-end code. visit registers the FreeMarker
 * template path and the render parameters, then renderData adds data entries to the context,
 * renderAttrs sets the ref and form linkage, and renderMethod renders several method bodies from
 * templates that all share one parameter map. renderData must run before renderMethod, because
 * renderMethod reads the "valueData" render parameter that renderData stores. Last, visit adds a
 * delete-success data item that defaults to "true".
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.datasource.IDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * el-fileEcho :
 */
public class FileEchoVoidVisitor implements VoidVisitor {

    /**
     * Fetched from the Spring context when the visitor is constructed; renderMethod uses it only
     * to read the tenant's default data source.
     */
    private IDataSource IDataSource = SpringUtil.getBean(IDataSource.class);

    private static final Logger logger = LoggerFactory.getLogger(FileEchoVoidVisitor.class);
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 获取触发器
        List<String> triggers = lcdpComponent.getTriggers();

        lcdpComponent.registerTemplatePath("/template/elementui/element/FileEcho/el_fileEcho.ftl");
        // 自定义渲染参数
        lcdpComponent.addRenderParam("triggers", triggers);
        // These map template variable names to the field names read from each file record, so the
        // file id is read from "id" rather than "fileId".
        lcdpComponent.addRenderParam("attachmentName","attachmentName");
        lcdpComponent.addRenderParam("fileId","id");
        lcdpComponent.addRenderParam("securityLevelLabel", "securityLevelLabel");
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

        // Runs before renderMethod so that the "valueData" render parameter is already set when
        // renderMethod copies it into the template parameters.
        this.renderData(lcdpComponent,ctx);

        // 渲染属性
        this.renderAttrs(lcdpComponent, ctx);
        this.renderMethod(lcdpComponent,ctx);
        // 删除成功标识
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._FILE_DELSUCCESS.getType(), Collections.singletonList("delSuccess"), "true");

    }


    /**
     * 渲染属性 1、标签ref
     *
     * @param lcdpComponent LCDP组件抽象类
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", so key "fileEcho1" gives "fileEcho1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 关联表单属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent,ctx);

    }


    /**
     * 渲染data
     *
     * @param lcdpComponent LCDP组件抽象类
     * @param ctx           上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //定义列表
        List<String> valueDataItem = new ArrayList<>();
        //创建data列表
        valueDataItem.add("data");
        // Creates the value data item, defaulting to an empty array, and keeps the returned name
        // as a render parameter; renderMethod later uses that name as the watch key.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._VALUE_DATA.getType(), valueDataItem, "[]");
        lcdpComponent.addRenderParam("valueData",valueData);
        //文件密级信息
        ctx.addData("degreeList: []");
        // For key "fileEcho1" this adds "fileEcho1Loading: false".
        ctx.addData(lcdpComponent.getInstanceKey() + "Loading" + ": false");
        //禁止未下载逻辑
        Boolean allowDownload  = Boolean.valueOf(String.valueOf(lcdpComponent.getProps().get("disabledWithoutDownload")));
        String instanceKey = lcdpComponent.getInstanceKey();
        // Key "fileEcho1" with the prop set to true yields "fileEcho1DisabledWithoutDownload:
        // true".
        String disabledWithoutDownload = instanceKey+"DisabledWithoutDownload"+": " + allowDownload;
        ctx.addData(disabledWithoutDownload);
    }

    /**
     * 渲染方法、监听及相关数据
     *
     * @param lcdpComponent LCDP组件抽象类
     * @param ctx           上下文
     * @throws Exception 模板渲染异常
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 定义参数
        Map<String, Object> params = new HashMap<>();
        //默认数据源为master时设置hospital参数
        if ("master".equals(IDataSource.getDefaultByTenantCode(AppContextUtil.getAppInfo().getTenantId()).getDbName())){
            // The "hospital" key is present only when the tenant's default data source is named
            // "master"; otherwise the templates do not receive it at all.
            params.put("hospital",true);
        }
        params.put("instanceKey",lcdpComponent.getInstanceKey());
        // This is null if renderData has not run first.
        params.put("valueData",lcdpComponent.getRenderParams().get("valueData"));
        params.put("fileId","id");
        params.put("attachmentName","attachmentName");
        params.put("securityLevel", "securityLevel");
        params.put("securityLevelLabel", "securityLevelLabel");
        // Every template below receives this same map, so later additions change what the later
        // templates see.
        params.put("strategy", ctx.getStrategy());
        //文件删除逻辑
        List<String> reduceChoice = new ArrayList<>();
        reduceChoice.add("id");
        // Generates a method named after the instance key plus "ReduceChoice", with a single id
        // argument.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "ReduceChoice", reduceChoice, RenderUtil.renderTemplate("/template/elementui/element/FileEcho/reduce_choice.ftl", params));
        //文件下载逻辑
        List<String> downLoad = new ArrayList<>();
        downLoad.add("id");
        downLoad.add("attachmentName");
        downLoad.add("securityLevelLabel");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "Download", downLoad, RenderUtil.renderTemplate("/template/elementui/element/FileEcho/downLoad.ftl", params));
        //文件通用下载逻辑
        List<String> fileDownload = new ArrayList<>();
        fileDownload.add("fileId");
        fileDownload.add("fileName");
        fileDownload.add("securityLevelLabel");
        fileDownload.add("callback");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "FileDownload", fileDownload, RenderUtil.renderTemplate("/template/elementui/element/FileEcho/fileDownLoad.ftl", params));
        //文件编辑逻辑
        List<String> fileEdit = new ArrayList<>();
        fileEdit.add("fileId");
        fileEdit.add("fileClickType");
        fileEdit.add("callback");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "FileEdit", fileEdit,RenderUtil.renderTemplate("/template/elementui/element/FileEcho/fileEdit.ftl", params));
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        //获取回显数据方法
        List<String> fileList = new ArrayList<>();
        fileList.add("fileList");
        //查找回显到本组件的上传组件
        for (LcdpComponent comp : ctx.getComponentMap().values()){
            // Matches any component whose "fileEcho" prop equals this instance key; if several
            // match, the last one iterated wins, and if none match, "fileUpload" stays absent.
            if (lcdpComponent.getInstanceKey().equals(comp.getProps().get("fileEcho"))){
                // Each earlier template has already been rendered to a string at this point, so
                // only the GetDataMulti template sees "fileUpload".
                params.put("fileUpload", comp.getInstanceKey());
            }
        }
        ctx.addData(lcdpComponent.getInstanceKey()+"FileUploadCopy: []");
        // The watch is keyed by the quoted value data name, and the handler calls GetDataMulti
        // only for a truthy new value, so null or an empty string is ignored.
        ctx.addWatch("'" + lcdpComponent.getRenderParams().get("valueData") + "'", "handler(n) {\n" +
                "          if (n) {\n" +
                "            const self = this;\n"
                +CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "GetDataMulti(n)"+"\n"
                +"          }\n" +
                "        },");
        // Rendered last so that its template receives the "fileUpload" key when a linked upload
        // component exists.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "GetDataMulti", fileList, RenderUtil.renderTemplate("/template/elementui/element/FileEcho/el_get_datalist.ftl", params));
    }
}
