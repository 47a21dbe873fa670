/*
 * Generates the Vue page code for a file-upload element. Given a component and the shared
 * generation context, it adds data properties, methods, a watcher, imports and a created-hook call
 * to the context, and it sets attributes and render parameters on the component. visit drives a
 * fixed sequence: data, methods, watch, attributes, the security-level option loader, the progress
 * bar, and a file-success data item. Each step renders a template from a parameter map and
 * registers the JavaScript under a name built from the component's instance key. Templates render
 * when their step runs, so a parameter added by a later step never reaches output rendered
 * earlier.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.datasource.IDataSource;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-component state beyond the two service fields, so one instance can visit several
 * components; everything it produces goes to the component or the Ctx passed in.
 */
public class FileUploadVoidVisitor implements VoidVisitor {

    /**
     * Both services are fetched through SpringUtil when the visitor is constructed, so an instance
     * can only be built once the application context can serve these beans.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    /**
     * Read only by renderMethod, which uses the default data source for the current tenant to
     * decide whether the hospital template flag is set.
     */
    private IDataSource IDataSource = SpringUtil.getBean(IDataSource.class);


    private static final Logger logger = LoggerFactory.getLogger(FileUploadVoidVisitor.class);

    @SuppressWarnings("unchecked")
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The Disabled data property is declared only when no disabled prop is given. Any
        // non-empty disabled value leaves the declaration to other code.
        if (ToolUtil.isEmpty(lcdpComponent.getProps().get("disabled"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Disabled: false");
        }
        // Registered before any rendering so the component's own markup template is known even if
        // a later step throws.
        lcdpComponent.registerTemplatePath("/template/elementui/element/FileUpload/FileUpload.ftl");
        //渲染数据
        this.renderData(lcdpComponent, ctx);
        //渲染方法
        this.renderMethod(lcdpComponent, ctx);
        //渲染监听
        this.renderWatch(lcdpComponent, ctx);
        renderAttrs(lcdpComponent, ctx);
        //渲染模型
        this.renderOptionLoad(lcdpComponent, ctx);
        //渲染进度条
        renderProgress(lcdpComponent,ctx);
        // 渲染是否上传
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._FILE_SUCCESS.getType(),
                Collections.singletonList("fileSuccess"), "true");


    }

    /**
     * description:  渲染组件的属性
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The element ref is named <key>Ref. Generated methods that reach the upload element by
        // ref depend on this naming.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // Both flags are copied into render params only after renderData has already rendered its
        // template. The data template therefore does not see them, while renderOptionLoad, which
        // runs later, does.
        lcdpComponent.addRenderParam("singleUpload",
                this.getDynamicProps(lcdpComponent, "singleUpload"));
        lcdpComponent.addRenderParam("setUpSecurityLevel",
                this.getDynamicProps(lcdpComponent, "setUpSecurityLevel"));

        // Delegates the handling of the element's form-related attributes to the shared
        // DealFormDataVisitor.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);

    }

    /**
     * Returns the named prop when the component has props and that prop is non-empty, and null
     * otherwise. A field name other than the two handled cases also yields null. For example, with
     * props {singleUpload: true} the call for singleUpload returns true, and the call for
     * setUpSecurityLevel returns null.
     */
    private Object getDynamicProps(LcdpComponent component, String field) {
        boolean hasProps = ToolUtil.isNotEmpty(component.getProps());
        switch (field) {
            case "singleUpload":
                if (hasProps && ToolUtil.isNotEmpty(component.getProps().get("singleUpload"))) {
                    return component.getProps().get("singleUpload");
                }
                break;
            case "setUpSecurityLevel":
                if (hasProps && ToolUtil.isNotEmpty(component.getProps().get("setUpSecurityLevel"))) {
                    return component.getProps().get("setUpSecurityLevel");
                }
                break;
            default:
                return null;
        }
        return null;
    }

