/*
 * Generates the mobile button-group component. visit first registers the group template. It then
 * fills render parameters and page data from the component props, and adds a data-loading method
 * when the data model and style call for it. Last, it adds a per-instance click handler and one
 * shared format method. Generated data entries and method names are prefixed with the instance
 * key, so several button groups on a page stay separate, except for the shared format method. The
 * click and format templates are built from the component's bind render params, which are read
 * only after the earlier steps have run.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ButtonGroupVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when the visitor is created. It is used only in
     * renderSpanListLoad, to turn a data model id into the api file name and its mobile import
     * path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 模板注册
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/buttonGroup/button_group.ftl");

        // 属性绑定
        renderBindData(lcdpComponent, ctx);

        // 原带数据
        renderDataAndParams(lcdpComponent, ctx);


        // click函数渲染
        renderCheckedMethods(lcdpComponent, ctx);

        // 格式化函数渲染
        renderFormatMethods(lcdpComponent, ctx);
    }

    /**
     * 渲染绑定数据属性
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     * @throws Exception
     */
    private void renderBindData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Builds the v-model expression for the component's bound data item with the _DATA suffix.
        // The template receives it as bindData.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                null, null);
        // 赋值
        lcdpComponent.addRenderParam("bindData", valueData);
        //获取勾选值卡片
        Object spanList = lcdpComponent.getProps().get("spanList");
        // Only a non-empty spanList is written to page data, and it is left unquoted. For example,
        // key btn1 and spanList [1,2] give the entry btn1SpanList:[1,2],.
        if (ToolUtil.isNotEmpty(spanList) && !"".equals(spanList.toString())) {
            // 参数渲染
            ctx.addData(lcdpComponent.getInstanceKey() + "SpanList:" + spanList.toString() + ",");
        }
        // 渲染加载数据函数
        renderSpanListLoad(lcdpComponent, ctx);
    }

    /**
     * 渲染数据属性
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     * @throws Exception
     */
    private void renderDataAndParams(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> props = lcdpComponent.getProps();

        // The instance key prefixes every data entry below, so each button group's hidden,
        // disabled and style values stay separate in the page data.
        String id = lcdpComponent.getInstanceKey();
        // 唯一id
        lcdpComponent.addRenderParam("id", id);

        // 隐藏
        Object hidden = props.get("hidden");
        // Hidden is bound by name rather than by value. For key btn1 and hidden true, the template
        // gets hidden=btn1Hidden and the page data gets btn1Hidden: true, with the value unquoted
        // so it is read as an expression.
        if (ToolUtil.isNotEmpty(hidden) && !"".equals(hidden.toString())) {
            // 属性绑定
            lcdpComponent.addRenderParam("hidden", id + "Hidden");
            // 参数渲染
            ctx.addData(id + "Hidden: " + hidden.toString() + ",");
        }
        // 禁用
        Object disabled = props.get("disabled");
        // Disabled follows the same pattern as hidden and produces the data entry <key>Disabled.
        if (ToolUtil.isNotEmpty(disabled) && !"".equals(disabled.toString())) {
            // 属性绑定
            lcdpComponent.addRenderParam("disabled", id + "Disabled");
            // 参数渲染
            ctx.addData(id + "Disabled: " + disabled.toString() + ",");
        }

        // 选择样式
        Object useStyle = props.get("useStyle");
        // Unlike hidden and disabled, the style is written as a quoted string, and an entry is
        // added in both branches. So btn1UseStyle is defined even when no style is set, as
        // btn1UseStyle:''.
        if (ToolUtil.isNotEmpty(useStyle) && !"".equals(useStyle)) {
            // 属性绑定
            lcdpComponent.addRenderParam("useStyle", useStyle.toString());
            // 参数渲染
            ctx.addData(id + "UseStyle: '" + useStyle.toString() + "',");
        } else {
            // 参数渲染
            ctx.addData(id + "UseStyle:'',");
        }
        //仅显示已勾选项
        Object isShowCheckedOnly = props.get("isShowCheckedOnly");
        // Any present, non-empty value of this prop passes true to the template, whatever the
        // value is. When the prop is absent, the param is not set.
        if (ToolUtil.isNotEmpty(isShowCheckedOnly)) {
            // 属性绑定
            lcdpComponent.addRenderParam("isShowCheckedOnly", true);
        }


    }

    /**
     * 渲染勾选项目的加载函数
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     * @throws LcdpException
     */
    private void renderSpanListLoad(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {

        // Round-trips the raw datas through JSON to read them as a typed DataSAnalysis. When no
        // data model is configured, nothing below runs and no load method is added.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        //样式为空，或为单选/多选且能获取到id字段时，需要做接口调用
        boolean isBindData = false;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            // These three stay empty unless a mapped field or the dictionary default supplies
            // them. Empty ones are later left out of the template map.
            String idField = "";
            String contentField = "";
            String checkedField = "";
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                Set<Map.Entry<String, List<DataSFieldAnalysis>>> fieldListSet = dataSFieldAnalysisMap.entrySet();
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : fieldListSet) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();

                        // A field is matched by the last segment of its data item path. If several
                        // fields end in the same segment, the last one visited wins, because the
                        // loop overwrites the value.
                        if (ToolUtil.isNotEmpty(dataItemPath) && "id".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            idField = dataSFieldAnalysis.getFieldName();

                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "tabName".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            contentField = dataSFieldAnalysis.getFieldName();

                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "checked".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            checkedField = dataSFieldAnalysis.getFieldName();
                        }
                    }
                }
            } else {
                // When no fields are mapped, a dictionary data model falls back to value and label
                // as the id and content fields. Any other model keeps them empty.
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    idField = "value";
                    contentField = "label";
                }
            }
            Object useStyle = lcdpComponent.getProps().get("useStyle");
            // An empty or unset style always loads. "radio" and "checkbox" load only when an id
            // field was found. Any other style produces no load method.
            if (!ToolUtil.isNotEmpty(useStyle) || "".equals(useStyle.toString())) {
                isBindData = true;
            } else if (ToolUtil.isNotEmpty(useStyle) && ("radio".equals(useStyle.toString()) || "checkbox".equals(useStyle.toString()))) {
                if (ToolUtil.isNotEmpty(idField) && !"".equals(idField.toString())) {
                    isBindData = true;
                }
            }
            if (isBindData) {
                // Collects everything the button_load template needs. Keys that are never set are
                // absent from the map, not empty.
                Map<String, Object> selectMap = new HashMap<>();
                //关联接口名称
                String operationName = "hussarQuery";
                //组件id
                String dataSelectId = lcdpComponent.getInstanceKey();
                // 属性
                String apiFileName = "";
                String apiFilePath = "";
                //数据模型id
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // Without a data model id, the api file name and path stay empty. No import is
                // then added, and importName is passed as an empty string.
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    // 属性
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    // The import path is lowercased before it is stored.
                    apiFilePath = fileMappingService.getMobileImportPath(dataModelId).toLowerCase();
                }
                //查询字段相关
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                    // Query attributes and query checks are added only when the condition has a
                    // non-empty query condition list.
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        // 查询属性渲染调用 queryAttr渲染
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        // 查询属性 默认属性 queryFieldName: { type: 'like', field: 'hussar_queryFieldName', value: this.queryFieldNameData }
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    // The select condition name is appended to the base operation name; for
                    // example, condition X gives hussarQueryX.
                    operationName += querySelectionName;
                }
                // For a dictionary model, the import method from the constant replaces the name
                // built above, including any appended condition.
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                }
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    // 初始化 api 调用 import 渲染
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                // Field names are passed only when found, so the template sees missing keys for
                // fields that did not match.
                if (ToolUtil.isNotEmpty(idField)) {
                    selectMap.put("idField", idField);
                }
                if (ToolUtil.isNotEmpty(contentField)) {
                    selectMap.put("contentField", contentField);
                }
                if (ToolUtil.isNotEmpty(checkedField)) {
                    selectMap.put("checkedField", checkedField);
                }
                // 关联api名称
                selectMap.put("importName", apiFileName);
                // 关联方法名称
                selectMap.put("importMethod", operationName);
                // 组件id
                selectMap.put("ldcpId", dataSelectId);
                //字典
                selectMap.put("dictType", dataSAnalysis.getDatamodel().getDictType());
                // The generated method, named <key>ButtonGroupLoad (e.g. btn1ButtonGroupLoad),
                // takes one parameter named callback. A call to it, prefixed with the _SELF code
                // prefix, is then added to the mounted hook.
                List<String> callbacks = new ArrayList<>();
                callbacks.add("callback");
                // 关联事件渲染
                ctx.addMethod(lcdpComponent.getInstanceKey() + "ButtonGroupLoad",
                        callbacks,
                        RenderUtil.renderTemplate("/template/mobileui/vant/buttonGroup/button_load.ftl", selectMap));
                // mounted渲染
                ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ButtonGroupLoad();");

            }
        }

    }


    /**
     * 选中触发函数渲染
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderCheckedMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> selectMap = new HashMap<>();
        // Copies the component's bind render params into a new map for the click template. This
        // runs after the steps in visit that add render params.
        selectMap.putAll(lcdpComponent.getRenderParamsToBind());

        // The generated <key>buttonGroupChecked method takes index, list, disabled and useStyle,
        // in this order.
        List<String> params = new ArrayList<>();
        params.add("index");
        params.add("list");
        params.add("disabled");
        params.add("useStyle");

        // 关联事件渲染
        ctx.addMethod(lcdpComponent.getInstanceKey() + "buttonGroupChecked",
                params,
                RenderUtil.renderTemplate("/template/mobileui/vant/buttonGroup/button_group_click.ftl", selectMap));

    }

    /**
     * 格式化函数渲染
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderFormatMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> selectMap = new HashMap<>();
        selectMap.putAll(lcdpComponent.getRenderParamsToBind());

        List<String> params = new ArrayList<>();
        params.add("data");
        params.add("list");
        params.add("useStyle");
        // 判断方法列表是否已经包含buttonGroupFormat方法，包含就不重复添加
        if (!ctx.getMethods().containsKey("buttonGroupFormat")) {
            ctx.addMethod("buttonGroupFormat",

                    params,
                    RenderUtil.renderTemplate("/template/mobileui/vant/buttonGroup/button_check_format.ftl", selectMap));
        }

    }
}
