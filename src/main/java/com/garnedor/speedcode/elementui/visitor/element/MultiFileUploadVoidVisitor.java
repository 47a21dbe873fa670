/*
 * Turns a multi-file upload component into generated front-end code by writing data entries,
 * methods and attributes into the shared Ctx. visit registers the component's main template and
 * then runs four steps in order: data, the before-upload and upload-success methods, attributes,
 * and optional progress tracking. Every generated name starts with the component's instanceKey,
 * which keeps several upload components on one page apart. renderMethod gathers the size and type
 * limits and an optional bound table from the props and hands them to two method templates;
 * getMapping works out which table fields the bound table supplies.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传组件渲染类
 */
public class MultiFileUploadVoidVisitor implements VoidVisitor {


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {

        // A default "<key>Disabled: false" data entry is added only when the disabled prop is
        // missing or empty; a set prop adds nothing here.
        if (ToolUtil.isEmpty(lcdpComponent.getProps().get("disabled"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Disabled: false");
        }
        lcdpComponent.registerTemplatePath("/template/elementui/element/multiFileUpload/multiFileUpload.ftl");
        // 获取节点需要的数据
        this.renderData(lcdpComponent, ctx);
        // 渲染函数
        this.renderMethod(lcdpComponent, ctx);
        // 渲染属性
        this.renderAttrs(lcdpComponent, ctx);
        this.renderProgress(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is named <key>Ref, so generated code can reach this upload element by that name.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The data template is rendered with the component's bound render params, and its whole
        // output is added as data.
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/multiFileUpload/multiFileUpload_data.ftl",
                lcdpComponent.getRenderParamsToBind());
        ctx.addData(dataArrayStr);
        //添加api数据
        ctx.addData(lcdpComponent.getInstanceKey() + "UploadApi: process.env.VUE_APP_HUSSAR_DEFAULT_API + '" + (lcdpComponent.getProps().get("uploadApi") == null ? "" : lcdpComponent.getProps().get("uploadApi")) + "'");
    }

    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        params.put("strategy", ctx.getStrategy());
        // These lists hold the parameter names of the two generated methods: file for the
        // before-upload check, and res, file, fileList for the success handler.
        List<String> beforeUpload = new ArrayList<>();
        beforeUpload.add("file");
        List<String> paramS = new ArrayList<>();
        paramS.add("res");
        paramS.add("file");
        paramS.add("fileList");
        params.put("isUploadSize", lcdpComponent.getProps().get("isUploadSize"));
        // String.valueOf turns a missing fileUploadSize into the text "null", not a null value.
        params.put("fileSize", String.valueOf(lcdpComponent.getProps().get("fileUploadSize")));
        params.put("fileUnit", lcdpComponent.getProps().get("fileUploadUnit"));
        params.put("isUploadType", lcdpComponent.getProps().get("isUploadType"));
        params.put("fileTypes", JSON.toJSONString(lcdpComponent.getProps().get("fileUploadType")));
        params.put("fileName", lcdpComponent.getInstanceKey() + "FileName");
        params.put("file", lcdpComponent.getInstanceKey() + "File");
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // This table maps MIME types to extension lists and is used only to build the label
        // parameter.
        Map<String, String> map = new HashMap<>();
        map.put("text/plain", "txt");
        map.put("application/x-zip-compressed", "zip");
        map.put("text/html", "htm,html");
        map.put("image/jpeg", "jpe,jpeg,jpg");
        map.put("image/png", "png");
        map.put("application/pdf", "pdf");
        map.put("image/tiff", "tif,tiff");
        map.put("application/vnd.ms-excel", "xlc,xlm,xls,xlt,xlw");
        map.put("application/vnd.ms-works", "wdb,wps");
        map.put("application/vnd.ms-powerpoint", "pot,pps,ppt");
        map.put("application/msword", "doc,dot");
        map.put("video/mp4", "mp4");
        map.put("audio/mpeg", "mp3,mp2");
        // fileUploadType must be a JSONArray or null here, otherwise the cast throws.
        JSONArray values = (JSONArray) lcdpComponent.getProps().get("fileUploadType");
        StringBuilder label = new StringBuilder();
        if (ToolUtil.isNotEmpty(values)) {
            for (Object value : values) {
                // Each selected type is compared with every key, so unknown MIME types add nothing
                // and a repeated type is added twice. For example, ["image/png","application/pdf"]
                // gives the label "png,pdf", in the order the types were selected. The label is
                // put only when the prop is non-empty.
                for (String key : map.keySet()) {
                    if (key.equals(value)) {
                        label.append(map.get(key)).append(',');
                    }
                }
            }
            // 去掉末尾逗号，无匹配类型时为空串
            params.put("label", label.length() > 0 ? label.substring(0, label.length() - 1) : "");
        }
        // bindFileId.setReference names the table component that receives the uploaded files'
        // values.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("bindFileId"))) {
            JSONObject bindFileId = (JSONObject) lcdpComponent.getProps().get("bindFileId");
            if (ToolUtil.isNotEmpty(bindFileId.get("setReference"))) {
                List<String> valueItem = new ArrayList<>();
                valueItem.add("value");
                JSONObject referObj = (JSONObject) bindFileId.get("setReference");
                ComponentReference tableRefer = new ComponentReference(referObj.getString("instanceKey"), valueItem);
                if (ToolUtil.isNotEmpty(tableRefer.getInstanceKey())) {
                    // The bound table is looked up in the context's component map, and getMapping
                    // reads its column props.
                    LcdpComponent bindTable = ctx.getComponentMap().get(String.valueOf(referObj.getString("instanceKey")));
                    params.put("attachId", tableRefer.getInstanceKey());
                    // tableData and the mapped fields are added only when the data config
                    // resolves, so the templates must cope when they are absent.
                    ComponentData data = DataConfigUtil.getDataConfigValue(ctx, tableRefer);
                    if (null != data) {
                        params.put("tableData", data.getRenderValue());
                        // Mapping keys go into the same params map, so a key that matches an
                        // existing parameter name replaces that parameter.
                        params.putAll(getMapping(referObj, bindTable));
                    }
                }
            }
        }
        // Both method templates render from the same params map.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_HandleBeforeUpload", beforeUpload, RenderUtil.renderTemplate("/template/elementui/element/multiFileUpload/multiFileUpload_handleBeforeUpload.ftl", params));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_UploadSuccess", paramS, RenderUtil.renderTemplate("/template/elementui/element/multiFileUpload/multiFileUpload_success.ftl", params));
    }

