/*
 * Generates the front-end code for a single-image upload component. visit() sets a default
 * disabled prop and registers the component template. It then adds data fields, methods, watches,
 * imports and a mounted call to the shared Ctx, in the order renderData, renderMethod,
 * renderWatch, renderOptionLoad. Every generated name starts with the component's instance key.
 * The security-level option loader is built from the component's data-source configuration and is
 * invoked from the mounted hook.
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

/**
 *  单图片上传具体实现
 *
 */
public class SingleImgUploadVoidVisitor implements VoidVisitor {

    /**
     * Both services are looked up through SpringUtil when each visitor instance is constructed, so
     * the Spring context must already be available at that point.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * The field has the same name as its type. In expression context Java resolves IDataSource to
     * this field, so IDataSource.getDefaultByTenantCode(...) in renderMethod is an instance call
     * on the bean.
     */
    private IDataSource IDataSource = SpringUtil.getBean(IDataSource.class);

    private static final Logger logger = LoggerFactory.getLogger(SingleImgUploadVoidVisitor.class);


    /**
     * Entry point for code generation. renderMethod runs before renderOptionLoad, so the render
     * params it adds (hospital, isReferData, referData) are already present when renderOptionLoad
     * copies them into its template model.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // containsKey is used rather than a null check. A disabled key that is present but mapped
        // to null is left as it is, and only an absent key gets the default false.
        boolean exists = lcdpComponent.getProps().containsKey("disabled");
        if (!exists) {
            lcdpComponent.getProps().put("disabled", false);
        }
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/elementui/element/singleImgUpload/el_singleImgUpload.ftl");
        // 加载自身data
        renderData(lcdpComponent, ctx);
        // 加载自身方法
        renderMethod(lcdpComponent, ctx);
        // 加载属性watch
        renderWatch(lcdpComponent, ctx);

        //---------------附件密级选项加载--------------------
        renderOptionLoad(lcdpComponent, ctx);
    }

    /**
     * 生成大图展示属性的watch
     *
     * @param lcdpComponent 单图片上传组件
     * @param ctx           上下文
     * @throws LcdpException 抛出异常
     */
    private void renderWatch(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {

        List<String> args = new ArrayList<>();
        args.add("n");
        Map<String, Object> params = new HashMap<>(5);
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // The watched expression is the quoted data key created in renderData. For instance key
        // "img1" it watches 'img1Show' with argument n, and the template receives only
        // instanceKey.
        ctx.addWatch("'" + lcdpComponent.getInstanceKey() + "Show'", args, RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/watchShow.ftl", params));

    }

    /**
     * 渲染组件data
     *
     * @param lcdpComponent 单图片上传组件
     * @param ctx           上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //处理查询控件--自身使用的data属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // 处理组件关联表单
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent,ctx);
        // data属性--values
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "[]");
        // data属性--upload请求地址
        ctx.addData(lcdpComponent.getInstanceKey() + "UploadApi: process.env.VUE_APP_HUSSAR_DEFAULT_API + '" + Optional.ofNullable(lcdpComponent.getProps().get("uploadApi")).orElse("") + "'");

        // data属性--Url
        ctx.addData(lcdpComponent.getInstanceKey() + "Url: ''");

        // data属性--文件名
        ctx.addData(lcdpComponent.getInstanceKey() + "FileName: ''");

        // data属性--上传加密，判断是否点击取消
        ctx.addData(lcdpComponent.getInstanceKey() + "IsClickClose: false");

        // data属性--大图展示
        ctx.addData(lcdpComponent.getInstanceKey() + "Show: false");

        // data属性--上传加密弹出，判断是否点击取消
        ctx.addData(lcdpComponent.getInstanceKey() + "ShowClose: true");

        // data属性--上传加密弹出，下拉框值
        ctx.addData(lcdpComponent.getInstanceKey() + "degreeList: []");

        // data属性--加载状态
        ctx.addData(lcdpComponent.getInstanceKey() + "showLoading: false");

        // 新增数据--当前环境数据库名
        ctx.addData(lcdpComponent.getInstanceKey() + "dbName: tenantCommon.dbName");

        // 新增图片数组的存储配置
        ctx.addData(lcdpComponent.getInstanceKey() + "ImageData: []");

        //上传加密弹出表单限制
        ctx.addData(lcdpComponent.getInstanceKey() + "EditRules: {"
                + "securityLevel: [{ required: true, message: '此为必填项'}]"
                + "}");

        // The values entry above and the Upload/Delete flags below go through
        // renderDataItemDataOrComputed, which may emit data or computed entries depending on the
        // component's binding. The remaining entries here are always plain data with literal
        // defaults.
        ctx.addData(lcdpComponent.getInstanceKey() + "FileList: []");

        // The Upload and Delete items default to the literal "true" when no other value is
        // rendered.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._IMAGE_UPLOAD.getType(), Collections.singletonList("Upload"), "true");
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._IMAGE_DELETE.getType(), Collections.singletonList("Delete"), "true");
    }

    /**
     * 渲染组件method
     *
     * @param lcdpComponent 单图片上传组件
     * @param ctx           上下文
     * @throws LcdpException 抛出异常
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 文件上传回调方法——成功onSuccess
        List<String> paramS = new ArrayList<>();
        // Parameter names of the generated success callback; the el_uploadSuccess template body
        // refers to res and file.
        paramS.add("res");
        paramS.add("file");
        // 文件变化回调参数
        List<String> beforeUpload = new ArrayList<>();
        beforeUpload.add("file");

        // 赋权后关闭窗口
        List<String> done = new ArrayList<>();
        done.add("done");

        // 表格设置选中行方法
        List<String> column = new ArrayList<>();
        // The single parameter is a destructuring pattern, emitted verbatim as the generated
        // method's argument list.
        column.add("{ column, columnIndex }");

        // One mutable model is shared by every template rendered in this method, so each template
        // sees only keys added before it is rendered. For example, UploadSuccess, HandlePreview
        // and HandleRemove are rendered before isUploadSize, fileSize and fileUnit exist. queryApi
        // and uploadApi are visible only to the templates rendered after they are put.
        Map<String, Object> dataMap = new HashMap<>(16);
        // 控件的唯一标识
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        // The hospital flag is set both in the template model and in the component's render
        // params. It is set only when the tenant's default data source database name is exactly
        // "master"; otherwise the key is absent rather than false.
        if ("master".equals(IDataSource.getDefaultByTenantCode(AppContextUtil.getAppInfo().getTenantId()).getDbName())) {
            dataMap.put("hospital", true);
            lcdpComponent.addRenderParam("hospital", true);
        }
        // 获取值数据源中的fileId
        String fileIdData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "FileId", Collections.singletonList("fileId"), null);
        // fileId表单控件是否绑定数据源，获取数据源的状态
        ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("fileId"));
        // referCol stays empty unless the fileId value is bound to a data source. An empty
        // referCol later skips the query method, the watch and the file-list conversion, even when
        // queryApi is configured.
        String referCol = "";
        if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)) {
            referCol = fileIdData;
            lcdpComponent.addRenderParam("isReferData", true);
            // httpApi is added to the page data only for a bound fileId.
            ctx.addData("httpApi: process.env.VUE_APP_HUSSAR_DEFAULT_API");
        }
        // referData is recorded whatever the binding status, so templates receive it even when it
        // is not a bound reference.
        lcdpComponent.addRenderParam("referData", fileIdData);
        dataMap.put("referData", fileIdData);

        // 解析数据源（为渲染密级下拉框点用）
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // The raw data configuration is serialized and reparsed to map it onto the DataSAnalysis
        // model.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

        boolean isBindData = false;
        // labelField and valueField are non-empty literals, so the inner check always passes.
        // isBindData is therefore true exactly when a datamodel is configured.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String labelField = "label";
            String valueField = "value";
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                // 数据源绑定成功
                isBindData = true;

            }
        }
        dataMap.put("isBindData", isBindData);
        dataMap.put("strategy", ctx.getStrategy());
        //------------以下渲染组件所具有的方法----------------------------
        // el_uploadSuccess（图片上传回调）
        ctx.addMethod(lcdpComponent.getInstanceKey() + "UploadSuccess", paramS, RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/el_uploadSuccess.ftl", dataMap));
        // el_handlePreview（图片预览方法）
        ctx.addMethod(lcdpComponent.getInstanceKey() + "HandlePreview", RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/el_handlePreview.ftl", dataMap));
        // el_handleRemove（图片删除方法）
        ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleRemove", RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/el_handleRemove.ftl", dataMap));

        // 上传前判断大小是否超出文件限制大小
        dataMap.put("isUploadSize", lcdpComponent.getProps().get("isUploadSize"));
        // toString() requires the fileUploadSize prop to be present; a missing value throws
        // NullPointerException here and stops generation of this component.
        dataMap.put("fileSize", lcdpComponent.getProps().get("fileUploadSize").toString());
        // 大小单位
        dataMap.put("fileUnit", lcdpComponent.getProps().get("fileUploadUnit"));
        // 渲染上传前的方法
        ctx.addMethod(lcdpComponent.getInstanceKey() + "BeforeUpload", Collections.singletonList("file"), RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/el_beforeUpload.ftl", dataMap));
        // 若查询api有值，渲染组件查询方法
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("queryApi")) && ToolUtil.isNotEmpty(referCol)) {
            // This branch also needs referCol, so queryApi alone does not generate the query
            // method.
            String queryApi = String.valueOf(lcdpComponent.getProps().get("queryApi"));
            dataMap.put("queryApi", queryApi);
            // 渲染组件查询方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ImgQuery", Collections.singletonList("fileId"), RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/el_singleImgUpload_query.ftl", dataMap));

            // The same request import can also be added in the uploadApi branch below, so both
            // branches may request it for one component.
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            // 渲染监听
            ctx.addWatch('\'' + referCol + '\'', Collections.singletonList("newVal"), RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/el_singleImgUpload_watch.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FileListConvert", RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgUpload_fileListConvert.ftl", dataMap));
        }
        // uploadApi is put into dataMap only when the prop is non-empty, so the confirm template
        // and later templates see it. The UploadApi data entry in renderData falls back to the
        // base API with an empty suffix.
        String uploadApi = "";
        // 渲染确定上传
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("uploadApi"))) {
            uploadApi = String.valueOf(lcdpComponent.getProps().get("uploadApi"));
            dataMap.put("uploadApi", uploadApi);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_ConfirmUpload", RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgUpload_confirm.ftl", dataMap));
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        }
        // The setUpSecurityLevel prop has three outcomes. Absent or empty gives neither method
        // set. true gives the dialog close, cancel and cell-activation methods. false gives only
        // _UploadAuto. The cast below requires a Boolean value.
        boolean hasSetUpSecurityLevel = ToolUtil.isNotEmpty(lcdpComponent.getProps().get("setUpSecurityLevel"));
        // This is put even when the prop is absent, so the change template then sees a null value.
        dataMap.put("setUpSecurityLevel",lcdpComponent.getProps().get("setUpSecurityLevel"));
        // The change handler is generated in every case, whatever the security-level setting.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "_UploadChange", beforeUpload, RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgUpload_change.ftl", dataMap));

        // 渲染赋权方法
        //若属性为true则生成对应代码
        if (hasSetUpSecurityLevel && (boolean) lcdpComponent.getProps().get("setUpSecurityLevel") ) {
            // These three methods back the security-level dialog declared in renderData
            // (ShowClose, degreeList, EditRules).
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_Close", done, RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgUpload_dialogClose.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_CancelUpload", RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgUpload_cancel.ftl", dataMap));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_ActiveCellMethod", column, RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgUpload_activeMethod.ftl", dataMap));
        } else if (hasSetUpSecurityLevel) {
            //若属性为false则生成对应代码
            List<String> param = new ArrayList<>();
            param.add("param");
            // Generated when the security-level prop is explicitly false: upload proceeds without
            // the dialog.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "_UploadAuto", param, RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgUpload_no_security.ftl", dataMap));
        }
    }

    /**
     * 渲染弹窗内所有下拉框的数据
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @throws Exception 异常
     */
    @SuppressWarnings({"checkstyle:MagicNumber", "checkstyle:AvoidNestedBlocks"})
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The data configuration is parsed again here, independently of renderMethod.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        // ComponentReference就是用来获取表单组件的字段的
        ComponentReference componentReference = null;
        // 判断是否为密级字典数据源
        boolean secretParams = ToolUtil.isNotEmpty(dataSModelAnalysis) && ToolUtil.isNotEmpty(dataSModelAnalysis.getDataModelId())
                && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel().getDictType()) && "security_level".equals(dataSAnalysis.getDatamodel().getDictType())
                && DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId());
        // The raw JSON path datamodel.condition.params.paramData is followed only when the model
        // is the dictionary category with dictType security_level. Any missing step or
        // non-JSONObject node along the path throws here.
        if (secretParams) {
            JSONObject datamodel = (JSONObject) lcdpComponent.getDatas().get("datamodel");
            JSONObject condition = (JSONObject) datamodel.get("condition");
            JSONObject params = (JSONObject) condition.get("params");
            componentReference = JSON.parseObject(JSON.toJSONString(params.get("paramData")), ComponentReference.class);
        }
        // With a datamodel configured, the inner branch always runs because the field names are
        // literals, so FileSecretOptionLoad is defined in both outer branches.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String labelField = "label";
            String valueField = "value";
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                Map<String, Object> selectMap = new HashMap<>();
                // Both stay empty unless the model id resolves to a data model base, and then no
                // API import is added.
                String apiFileName = "";
                String apiFilePath = "";
                // 接口
                String operationName = "hussarQuery";
                // 模型
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // 模型存在时获取接口文件名及引入路径
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);

                }

                // The import is added only when an import path was found; the file name alone is
                // not enough.
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }

                // 自定义字典
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    // Dictionary models use the category's own import method. Other models append
                    // the selection condition to hussarQuery; for example, selectCondition "ById"
                    // yields "hussarQueryById".
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                } else {
                    // 通用模型
                    DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // The query attributes and checks are computed only for non-dictionary
                            // models that have query conditions. Otherwise the template receives
                            // no queryAttr or queryCheck keys.
                            selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    // 查询方法
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                        if (ToolUtil.isNotEmpty(querySelectionName)) {
                            operationName = operationName + querySelectionName;
                        }
                    }
                }
                // Stays empty unless the dictType is security_level.
                String renderValue = "";
                // 密级特殊处理
                if ("security_level".equals(dataSModelAnalysis.getDictType())) {
                    // 取关联组件的渲染值
                    renderValue = componentReference == null ? "" : Optional.ofNullable(DataConfigUtil.getDataConfigValue(ctx, componentReference)).orElseGet(ComponentData::new).getRenderValue();
                    // security_level overrides any operation name chosen above. The referenced
                    // component's render value is used only when componentReference was parsed;
                    // otherwise it is "". When the config lookup returns null, the render value of
                    // a new ComponentData is used. A null app info is replaced by a new
                    // FormDesignAppInfo before its tenant id is compared.
                    operationName = DataConfigConstant.CommonModelCategory.DICT_SECURITY_LEVEL.getImportMethod();
                    // 租户为000000时标识为0，否则为1
                    selectMap.put("isMaster", "000000".equals(Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getTenantId()) ? 0 : 1);
                }
                // 关联组件的渲染值
                selectMap.put("dictInstanceKey", renderValue);
                // 接口文件名
                selectMap.put("importName", apiFileName);
                // 接口名
                selectMap.put("importMethod", operationName);
                // 字典类型
                selectMap.put("dictType", dataSAnalysis.getDatamodel().getDictType());
                selectMap.put("instanceKey", lcdpComponent.getInstanceKey());
                selectMap.put("label", labelField);
                selectMap.put("value", valueField);
                // putAll runs last, so a render param with the same name replaces keys set above,
                // such as instanceKey, label or value. It also carries hospital, isReferData and
                // referData from renderMethod into this template.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                ctx.addMethod(lcdpComponent.getInstanceKey() + "FileSecretOptionLoad", RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgSecretOptionLoadMethod.ftl", selectMap));

            }
            // 数据源为空
        } else {
            // Without a datamodel, a separate template defines the loader, and its only input is
            // the instance key.
            Map<String, Object> params = new HashMap<>();
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FileSecretOptionLoad", RenderUtil.renderTemplate("/template/elementui/element/singleImgUpload/singleImgSecretOptionLoadMethodNullSecret.ftl", params));
        }
        // The mounted hook calls the loader on CodePrefix._SELF for every component. This works
        // because one of the two branches above always defines FileSecretOptionLoad.
        ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "FileSecretOptionLoad();");
    }

}
