/*
 * Generates the mobile collapse component by first writing render parameters and page data
 * entries, then registering the collapse Vue template, then optionally building an option-loading
 * method from the component's bound data model. The hidden flag, options array and bound value all
 * become data entries keyed by the instance key. The option loader is produced only when a model
 * field path ends in "name". It is added as a page method and called from the mounted hook. The
 * component's render params and the Ctx's data, methods, imports and mounted lists are the state
 * shared between the two private steps.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collapse组件的生成器
 *
 */
public class CollapseVisitor implements VoidVisitor {

    /**
     * Taken from the Spring context when the visitor is constructed; used only to turn a data
     * model id into the API file name and its mobile import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 描述:生成代码的方法
     * 1、添加渲染参数：id、bindData、isShowIcon、accordion
     * 2、添加模板：手机模板（vue）
     * 3、添加data、method、computer参数
     *
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Runs before renderOptionLoad, so every render parameter set here is already on the
        // component when renderOptionLoad copies getRenderParamsToBind into the load template.
        this.renderParamsAndData(lcdpComponent, ctx);
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/collapse/mobile_collapse.ftl");
        this.renderOptionLoad(lcdpComponent, ctx);
    }

    /**
     * Data entries are written as object-literal fragments with a trailing comma and prefixed by
     * the instance key, so two collapses do not clash; for instance key "collapse1" with no props
     * set, the entries are "collapse1CollapseHidden: false," and "collapse1CollapseOptions: [],".
     */
    private void renderParamsAndData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        String id = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id", id);
        Map<String, Object> props = lcdpComponent.getProps();
        // 添加隐藏绑定
        Object hidden = props.get("hidden");
        if (ToolUtil.isNotEmpty(hidden)) {
            // The hidden prop is inserted as raw text, so whatever it holds, a literal or an
            // expression, becomes the initial value verbatim.
            ctx.addData(id + "CollapseHidden:" + hidden.toString() + ",");
        } else {
            ctx.addData(id + "CollapseHidden: false,");
        }
        // 添加显示图标的渲染值
        Object isShowIcon = props.get("isShowIcon");
        // Only the exact string "true" enables icons; any other value leaves the isShowIcon param
        // unset rather than false.
        if (ToolUtil.isNotEmpty(isShowIcon) && "true".equals(isShowIcon.toString())) {
            lcdpComponent.addRenderParam("isShowIcon", true);
        }
        // 添加折叠选项数据绑定
        Object options = props.get("options");
        // A non-empty options value is pasted in unchanged as a script literal, so it must already
        // be valid array syntax; otherwise an empty array is used.
        if (ToolUtil.isNotEmpty(options) && !"".equals(options.toString())) {
            ctx.addData(id + "CollapseOptions: " + options.toString() + ",");
        } else {
            ctx.addData(id + "CollapseOptions: [],");
        }
        // 添加手风琴显示效果渲染值
        Object accordion = props.get("accordion");
        String defaultValue = "";
        // The default bound value depends on mode: a quoted empty string when accordion is "true",
        // matching a single active panel name, and an empty array otherwise, matching a list of
        // active names.
        if (ToolUtil.isNotEmpty(accordion) && "true".equals(accordion.toString())) {
            lcdpComponent.addRenderParam("accordion", true);
            defaultValue = "''";
        } else {
            defaultValue = "[]";
        }
        // Builds the data or computed entry for the bound value with the _DATA suffix and the
        // default chosen above; the returned text becomes the template's bindData.
        String valueData = RenderVModelUtil
                .renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, defaultValue);
        lcdpComponent.addRenderParam("bindData", valueData);
    }

    /**
     * 渲染折叠选项加载方法
     *
     * @param lcdpComponent lcdp组件
     * @param ctx           ctx
     * @throws LcdpException 公共异常
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Serialising and reparsing the component's datas converts the untyped structure into a
        // DataSAnalysis; keys that do not match its properties are dropped.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        //判断数据模型是否绑定
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            String contentField = "";
            String disabledField = "";
            String iconField = "";
            String isLinkField = "";
            String labelField = "";
            String valueField = "";
            String titleField = "";
            String nameField = "";
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                // Every field in every group is checked against the last segment of its
                // dataItemPath, so a later field with the same final segment overwrites an earlier
                // one; a field whose path is [items, title] sets titleField to that field's name.
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath) && "name".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            nameField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "title".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            titleField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            valueField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            labelField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "icon".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            iconField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "disabled".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            disabledField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "isLink".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            isLinkField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "content".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            contentField = dataSFieldAnalysis.getFieldName();
                        }
                    }
                }

            }
            // The name field is required; if no path ends in "name", no load method or mounted
            // call is produced even when other fields matched.
            if (ToolUtil.isNotEmpty(nameField)) {
                Map<String, Object> selectMap = new HashMap<>();
                // The API method name is "hussarQuery" plus any select condition name, so a
                // condition named "ByStatus" gives "hussarQueryByStatus".
                String operationName = "hussarQuery";
                String dataSelectId = lcdpComponent.getInstanceKey();
                String apiFileName = "";
                String apiFilePath = "";
                //数据模型ID
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // With no model id the file name and path stay empty, so no import is added and
                // importName is passed as an empty string.
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    apiFileName = this.fileMappingService.getFileName(dataModelId);
                    apiFilePath = this.fileMappingService.getMobileImportPath(dataModelId);
                }
                // Query attributes and the required-field check are only put into the map when a
                // condition list exists, so the template must treat both keys as optional.
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        //拼装请求参数
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        //查询条件是否必填校验
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis)
                        ? dataSConditionAnalysis.getSelectCondition() : null;
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName += querySelectionName;
                }
                // 添加api导入模板
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                //api导入名称
                selectMap.put("importName", apiFileName);
                //api方法名称
                selectMap.put("importMethod", operationName);
                //组件id
                selectMap.put("id", dataSelectId);
                //名称字段
                selectMap.put("nameField", nameField);
                // Optional field mappings are only put into the map when a matching field was
                // found, so the template can test each key's presence.
                if (ToolUtil.isNotEmpty(titleField) && !"".equals(titleField)) {
                    selectMap.put("title", titleField);
                }
                if (ToolUtil.isNotEmpty(valueField) && !"".equals(valueField)) {
                    selectMap.put("value", valueField);
                }
                if (ToolUtil.isNotEmpty(labelField) && !"".equals(labelField)) {
                    selectMap.put("label", labelField);
                }
                if (ToolUtil.isNotEmpty(iconField) && !"".equals(iconField)) {
                    selectMap.put("icon", iconField);
                }
                if (ToolUtil.isNotEmpty(disabledField) && !"".equals(disabledField)) {
                    selectMap.put("disabled", disabledField);
                }
                if (ToolUtil.isNotEmpty(isLinkField) && !"".equals(isLinkField)) {
                    selectMap.put("isLink", isLinkField);
                }
                if (ToolUtil.isNotEmpty(contentField) && !"".equals(contentField)) {
                    selectMap.put("content", contentField);
                }
                // putAll runs last, so any bound render parameter sharing a key such as "id" or
                // "title" overwrites the value set above.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                // The method name instanceKey + "CollapseOptionLoad" must stay identical to the
                // call added to the mounted hook below; dataSelectId is the same instance key.
                ctx.addMethod(lcdpComponent.getInstanceKey() + "CollapseOptionLoad", RenderUtil
                        .renderTemplate("/template/mobileui/vant/collapse/vant_optionLoad.ftl", selectMap));
                ctx.addMounted(CodePrefix._SELF.getType() + dataSelectId + "CollapseOptionLoad();");
            }
        }
    }
}