    /**
     * 上传列表字段与表格字段映射。
     */
    private Map<String, Object> getMapping(JSONObject referObj, LcdpComponent bindTable) {
        Map<String, Object> params = new HashMap<>();
        JSONObject mapping = (JSONObject) referObj.get("mapping");
        if (ToolUtil.isNotEmpty(mapping)) {
            // The mapping is parsed again into a typed map from each key to its path list.
            Map<String, ArrayList<String>> mappingPaths = JSON.parseObject(mapping.toJSONString(), new TypeReference<Map<String, ArrayList<String>>>() {
            });
            // hidden_cols are appended after opt_cols, so hidden columns can also be mapping
            // targets, but visible columns are checked first.
            JSONArray fromColsJSONArray = (JSONArray) bindTable.getProps().get("opt_cols");
            List<TableOptColsAnalysis> listFrom = JSONArray.parseArray(fromColsJSONArray.toJSONString(),TableOptColsAnalysis.class);

            JSONArray fromHiddenColsJSONArray = (JSONArray) bindTable.getProps().get("hidden_cols");
            if(ToolUtil.isNotEmpty(fromHiddenColsJSONArray)){
                List<TableOptColsAnalysis> listHiddenFrom = JSONArray.parseArray(fromHiddenColsJSONArray.toJSONString(),TableOptColsAnalysis.class);
                listFrom.addAll(listHiddenFrom);
            }
            for (String key : mappingPaths.keySet()) {
                // Only paths with at least two elements count, and the second element is the
                // column id. For example, {"fileName": ["x","col3"]} plus a column with id "col3"
                // and field "name" yields fileName -> "name". The first matching column wins, and
                // an unmatched id leaves the key out.
                if (mappingPaths.get(key).size() > 1) {
                    String fromId = mappingPaths.get(key).get(1);
                    for (TableOptColsAnalysis tableOptColsAnalysis : listFrom) {
                        if (tableOptColsAnalysis.getId().equals(fromId)) {
                            // from为tableOptColsAnalysis的field，to为col的field
                            params.put(key, tableOptColsAnalysis.getField());
                            break;
                        }
                    }
                }
            }
        }
        return params;
    }

    /**
     * 渲染文件上传组件进度功能
     *
     * @param lcdpComponent 组件对象
     * @param ctx ctx
     */
    private void renderProgress(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showProgress"))) {
            // A non-empty showProgress prop must be a Boolean, and it is passed on as a render
            // param whether it is true or false.
            Boolean showProgress = (Boolean) lcdpComponent.getProps().get("showProgress");
            lcdpComponent.addRenderParam("showProgress", showProgress);
            if (showProgress) {
                String instanceKey = lcdpComponent.getInstanceKey();
                // When true, progress starts at 0 with its display off, and a
                // <key>OnUploadProgress(event) method is rendered from the progress template using
                // only instanceKey.
                ctx.addData(instanceKey + "Percentage: 0");
                ctx.addData(instanceKey + "ShowProgress: false");
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("instanceKey", instanceKey);
                List<String> params = new ArrayList<>();
                params.add("event");
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OnUploadProgress", params, RenderUtil.renderTemplate("/template/elementui/element/multiFileUpload/show_progress.ftl", dataMap));
            }
        }
    }
}
