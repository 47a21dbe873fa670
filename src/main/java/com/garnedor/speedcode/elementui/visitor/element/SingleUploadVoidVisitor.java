/*
 * Generates the client-side code for a single-file upload component from its designer props. visit
 * registers the component's FreeMarker template and then, in fixed order, adds data fields, the
 * change, upload and query methods with an optional watch, and progress-tracking state to the
 * shared Ctx, each name prefixed with the component's instance key. renderMethod builds one
 * dataMap that is handed to several templates in turn, so a template sees only the entries put
 * into the map before it is rendered.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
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

public class SingleUploadVoidVisitor implements VoidVisitor {

    /**
     * Fetched from the Spring context when the visitor is built; because the field has the same
     * name as its type, the IDataSource call in renderMethod goes through this instance.
     */
    private IDataSource IDataSource = SpringUtil.getBean(IDataSource.class);
    private static final Logger logger = LoggerFactory.getLogger(SingleUploadVoidVisitor.class);


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The flag is added only when the disabled prop is empty, as a raw "name: value" fragment,
        // e.g. instance key upload1 gives "upload1Disabled: false".
        if (ToolUtil.isEmpty(lcdpComponent.getProps().get("disabled"))) {
            ctx.addData(lcdpComponent.getInstanceKey()+"Disabled: false");
        }
        lcdpComponent.registerTemplatePath("/template/elementui/element/singleUpload/el_singleUpload.ftl");
        renderData(lcdpComponent,ctx);
        renderMethod(lcdpComponent,ctx);
        renderProgress(lcdpComponent,ctx);
    }

    /**
     * 渲染data数据
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
        // These names match the fileName and file entries that renderMethod puts into dataMap,
        // which is how the templates refer to this state.
        ctx.addData(lcdpComponent.getInstanceKey() + "FileName: ''");
        ctx.addData(lcdpComponent.getInstanceKey() + "File: []");
        // Binds the component value with the _DATA suffix and '' as its default.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null ,"''");
    }

    /**
     * 渲染上传相关方法
     * @param lcdpComponent
     * @param ctx
     */
    private void  renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // paramS is the parameter list of the generated Change handler and param that of the
        // FileQuery method.
        List<String> paramS = new ArrayList<>();
        paramS.add("event");
        List<String> param = new ArrayList<>();
        param.add("fileId");
        Map<String, Object> dataMap = new HashMap<>();
        // The tenant from the app context selects the default data source; only the db name
        // "master" sets hospital=true, otherwise the key is absent.
        String dataSourceName = IDataSource.getDefaultByTenantCode(AppContextUtil.getAppInfo().getTenantId()).getDbName();
        if ("master".equals(dataSourceName)) {
            dataMap.put("hospital",true);
        }
        dataMap.put("fileName",lcdpComponent.getInstanceKey() + "FileName");
        dataMap.put("file",lcdpComponent.getInstanceKey() + "File");
        dataMap.put("instanceKey",lcdpComponent.getInstanceKey());
        dataMap.put("isUploadSize", lcdpComponent.getProps().get("isUploadSize"));
        // fileUploadSize must be present, since toString() is called on it directly.
        dataMap.put("fileSize", lcdpComponent.getProps().get("fileUploadSize").toString());
        dataMap.put("fileUnit", lcdpComponent.getProps().get("fileUploadUnit"));
        dataMap.put("isUploadType",lcdpComponent.getProps().get("isUploadType"));
        // The raw list of selected MIME types is passed to the template as a JSON string.
        dataMap.put("fileTypes", JSON.toJSONString(lcdpComponent.getProps().get("fileUploadType")));
        dataMap.put("strategy",ctx.getStrategy());
        // uploadImmediately defaults to false when the prop is empty.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("uploadImmediately"))) {
            dataMap.put("uploadImmediately",lcdpComponent.getProps().get("uploadImmediately"));
        } else {
            dataMap.put("uploadImmediately",false);
        }
        // Maps each supported MIME type to its comma-separated extensions, used below to build a
        // readable label of the allowed types.
        Map<String, String> map = new HashMap<>();
        map.put("text/plain","txt");
        map.put("application/x-zip-compressed","zip");
        map.put("text/html","htm,html");
        map.put("image/jpeg","jpe,jpeg,jpg");
        map.put("image/png","png");
        map.put("application/pdf","pdf");
        map.put("image/tiff","tif,tiff");
        map.put("application/vnd.ms-excel","xlc,xlm,xls,xlt,xlw");
        map.put("application/vnd.ms-works","wdb,wps");
        map.put("application/vnd.ms-powerpoint","pot,pps,ppt");
        map.put("application/msword","doc,dot");
        map.put("video/mp4","mp4");
        map.put("audio/mpeg","mp3,mp2");
        // The prop must hold a JSONArray or null, or the cast fails.
        JSONArray values = (JSONArray) lcdpComponent.getProps().get("fileUploadType");
        StringBuilder label = new StringBuilder();
        if (ToolUtil.isNotEmpty(values)) {
            // Each selected type that has a match appends its extensions plus a comma, and unknown
            // types are skipped; e.g. ["image/png","application/pdf"] builds "png,pdf," and the
            // trim gives "png,pdf". With no match the label is "", and with no selection the key
            // is not set.
            for (Object value : values) {
                for (String key : map.keySet()) {
                    if (key.equals(value)) {
                        label.append(map.get(key)).append(',');
                    }
                }
            }
            dataMap.put("label",label.length() > 0 ? label.substring(0, label.length() - 1) : "");
        }
        // Rendered now, so this handler's template has no referData, showProgress, uploadApi or
        // queryApi, which are added to dataMap only later.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "Change",paramS, RenderUtil.renderTemplate("/template/elementui/element/singleUpload/upload_change.ftl",dataMap));
        // 数据绑定
        String fileIdData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "FileId" ,Collections.singletonList("fileId") ,null);
        ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("fileId"));
        String referCol = "";
        // referCol stays empty when the value status is NONE, and that stops the watch from being
        // added.
        if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)) {
            referCol = fileIdData;
        }
        // referData goes both to the main template and into dataMap for the templates rendered
        // after this.
        lcdpComponent.addRenderParam("referData",fileIdData);
        dataMap.put("referData",fileIdData);
        // 渲染相关功能
        String uploadApi = "";
        String queryApi = "";
        // showProgress must be a Boolean when present.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showProgress"))) {
            Boolean showProgress = (Boolean) lcdpComponent.getProps().get("showProgress");
            dataMap.put("showProgress",showProgress);
        }
        // The FileUpload method, which takes a callback parameter, is generated only when an
        // upload API is configured.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("uploadApi"))) {
            uploadApi = String.valueOf(lcdpComponent.getProps().get("uploadApi"));
            List<String> callbacks = new ArrayList<>();
            callbacks.add("callback");
            dataMap.put("uploadApi", uploadApi);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FileUpload", callbacks, RenderUtil.renderTemplate("/template/elementui/element/singleUpload/upload_afterread.ftl", dataMap));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("queryApi"))) {
            queryApi = String.valueOf(lcdpComponent.getProps().get("queryApi"));
            dataMap.put("queryApi",queryApi);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FileQuery", param, RenderUtil.renderTemplate("/template/elementui/element/singleUpload/upload_query.ftl", dataMap));
            if (ToolUtil.isNotEmpty(referCol)) {
                // The watch is added only when both a query API and a bound value exist; the
                // watched expression is wrapped in single quotes.
                ctx.addWatch("'" + referCol + "'", Collections.singletonList("newVal"), RenderUtil.renderTemplate("/template/elementui/element/singleUpload/el_singleUpload_watch.ftl", dataMap));
            }
        }
        // The request helper import is added once if either API is configured.
        if (ToolUtil.isNotEmpty(uploadApi) || ToolUtil.isNotEmpty(queryApi)) {
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
    }

    /**
     * 启用进度条显示
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderProgress(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // showProgress is read again here; any non-empty value becomes a render param, but only
        // true adds the Percentage and ShowProgress state (0 and false) and the
        // OnUploadProgress(e) handler.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showProgress"))) {
            Boolean showProgress = (Boolean) lcdpComponent.getProps().get("showProgress");
            lcdpComponent.addRenderParam("showProgress",showProgress);
            if (showProgress) {
                String instanceKey =lcdpComponent.getInstanceKey();
                ctx.addData(instanceKey + "Percentage: 0");
                ctx.addData(instanceKey + "ShowProgress: false");
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("instanceKey", instanceKey);
                List<String> params = new ArrayList<>();
                params.add("e");
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OnUploadProgress",params  ,RenderUtil.renderTemplate("/template/elementui/element/singleUpload/show_progress.ftl",dataMap));
            }
        }
    }

}
