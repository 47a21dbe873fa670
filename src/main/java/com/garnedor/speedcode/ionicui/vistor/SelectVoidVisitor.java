/*
 * Generates page code for an Ionic select: visit registers the select template, sets the ref and
 * optional select attributes, and declares an options data variable. It then hands the bound value
 * to IonicRenderVModelUtil. renderOptionLoad turns the component's data source into a load method
 * when the source names both a label field and a value field, and calls that method in mounted.
 * Otherwise it registers an empty method with the same name, so instanceKey+OptionLoad is always
 * added to ctx.
 */
package com.garnedor.speedcode.ionicui.vistor;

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
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Select下拉框组件访问者;
 * </p>
 *
 */
public class SelectVoidVisitor implements VoidVisitor {

    /**
     * Fetched from the Spring context at construction and used only to map a data model id to an
     * API file name and import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * <p>
     * 从LCDPComponent对象中获取的Select下拉框组件配置信息，将数据和方法写入到CTX上下文中;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 首先添加html模板路径
        lcdpComponent.registerTemplatePath("template/ionicui/ionic/select/ionic_select.ftl");
        // 设置渲染参数
        // id = key
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // Attributes, reference data, bound data and the option loader are written in this order
        // into the same component and ctx. The loader copies the component's bind render params
        // into its template map last.
        renderAttrs(lcdpComponent, ctx);
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        // Declares instanceKey+Options from the raw options prop, e.g. select1Options: followed by
        // the prop text, and then renders the v-model binding.
        renderData(lcdpComponent, ctx);
        // select获取动态数据方法；
        renderOptionLoad(lcdpComponent, ctx);
    }

    /**
     * <p>
     * 渲染select基本param数据,并处理绑定列,引用数据;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     * @throws Exception 异常
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        // 设置值集合
        ctx.addData(lcdpComponent.getInstanceKey() + "Options: " + lcdpComponent.getProps().get("options"));

        // 调用方法 -- 渲染数据 当成输入框处理;
        IonicRenderVModelUtil.renderData(lcdpComponent, ctx, null, "\"\"");
    }

    /**
     * <p>
     * 渲染select属性;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 设置引用名
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // A fresh helper handles the instance attributes after ref is set. The four optional props
        // below become attributes only when non-empty, cast to String.
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);
        // 设置是否多选
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("multiple"))) {
            lcdpComponent.addAttr("multiple", (String) lcdpComponent.getProps().get("multiple"));
        }
        // 设置交互类型
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("interface"))) {
            lcdpComponent.addAttr("interface", (String) lcdpComponent.getProps().get("interface"));
        }
        // 设置确定按钮文案
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("okText"))) {
            // okText and cancelText are emitted under the kebab-case attribute names ok-text and
            // cancel-text.
            lcdpComponent.addAttr("ok-text", (String) lcdpComponent.getProps().get("okText"));
        }
        // 设置取消按钮文案
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("cancelText"))) {
            lcdpComponent.addAttr("cancel-text", (String) lcdpComponent.getProps().get("cancelText"));
        }
    }

    /**
     * <p>
     * 渲染Select获取动态数据方法;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        /*
         * 解析属性里面的数据源信息：
         * 当数据源中没有数据模型，或没有同时设置label和value字段，只写入空的加载方法
         * 当数据源中有数据模型，并设置字段，将获取数据的方法写入ctx，并在mounted中调用
         * 页面上面还是正常的一个下拉框，只是数据变成动态
         * */
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // getDatas() was converted to DataSAnalysis by serializing to JSON and parsing back. A
        // missing datamodel skips to the empty loader.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        // Stays false unless a label and value pair is found, and then triggers the empty method
        // at the end.
        boolean isBindData = false;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            String labelField = "";
            String valueField = "";
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                // Every field of every list is checked; the last element of dataItemPath must
                // equal label or value exactly, and a later match overwrites an earlier one.
                // Example: [org, label] on orgName and [org, value] on orgId give labelField
                // orgName and valueField orgId.
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap
                        .entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath
                                .size() - 1))) {
                            labelField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath
                                .size() - 1))) {
                            valueField = dataSFieldAnalysis.getFieldName();
                        }
                    }
                }
            }
            // Needs both names; with only one of them no loader is rendered.
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                // 将值写入到value当中
                isBindData = true;
                Map<String, Object> selectMap = new HashMap<>();
                // 默认的查询方式
                String operationName = "hussarQuery";
                // 业务组件实例化id
                String dataSelectId = lcdpComponent.getInstanceKey();
                // 引入的组件名
                String apiFileName = "";
                // 引入的组件名的路径
                String apiFilePath = "";
                // 数据服务id
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // With no data model id, the file name and path stay empty: no import is added,
                // and queryCheck receives an empty file name. The import path is lowercased.
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    // 引入的组件名
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    // 引入组件名的路径
                    apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
                }
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis
                            .getQueryConditionModelList();
                    // The condition keys queryAttr and queryCheck are set only for a non-empty
                    // query condition list.
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        // queryAttr
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        // 获取validate参数
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                // 页面标识
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis)
                        ? dataSConditionAnalysis.getSelectCondition() : null;
                // The select condition, if any, is appended to the default query method name; for
                // example, a condition byDept gives that name followed by byDept.
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
                // 引入组件路径
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    // Adds the API file import to the generated page only when a path was
                    // resolved.
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                // 将查询接口信息写入模板参数中
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);

                // 当前的实例化组件
                selectMap.put("insOption", dataSelectId + "Options");
                // The field names go to the template with insOption, the options variable declared
                // in renderData, e.g. select1Options.
                selectMap.put("label", labelField);
                selectMap.put("value", valueField);
                // putAll replaces any key set above that also appears among the bind render
                // params.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                // 将加载选项的方法写入ctx中
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad",
                        RenderUtil.renderTemplate("/template/ionicui/ionic/select/select_optionLoadMethod.ftl",
                                selectMap));
                // Calls the rendered loader on mount as the _THIS prefix followed by, for select1,
                // select1OptionLoad();.
                ctx.addMounted(CodePrefix._THIS.getType() +
                        lcdpComponent.getInstanceKey() + "OptionLoad" + "();");
            }
        }
        // Without a usable label and value pair, the method is still registered with an empty
        // body.
        if (!isBindData) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", "");
        }
    }

}