    /**
     * fileDialog watch start
     */
    private void renderWatch(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The handler takes one parameter, n, which is the new value of the watched property.
        List<String> args = new ArrayList<>();
        args.add("n");
        // Only instanceKey is passed; the initial capacity is just a sizing hint for the map.
        Map<String, Object> params = new HashMap<>(5);
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // The watch key is the quoted string '<key>Show', which matches the <key>Show: false data
        // property that renderData declares.
        ctx.addWatch("'" + lcdpComponent.getInstanceKey() + "Show'",
                args,
                RenderUtil.renderTemplate("/template/elementui/element/FileUpload/watchShow.ftl", params));
    }

    /**
     * description: 渲染创建表数据
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Rendered with the render params present at this moment. The showProgress, singleUpload
        // and setUpSecurityLevel params are added later in visit and are absent here.
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_data.ftl",
                lcdpComponent.getRenderParamsToBind());
        ctx.addData(dataArrayStr);
        // The uploadApi prop is concatenated as is, or as an empty string when it is not set.
        ctx.addData(lcdpComponent.getInstanceKey() + "UploadApi: process.env.VUE_APP_HUSSAR_DEFAULT_API + '" + Optional.ofNullable(lcdpComponent.getProps().get("uploadApi")).orElse("") + "'");
        // The entries below give every key-derived property that the generated methods and watcher
        // use an initial value. They are each passed to ctx.addData as a single "name: value"
        // string.
        ctx.addData(lcdpComponent.getInstanceKey() + "TableDataChecked: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "IsClickClose: false");
        ctx.addData(lcdpComponent.getInstanceKey() + "Show: false");
        ctx.addData(lcdpComponent.getInstanceKey() + "ShowClose: true");
        ctx.addData(lcdpComponent.getInstanceKey() + "Data: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "degreeList: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "showHelpTip: false");
        ctx.addData(lcdpComponent.getInstanceKey() + "UploadSizeArray: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "UploadTypeArray: []");
        // Declares a form rule that makes securityLevel a required field in the edit form.
        ctx.addData(lcdpComponent.getInstanceKey()
                + "EditRules: {securityLevel: [{ required: true, message: '\u6b64\u4e3a\u5fc5\u586b\u9879'}]}");
    }

    /**
     * description: 渲染方法
     */
    @SuppressWarnings("unchecked")
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> params = new HashMap<>();

