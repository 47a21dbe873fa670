/*
 * Generates code for an enhanced checkbox group. It registers the component's template and render
 * params, declares an options data entry and decides which data property the selection binds to.
 * It then builds an "OptionLoad" method that queries the options through a data model when label
 * and value fields are mapped, and calls it from the mounted hook. Without that mapping it adds an
 * empty OptionLoad method instead, so the name is always defined. The render params set in visit
 * and renderData are merged into the option-load template params through getRenderParamsToBind.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;
import com.garnedor.speedcode.elementui.utils.EventUtil;
import com.garnedor.speedcode.elementui.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 复选框组增加版访问者
 */
public class CheckBoxGroupPlusVisitor implements VoidVisitor {

    /**
     * 文件映射服务
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * renderData must run before renderOptionLoad, because the bindData param it sets is later
     * merged into the option-load template params.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/checkBoxGroupPlus/el-checkBoxGroupPlus.ftl");

        lcdpComponent.addRenderParam("styleType", lcdpComponent.getProps().get("styleType"));
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());


        renderData(lcdpComponent, ctx);
        renderOptionLoad(lcdpComponent, ctx);
    }


    /**
     * 渲染数据
     *
     * @param lcdpComponent 组件
     * @param ctx           ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 是否为set类型绑定
        String referCol = ComponentBindUtil.getSetReferenceCol(lcdpComponent, ctx);
        // options
        ctx.addData(lcdpComponent.getInstanceKey() + "Options: " + lcdpComponent.getProps().get("options"));
        // The shared set-reference column is used only when one exists and the component is not
        // also a get-reference; otherwise the component binds to its own "<instanceKey>Data".
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            // 绑定相同的数据（set类型）,父子表单（br和select）
            lcdpComponent.addRenderParam("bindData", referCol);
        } else {
            // data
            lcdpComponent.addRenderParam("bindData", lcdpComponent.getInstanceKey() + "Data");
            // The data entry is declared only when the component is not a set-reference; for
            // example, key "cb1" adds "cb1Data: [] ,".
            if (!ComponentBindUtil.isSetReference(lcdpComponent)) {
                ctx.addData(lcdpComponent.getInstanceKey() + "Data: [] ,");
            }
        }
    }

    /**
     * 获取选项
     *
     * @param lcdpComponent 组件
     * @param ctx           Ctx
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 数据源
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // 数据模型
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        // 判断配置选择项属性信息内是否绑定了数据，是否通过接口进行自动渲染选择项数据
        // 默认配置是没有数据
        boolean isBindData = false;
        // With no data model, isBindData stays false and only the empty OptionLoad method is
        // added.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            // 查询条件
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            // 多选项所有数据
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            // 获取数据接受对象
            String labelField = "";
            String valueField = "";
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                // value 多个
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                    // 最终 value数据列表
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    // Fields are recognized by the last element of dataItemPath. If several fields
                    // end in "label" or "value", the last one seen across all map entries, in
                    // iteration order, wins.
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath)) {
                            if ("label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath)) {
                            if ("value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
            }
            // Both a label field and a value field are required; if only one is found, no query
            // method is generated.
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                isBindData = true;
                // 参数
                Map<String, Object> selectMap = new HashMap<>();

                // The base operation is "query", extended by the select condition below; for
                // example, "ByType" gives "queryByType".
                String operationName = "query";
                // 当前组件ID
                String dataSelectId = lcdpComponent.getInstanceKey();
                // 导入
                String apiFileName = "";
                String apiFilePath = "";
                // 确定导入方法
                String dataModelId = dataSModelAnalysis.getDataModelId();
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    // Both the file name and the lowercased import path come from the file mapping
                    // service; they stay empty when no data model id is set.
                    apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
                }
                // 获取查询对象属性
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                    // queryAttr and queryCheck are added only for a non-empty condition list;
                    // queryCheck uses apiFileName, which may still be empty here.
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }

                }
                // 查询条件的查询名称
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
                // 导入
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    // The import is added only for a non-empty path, while importName is put into
                    // the params below even when it is empty.
                    EventUtil.addCtxImport(ctx, apiFilePath);
                }
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                selectMap.put("insOption", dataSelectId + "Options");
                selectMap.put("label", labelField);
                selectMap.put("value", valueField);
                // Render params are merged last, so any render param with the same key as an entry
                // above, such as "label", replaces that entry. The method is rendered with the
                // radio-group option-load template.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                // 数据切换
                ctx.addMethod(
                        lcdpComponent.getInstanceKey() + "OptionLoad",
                        RenderUtil.renderTemplate("/template/elementui/element/radioGroup/radio_optionLoadMethod.ftl", selectMap)
                );
                // The mounted hook calls the generated method, prefixed by CodePrefix._THIS, as
                // soon as the component mounts.
                ctx.addMounted(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + "OptionLoad();");

            }
        }
        if (!isBindData) {
            // An empty body keeps the OptionLoad method name defined when no data binding is
            // configured.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", "");
        }
    }
}
