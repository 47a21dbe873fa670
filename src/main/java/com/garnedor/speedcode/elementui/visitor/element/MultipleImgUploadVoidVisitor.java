/*
 * Generates the front-end code for a multiple-image upload component into the shared Ctx, from the
 * component's props and data-source config. visit registers the component template, then runs
 * renderData, renderMethod and renderOptionLoad in that order. renderData adds the reactive data
 * entries, each named with the instance key as a prefix. renderMethod fills one dataMap and
 * renders each method template from it, so a template sees only the keys put before its own call.
 * renderOptionLoad builds a separate map for the option-loading method, registers it under the
 * name FileSecretOptionLoad on both of its branches, and queues a call to that method in the
 * created hook.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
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
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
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

public class MultipleImgUploadVoidVisitor implements VoidVisitor {

    /**
     * Both services are looked up through SpringUtil when each visitor instance is constructed,
     * not per visit.
     */
    private  FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    private  IDataSource dataSource = SpringUtil.getBean(IDataSource.class);


    private static final Logger logger = LoggerFactory.getLogger(MultipleImgUploadVoidVisitor.class);


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The Disabled data entry is added only when the disabled prop is empty; for instance key
        // "imgUpload1" that entry is "imgUpload1Disabled: false".
        if (ToolUtil.isEmpty(lcdpComponent.getProps().get("disabled"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Disabled: false");
        }
        /* 注册对应组件模板文件 */
        lcdpComponent.registerTemplatePath("/template/elementui/element/multipleImgUpload/el_multipleImgUpload.ftl");
        /* 渲染数据项 */
        renderData(lcdpComponent, ctx);
        /* 绑定事件 */
        renderMethod(lcdpComponent, ctx);
        /* 关联字典项与安全密级数据模型onload */
        renderOptionLoad(lcdpComponent, ctx);
    }

    /**
     * @param lcdpComponent
     * @param ctx
     * @return void
     * @Description 渲染数据项
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //处理关联form属性，赋值相关事件
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Form-related attributes and their events are handled first, before this method adds its
        // own data entries.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
        // The uploadApi prop is appended after the env base URL inside single quotes, exactly as
        // stored, or as an empty string when it is not set.
        ctx.addData(lcdpComponent.getInstanceKey() + "UploadApi" + ": process.env.VUE_APP_HUSSAR_DEFAULT_API + '" + Optional.ofNullable(lcdpComponent.getProps().get("uploadApi")).orElse("") + "'");
        // Each entry is a "name: value" fragment, and the instance key prefix keeps several upload
        // components on one page from clashing; "imgUpload1" yields "imgUpload1TableDataChecked:
        // []".
        ctx.addData(lcdpComponent.getInstanceKey() + "TableDataChecked" + ": []");
        ctx.addData(lcdpComponent.getInstanceKey() + "IsClickClose" + ": false");
        ctx.addData(lcdpComponent.getInstanceKey() + "Show" + ": false");
        ctx.addData(lcdpComponent.getInstanceKey() + "ShowClose" + ": true");
        ctx.addData(lcdpComponent.getInstanceKey() + "showLoading" + ": false");
        ctx.addData(lcdpComponent.getInstanceKey() + "Data" + ": []");
        ctx.addData(lcdpComponent.getInstanceKey() + "degreeList" + ": []");
        ctx.addData(lcdpComponent.getInstanceKey() + "showHelpTip" + ": false");
        ctx.addData(lcdpComponent.getInstanceKey() + "ImageData" + ": []");
        ctx.addData(lcdpComponent.getInstanceKey() + "IsLoad" + ": false");
        ctx.addData(lcdpComponent.getInstanceKey() + "FileList" + ": []");
        // The edit rules are a literal object that makes the securityLevel field required in the
        // generated form.
        ctx.addData(lcdpComponent.getInstanceKey() + "EditRules" + ": " + "{securityLevel: [{ required: true, message: '此为必填项'}]}");
        ctx.addData(lcdpComponent.getInstanceKey() + "SeqData" + ": []");

        /* 向业务层暴露上传方法 */
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._IMAGE_UPLOAD.getType(), Collections.singletonList("Upload"), "true");



        // The return value is ignored here, as it is for the upload call above; only the side
        // effect on ctx matters.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._IMAGE_DELETE.getType(), Collections.singletonList("Delete"), "true");
    }

    /**
     * @param lcdpComponent
     * @param ctx
     * @return void
     * @Description 绑定事件
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // These lists become the parameter signatures of generated methods; each holds one string,
        // which may itself be a destructuring pattern such as "{ column, columnIndex }".
        List<String> uploadSuccessParams = new ArrayList<>();
        uploadSuccessParams.add("res");
        uploadSuccessParams.add("file");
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

        // Every template in this method renders from this one map at the moment of its call.
        // UploadSuccess therefore never sees limit, uploadApi or the size keys, while BeforeUpload
        // sees all of them.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        dataMap.put("strategy", ctx.getStrategy());
        // The hospital key is put only when the tenant's default data source has the database name
        // "master"; otherwise the key is absent rather than false.
        if ("master".equals(dataSource.getDefaultByTenantCode(AppContextUtil.getAppInfo().getTenantId()).getDbName())) {
            dataMap.put("hospital", true);
        }
        // A JSON round trip converts the raw datas map into the typed DataSAnalysis model.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        boolean isBindData = false;
        // Because labelField and valueField are non-empty literals, isBindData ends up true
        // exactly when a datamodel is configured.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String labelField = "label";
            String valueField = "value";
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                isBindData = true;
            }
        }

        // referCol stays empty unless the fileId value is bound. In that case the watch near the
        // end of this method is registered on the expression '' rather than on the bound field.
        String referCol = "";

        dataMap.put("isBindData", isBindData);
        // "srategy" carries the same strategy value as "strategy" above; both keys stay in the
        // map.
        dataMap.put("srategy", ctx.getStrategy());
        // fileIdData is the rendered expression for the component's fileId value; it becomes
        // referData below and, when bound, the watched expression.
        String fileIdData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "FileId", Collections.singletonList("fileId"), null);

        ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("fileId"));
        // When fileId has any status other than NONE, the component gets isReferData, the httpApi
        // and Files data entries, a GetFileList(arr) method, and a non-empty referCol.
        if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)) {
            lcdpComponent.addRenderParam("isReferData", true);
            //自定义上传文件ID后赋值
            ctx.addData("httpApi: process.env.VUE_APP_HUSSAR_DEFAULT_API");
            ctx.addData(lcdpComponent.getInstanceKey() + "Files: []");
            List<String> getListParams = new ArrayList<>();
            getListParams.add("arr");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "GetFileList", getListParams, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/el_get_urllist.ftl", dataMap));
            referCol = fileIdData;
        }
        // referData is set for every component, whether or not fileId is bound.
        lcdpComponent.addRenderParam("referData", fileIdData);
        dataMap.put("referData", fileIdData);

        /* 文件上传成功后回调方法 */
        ctx.addMethod(lcdpComponent.getInstanceKey() + "UploadSuccess", uploadSuccessParams, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/el_uploadSuccess.ftl", dataMap));

        /* 删除上传文件方法 */
        List<String> onRemoveParams = new ArrayList<>();
        // The single parameter string is a destructuring pattern over the removed file object.
        onRemoveParams.add("{ url, response, imgId }");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleRemove", onRemoveParams, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/el_handleRemove.ftl", dataMap));

        /* 获取上传数量限制*/
        Integer limit = (Integer) lcdpComponent.getProps().get("limit");
        // The limit prop must be an Integer or absent, since it is cast before the check. A limit
        // of 5 adds HandleExceed and puts limit=5 into the map, while 0 or null skips both.
        if (ToolUtil.isNotEmpty(limit) && limit > 0) {
            dataMap.put("limit", limit);
            // singletonList("files, fileList") passes a single string that reads as two parameters
            // in the generated signature.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleExceed", Collections.singletonList("files, fileList"), RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/el_handleExceed.ftl", dataMap));
        }


        /* 判断是否配置了上传自定义的地址 */
        String uploadApi = "";
        // A custom upload address adds _ConfirmUpload, which takes no parameters, and the
        // hussarRequest import; without it, neither is generated and uploadApi is absent from the
        // map.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("uploadApi"))) {
            uploadApi = String.valueOf(lcdpComponent.getProps().get("uploadApi"));
            dataMap.put("uploadApi", uploadApi);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_ConfirmUpload", RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_confirm.ftl", dataMap));
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
        // This gives three cases: prop present and true generates the security-level dialog
        // methods, prop present and false generates _UploadAuto, and prop absent generates
        // neither.
        boolean hasSetUpSecurityLevel = ToolUtil.isNotEmpty(lcdpComponent.getProps().get("setUpSecurityLevel"));
        dataMap.put("setUpSecurityLevel", lcdpComponent.getProps().get("setUpSecurityLevel"));
        dataMap.put("isUploadSize", lcdpComponent.getProps().get("isUploadSize"));
        // fileUploadSize has to be set, because toString is called on it directly; isUploadSize
        // and fileUploadUnit may be null.
        dataMap.put("fileSize", lcdpComponent.getProps().get("fileUploadSize").toString());
        dataMap.put("fileUnit", lcdpComponent.getProps().get("fileUploadUnit"));

        // 文件上传前方法
        ctx.addMethod(lcdpComponent.getInstanceKey() + "BeforeUpload", Collections.singletonList("file"), RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/el_beforeUpload.ftl", dataMap));
        // _UploadChange takes the same single "file" parameter as BeforeUpload, through the
        // beforeUpload list.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_UploadChange", beforeUpload, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_change.ftl", dataMap));
        //启用密级
        if (hasSetUpSecurityLevel && (Boolean) lcdpComponent.getProps().get("setUpSecurityLevel")) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SecurityUpload", command, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_security.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_DeleteUpload", RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_delete.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_CancelUpload", RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_cancel.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_Close", done, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_dialogClose.ftl", dataMap));
            // _SelectAll and _SelectRow render from the same template with the same {selection}
            // parameter, so they generate the same body.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_SelectAll", selection, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_tableSelect.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_SelectRow", selection, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_tableSelect.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_ActiveCellMethod", column, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_activeMethod.ftl", dataMap));
            // The sortablejs import is added only on this branch, alongside rowDrop, which is the
            // only method here that is registered with it.
            ctx.addImports("import Sortable from 'sortablejs'");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "rowDrop", RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/RowDrop.ftl", dataMap));
        } else if (hasSetUpSecurityLevel) {
            List<String> param = new ArrayList<>();
            param.add("param");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_UploadAuto", param, RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_no_security.ftl", dataMap));
        }

        // 监听values并同步fileList
        ctx.addWatch('\'' + referCol + '\'', Collections.singletonList("newVal"), RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_watch.ftl", dataMap));
        // FileListConvert is added for every component. It comes after the watch above, which
        // syncs the file list from referCol through its newVal parameter.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "FileListConvert", RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgUpload_fileListConvert.ftl", dataMap));


    }

    /**
     * @param lcdpComponent
     * @param ctx
     * @return void
     * @Description 关联字典项与安全密级数据模型onload
     */

    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        // This parses the datas map independently of renderMethod, so the two methods share no
        // parsed state.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        ComponentReference componentReference = null;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            // The paramData reference is read only when the dict type is security_level and the
            // model id equals the DICT category. The casts assume that datamodel.condition.params
            // all exist as JSON objects in the raw datas.
            if (ToolUtil.isNotEmpty(dataSModelAnalysis.getDataModelId()) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel().getDictType()) && "security_level".equals(dataSAnalysis.getDatamodel().getDictType()) && DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                JSONObject datamodel = (JSONObject) lcdpComponent.getDatas().get("datamodel");
                JSONObject condition = (JSONObject) datamodel.get("condition");
                JSONObject params = (JSONObject) condition.get("params");
                componentReference = JSON.parseObject(JSON.toJSONString(params.get("paramData")), ComponentReference.class);
            }
            // Both fields are non-empty literals, so this block runs whenever a datamodel is
            // configured.
            String labelField = "label";
            String valueField = "value";
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                Map<String, Object> selectMap = new HashMap<>();
                String apiFileName = "";
                String apiFilePath = "";
                String operationName = "hussarQuery";
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // The API file name and import path are looked up only when a model id is set and
                // DataModelUtil finds a base for it; otherwise both stay empty.
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }
                // The import is added only when a path was found, so a missing model base produces
                // no import line.
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                //如果数据模型为字典，则获取该特有的获取字典项的方法
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                } else {
                    DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // queryAttr and queryCheck go into the map only when the condition has
                            // at least one query condition entry.
                            selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList,ctx));
                            selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                        if (ToolUtil.isNotEmpty(querySelectionName)) {
                            operationName = operationName + querySelectionName;
                        }
                    }
                }

                String renderValue = "";
                //如果为安全密级方法则取对应方法
                if ("security_level".equals(dataSModelAnalysis.getDictType())) {
                    // renderValue is empty when no reference was read above. When DataConfigUtil
                    // returns null, a new ComponentData supplies the render value instead.
                    renderValue  = (componentReference == null) ? "" : Optional.ofNullable(DataConfigUtil.getDataConfigValue(ctx, componentReference)).orElseGet(ComponentData::new).getRenderValue();
                    // The security-level method replaces whichever operation name was chosen
                    // above, including a dictionary or query method.
                    operationName = DataConfigConstant.CommonModelCategory.DICT_SECURITY_LEVEL.getImportMethod();
                    // isMaster is 0 for tenant id "000000" and 1 otherwise; a missing app info is
                    // replaced by a new FormDesignAppInfo before the tenant id is read.
                    selectMap.put("isMaster", "000000".equals(Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getTenantId()) ? 0 : 1);
                }
                selectMap.put("dictInstanceKey", renderValue);
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                selectMap.put("dictType", dataSAnalysis.getDatamodel().getDictType());
                selectMap.put("instanceKey", lcdpComponent.getInstanceKey());
                selectMap.put("label", labelField);
                selectMap.put("value", valueField);
                // The render params are merged after the keys above, so any matching key
                // overwrites them. strategy is put afterwards, so the context strategy always
                // wins.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                selectMap.put("strategy", ctx.getStrategy());

                // The loader is registered as an async method with no parameters.
                ctx.addAsyncMethod(lcdpComponent.getInstanceKey() + "FileSecretOptionLoad", new ArrayList<>(), RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgSecretOptionLoadMethod.ftl", selectMap));

            }
        } else {
            // Without a datamodel, a plain, non-async method of the same name is rendered from the
            // null-secret template, which is given only the instance key.
            Map<String, Object> params = new HashMap<>();
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FileSecretOptionLoad", RenderUtil.renderTemplate("/template/elementui/element/multipleImgUpload/multipleImgSecretOptionLoadMethodNullSecret.ftl", params));
        }
        // Both branches register a FileSecretOptionLoad method for this instance key, so the
        // created-hook call built from the _SELF prefix, such as the prefix followed by
        // "imgUpload1FileSecretOptionLoad()", always names a generated method.
        ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "FileSecretOptionLoad" + "()");
    }
}