        // The hospital flag is set to true only when the tenant's default data source has the
        // database name master. In every other case the key is absent, not false.
        if ("master".equals(IDataSource.getDefaultByTenantCode(
                AppContextUtil.getAppInfo().getTenantId()).getDbName())) {
            params.put("hospital", true);
        }
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // These lists are the JavaScript parameter lists of the generated methods. An entry can be
        // a destructuring pattern, such as { column, columnIndex }, which is emitted as it stands.
        List<String> beforeUpload = new ArrayList<>();
        beforeUpload.add("file");
        List<String> done = new ArrayList<>();
        done.add("done");
        List<String> column = new ArrayList<>();
        column.add("{ column, columnIndex }");
        List<String> selection = new ArrayList<>();
        selection.add("{selection}");
        List<String> command = new ArrayList<>();
        command.add("command");
        List<String> paramS = new ArrayList<>();
        paramS.add("res");
        paramS.add("file");
        paramS.add("securityLevel");
        params.put("isUploadSize", lcdpComponent.getProps().get("isUploadSize"));
        // The size is forced to a string. A missing fileUploadSize therefore becomes the text null
        // rather than a null value.
        params.put("fileSize", lcdpComponent.getProps().get("fileUploadSize") + "");
        params.put("fileUnit", lcdpComponent.getProps().get("fileUploadUnit"));
        params.put("isUploadType", lcdpComponent.getProps().get("isUploadType"));
        params.put("fileTypes", JSON.toJSONString(lcdpComponent.getProps().get("fileUploadType")));
        params.put("fileName", lcdpComponent.getInstanceKey() + "FileName");
        params.put("file", lcdpComponent.getInstanceKey() + "File");
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        params.put("uploadTypeArray", lcdpComponent.getInstanceKey() + "UploadTypeArray");
        params.put("uploadSizeArray", lcdpComponent.getInstanceKey() + "UploadSizeArray");
        params.put("singleUpload", lcdpComponent.getProps().get("singleUpload"));
        // Maps MIME types to comma-separated file extensions. It is used only to build the label
        // text that lists the allowed extensions.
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
        // fileUploadType must be a JSONArray of MIME type strings, or absent; the cast assumes
        // that type.
        JSONArray values = (JSONArray) lcdpComponent.getProps().get("fileUploadType");
        StringBuilder label = new StringBuilder();
        if (ToolUtil.isNotEmpty(values)) {
            // The output follows the order of the configured types, not the map's order. Each type
            // matches at most one key, and unknown types add nothing. For example,
            // ["image/png","application/pdf","x/unknown"] builds "png,pdf,", and the step below
            // trims it to "png,pdf".
            for (Object value : values) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    if (key.equals(value)) {
                        label.append(map.get(key)).append(',');
                    }
                }
            }
            // 去掉末尾的逗号
            if (label.length() > 0) {
                // label is put only when at least one type matched. Otherwise the template gets no
                // label key at all.
                params.put("label", label.substring(0, label.length() - 1));
            }
        }
        String labelProperties = "label";
        String valueProperties = "value";

        // Converts the raw datas map into the typed analysis model by round-tripping it through
        // JSON text.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

        // Both property names are non-empty literals, so isBindData ends up true exactly when the
        // component has a data model.
        boolean isBindData = false;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            if (ToolUtil.isNotEmpty(labelProperties) && ToolUtil.isNotEmpty(valueProperties)) {
                isBindData = true;
            }
        }
        params.put("isBindData", isBindData);
        params.put("strategy", ctx.getStrategy());
        // Rendered now, with the params gathered so far. The fileEcho, showProgress,
        // setUpSecurityLevel and uploadApi entries added below are not visible to this template,
        // but they are visible to every method rendered after them.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_HandleBeforeUpload",
                beforeUpload,
                RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_handleBeforeUpload.ftl", params));

        // 回显相关内容
        // 回显下载的数据
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("fileEcho"))) {
            final List<String> valueDataItem = new ArrayList<>();
            // The fileEcho prop holds the instance key of another component in the page. That
            // component is looked up in the context's component map.
            LcdpComponent fileEcho = ctx.getComponentMap().get(lcdpComponent.getProps()
                    .get("fileEcho"));
            valueDataItem.add("data");
            // Produces the expression for the other component's value data, with the _VALUE_DATA
            // suffix, item data and default []. That expression becomes the fileEcho template
            // parameter.
            String valueData = RenderVModelUtil.renderDataItemDataOrComputed(fileEcho, ctx,
                    CodeSuffix._VALUE_DATA.getType(), valueDataItem, "[]");
            // 渲染value-data
            params.put("fileEcho", valueData);
        }
        // 是否展示进度条
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showProgress"))) {
            // The prop must be a Boolean when present; the value is passed through unchanged
            // whether it is true or false.
            Boolean showProgress = (Boolean) lcdpComponent.getProps().get("showProgress");
            params.put("showProgress", showProgress);
        }
        // Computed once so the security upload method below can be guarded by it.
        boolean hasSetUpSecurityLevel = ToolUtil.isNotEmpty(getDynamicProps(lcdpComponent, "setUpSecurityLevel"));
        // 是否开启密级管理
        params.put("setUpSecurityLevel",
                this.getDynamicProps(lcdpComponent, "setUpSecurityLevel"));

        //从uploadApi拿值
        String uploadApi = "";
        // The confirm method and the request-helper import are emitted only when an upload API is
        // configured. Without one, no _ConfirmUpload method exists.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("uploadApi"))) {
            uploadApi = String.valueOf(lcdpComponent.getProps().get("uploadApi"));
            params.put("uploadApi", uploadApi);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_ConfirmUpload"
                    , RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_confirm.ftl", params));
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
        // _UploadChange reuses the single-parameter file list that was built for beforeUpload.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_UploadChange",
                beforeUpload, RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_change.ftl",
                        params));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_DeleteUpload",
                RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_delete.ftl",
                        params));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_CancelUpload",
                RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_cancel.ftl",
                        params));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_Close",
                done, RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_dialogClose.ftl",
                        params));
        // Select-all and select-row share one template and the same {selection} parameter, so both
        // produce the same body.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_SelectAll",
                selection, RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_tableSelect.ftl",
                        params));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_SelectRow",
                selection, RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_tableSelect.ftl",
                        params));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_ActiveCellMethod",
                column, RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_activeMethod.ftl", params));
        // The Sortable import is added on every visit because the rowDrop method below is always
        // generated.
        ctx.addImports("import Sortable from 'sortablejs'");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "rowDrop"
                , RenderUtil.renderTemplate("/template/elementui/element/FileUpload/RowDrop.ftl",
                        params));
        // 开启密级管理时渲染密级上传方法
        if (hasSetUpSecurityLevel
                && (Boolean) this.getDynamicProps(lcdpComponent, "setUpSecurityLevel")) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SecurityUpload", command,
                    RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileUpload_security.ftl",
                            params));
        }
    }

    /**
     * description: 渲染模型
     */
    @SuppressWarnings("unchecked")
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Uses the same JSON round trip as renderMethod to obtain the typed data model.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()),
                DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        // 获取组件的映射字段
        ComponentReference componentReference = null;
        // A component reference is resolved only when the data model is the dictionary category
        // and its dict type is security_level. It is read from
        // datas.datamodel.condition.params.paramData.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)
                && ToolUtil.isNotEmpty(dataSModelAnalysis.getDataModelId())
                && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel().getDictType())
                && "security_level".equals(dataSAnalysis.getDatamodel().getDictType())
                && DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
            JSONObject datamodel = (JSONObject) lcdpComponent.getDatas().get("datamodel");
            JSONObject condition = (JSONObject) datamodel.get("condition");
            // Without a condition, componentReference stays null, and the option loader later gets
            // an empty dictInstanceKey.
            if (ToolUtil.isNotEmpty(condition)) {
                JSONObject params = (JSONObject) condition.get("params");
                componentReference = JSON.parseObject(JSON.toJSONString(params.get("paramData")),
                        ComponentReference.class);
            }
        }

        // The generated loader takes one callback parameter in both branches.
        List<String> callbacks = new ArrayList<>();
        callbacks.add("callback");
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String labelProperties = "label";
            String valueProperties = "value";
            if (ToolUtil.isNotEmpty(labelProperties) && ToolUtil.isNotEmpty(valueProperties)) {
                Map<String, Object> selectMap = new HashMap<>();
                // var部分
                String apiFileName = "";
                String apiFilePath = "";
                String operationName = "hussarQuery";
                // The API file name and import path are looked up only for a non-empty model id
                // that has a known model base. The import is added only when a path was found.
                String dataModelId = dataSModelAnalysis.getDataModelId();
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                // A dictionary model uses its fixed import method. Any other model keeps
                // hussarQuery and appends the selected condition name when one exists. For
                // example, the selectCondition ByName gives hussarQueryByName.
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    // 如果选择的是数据字典，直接就固定了返回名字
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                } else {
                    DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                    // requestAll部分
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // Query attributes and checks are set only when the condition has a
                            // non-empty query condition list; the check is built against the
                            // resolved API file name.
                            selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            selectMap.put("queryCheck",
                                    QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                        if (ToolUtil.isNotEmpty(querySelectionName)) {
                            operationName = operationName + querySelectionName;
                        }
                    }
                }
                // 密级方法
                String renderValue = "";
                // For a security_level dictionary, the operation name chosen above is replaced by
                // the security-level import method. renderValue comes from the referenced
                // component's data config, and a null result falls back to a new ComponentData's
                // render value.
                if ("security_level".equals(dataSModelAnalysis.getDictType())) {
                    renderValue = componentReference == null
                            ? "" :
                            Optional.ofNullable(DataConfigUtil.getDataConfigValue(ctx, componentReference))
                                    .orElseGet(ComponentData::new)
                                    .getRenderValue();
                    operationName = DataConfigConstant.CommonModelCategory.DICT_SECURITY_LEVEL.getImportMethod();
                    // isMaster is 0 when the current tenant id equals the literal 000000, and 1
                    // otherwise. A missing app info is replaced by an empty FormDesignAppInfo,
                    // which avoids a null dereference.
                    selectMap.put("isMaster", "000000"
                            .equals(Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getTenantId()) ? 0 : 1);
                }
                selectMap.put("dictInstanceKey", renderValue);
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                selectMap.put("dictType", dataSAnalysis.getDatamodel().getDictType());
                selectMap.put("instanceKey", lcdpComponent.getInstanceKey());
                selectMap.put("label", labelProperties);
                selectMap.put("value", valueProperties);
                // Render params are merged after the keys set above, so a render param with the
                // same name overrides them. strategy is put afterwards so the context's value
                // always wins.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                selectMap.put("strategy", ctx.getStrategy());
                ctx.addMethod(lcdpComponent.getInstanceKey() + "FileSecretOptionLoad", callbacks,
                        RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileSecretOptionLoadMethod.ftl",
                                selectMap));
            }
        } else {
            // Without a data model, the loader is wired to the dictionary model with dict type
            // security_level. It gets no dictInstanceKey or isMaster keys and is registered as an
            // async method instead of a plain one.
            String labelProperties = "label";
            String valueProperties = "value";

            if (ToolUtil.isNotEmpty(labelProperties) && ToolUtil.isNotEmpty(valueProperties)) {
                Map<String, Object> selectMap = new HashMap<>();
                // var部分
                String apiFileName = "";
                String apiFilePath = "";
                String operationName = "hussarQuery";
                String dataModelId = "dict";
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals("dict")) {
                    // 如果选择的是数据字典，直接就固定了返回名字
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                }
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                selectMap.put("dictType", "security_level");
                selectMap.put("instanceKey", lcdpComponent.getInstanceKey());
                selectMap.put("label", labelProperties);
                selectMap.put("value", valueProperties);
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                selectMap.put("strategy", ctx.getStrategy());
                ctx.addAsyncMethod(lcdpComponent.getInstanceKey() + "FileSecretOptionLoad", callbacks,
                        RenderUtil.renderTemplate("/template/elementui/element/FileUpload/FileSecretOptionLoadMethod.ftl",
                                selectMap));
            }

        }
        // Both branches register <key>FileSecretOptionLoad, so this created-hook call always has a
        // method to invoke. It is queued once per visit.
        ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "FileSecretOptionLoad()");
    }


    //是否展示进度条
    private void renderProgress(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The render param is set whenever the prop is present, even when it is false. The
        // progress data and handler are added only when it is true.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showProgress"))) {
            Boolean showProgress = (Boolean) lcdpComponent.getProps().get("showProgress");
            lcdpComponent.addRenderParam("showProgress", showProgress);
            if (showProgress) {
                final String instanceKey = lcdpComponent.getInstanceKey();
                // The percentage starts at 0, and the progress display starts hidden until an
                // upload reports progress.
                ctx.addData(instanceKey + "Percentage: 0");
                // 是否展示上传信息
                ctx.addData(instanceKey + "ShowProgress: false");
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("instanceKey", instanceKey);
                List<String> params = new ArrayList<>();
                params.add("event");
                // The handler receives the upload progress event and is rendered from the
                // show_progress template with only the instance key.
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OnUploadProgress",
                        params, RenderUtil.renderTemplate("/template/elementui/element/FileUpload/show_progress.ftl", dataMap));
            }

        }

    }
}
