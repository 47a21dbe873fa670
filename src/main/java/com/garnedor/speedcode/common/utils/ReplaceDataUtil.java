/*
 * Turns a component's replace-data configuration into ShowConfigItemInfo objects for rendering.
 * The configuration is a JSON array stored in the component's datas under an editor field.
 * getReplaceDataInfo parses that array into ShowConfigAnalysis objects. handlerShowConfigs then
 * builds one info object per entry: it first registers the data model's API import in the context,
 * then fills fields by entry type (dictionary, organization/user, or data model). Data-model
 * entries also get query attributes, relation mappings and an import-method key built from their
 * field, relate field and where condition.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * <p>
 * 替换数据渲染工具类
 * </p>
 */
public class ReplaceDataUtil {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private ReplaceDataUtil() {

    }

    /**
     * The service is resolved once, while the class is being initialised, and every call shares
     * it.
     */
    private static FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);


    /**
     * 获取替换数据配置信息
     *
     * @param lcdpComponent    组件实体对象
     * @param editorFiled 编辑字段
     * @return
     */
    public static List<ShowConfigAnalysis> getReplaceDataInfo(LcdpComponent lcdpComponent, String editorFiled) {
        // 数据处理公共部分
        List<ShowConfigAnalysis> showConfigAnalyses = null;
        // 获取替换内容配置信息
        JSONArray showConfigs = (JSONArray) lcdpComponent.getDatas().get(editorFiled);
        // The array is converted to typed objects by a JSON string round trip. A missing field, an
        // empty array or an empty parse result all return null, not an empty list.
        if (ToolUtil.isNotEmpty(showConfigs)){
            List<ShowConfigAnalysis> tempShowConfigAnalyses = JSON.parseArray(JSON.toJSONString(showConfigs), ShowConfigAnalysis.class);
            if (ToolUtil.isNotEmpty(tempShowConfigAnalyses)) {
                showConfigAnalyses = tempShowConfigAnalyses;
            }
        }
        return showConfigAnalyses;
    }



    /**
     * 批量处理替换内容配置
     *
     * @param ctx                   渲染上下文
     * @param showConfigAnalyses 替换数据配置数组
     * @return
     * @throws LcdpException
     */
    public static List<ShowConfigItemInfo> handlerShowConfigs(Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws LcdpException, IOException {
        // The result is never null: a null or empty input gives an empty list, and otherwise there
        // is one item per entry, in input order.
        List<ShowConfigItemInfo> showConfigItemInfos = new ArrayList<>();
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            for (ShowConfigAnalysis showConfigAnalysis : showConfigAnalyses) {
                ShowConfigItemInfo showConfigItemInfo = new ShowConfigItemInfo();
                String modelId = showConfigAnalysis.getDataModelId();
                // Import info is set for every entry type before the type-specific fields, so
                // later branches may overwrite it.
                setShowConfigImportInfo(ctx, showConfigItemInfo, modelId);
                showConfigItemInfo.setTableFieldWhere(showConfigAnalysis.getField());
                String showConfigType = showConfigAnalysis.getType();
                // A CommonModel entry is filled only when its model id equals the DICT category
                // value. Any other CommonModel entry keeps only its import info and where field.
                if ("CommonModel".equals(showConfigType)) {
                    // 系统
                    if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(showConfigAnalysis.getDataModelId())) {
                        showConfigItemInfo.setCommonModelType(showConfigAnalysis.getDataModelId());
                        showConfigItemInfo.setCommonModelField(showConfigAnalysis.getDictShowField());
                        showConfigItemInfo.setDictType(showConfigAnalysis.getDictType());
                        showConfigItemInfo.setImportMethod(DataConfigConstant.CommonModelCategory.DICT.getImportMethod());
                        showConfigItemInfo.setIsConfigComplete(showConfigAnalysis.isConfigComplete());
                    }
                } else if ("OrganUser".equals(showConfigType)) {
                    // 组织 用户
                    showConfigItemInfo.setCommonModelType(showConfigAnalysis.getDataModelId());
                    showConfigItemInfo.setCommonModelField(showConfigAnalysis.getDeptOrganShowField());
                    showConfigItemInfo.setIsConfigComplete(showConfigAnalysis.isConfigComplete());
                    // Organization/user entries clear the import name, overriding any name set by
                    // setShowConfigImportInfo.
                    showConfigItemInfo.setImportName("");
                } else { // 数据模型
                    // Every type other than the two named ones, including a null type, is handled
                    // as a data model.
                    packageDataModelShowConfigInfo(ctx, showConfigAnalysis, showConfigItemInfo);
                }
                showConfigItemInfos.add(showConfigItemInfo);
            }
        }
        return showConfigItemInfos;
    }

    /**
     * 封装数据模型配置信息
     *
     * @param ctx                   渲染上下文
     * @param showConfigAnalysis 替换内容配置
     * @param showConfigItemInfo 替换数据对象信息
     * @throws LcdpException
     */
    private static void packageDataModelShowConfigInfo(Ctx ctx,
                                                       ShowConfigAnalysis showConfigAnalysis,
                                                       ShowConfigItemInfo showConfigItemInfo) throws LcdpException {
        // 设置查询条件属性
        DataSConditionAnalysis dataSConditionAnalysis = showConfigAnalysis.getCondition();
        // Query attributes are built from the condition's list only when a condition is present.
        if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
            List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
            StringBuilder queryObjectAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
            showConfigItemInfo.setQueryObjectAttr(queryObjectAttr.toString());
        }
        String showRelateField = showConfigAnalysis.getRelateField();
        showConfigItemInfo.setRelateTableFieldWhere(showRelateField);
        showConfigItemInfo.setIsConfigComplete(showConfigAnalysis.isConfigComplete());
        // The import-method key is set only when a condition exists; without one it is left unset.
        // For example, field "deptId", relate field "id" and condition "status=1" give
        // "deptIdidstatus=1".
        if (ToolUtil.isNotEmpty(showConfigAnalysis.getCondition())) {
            String queryCondition = showConfigAnalysis.getCondition().getSelectCondition();
            // 根据where条件 和 一对一关联映射字段确定唯一标识
            StringBuilder stringBuilder = new StringBuilder(64);
            // A null field is appended as an empty string, so the key never contains the text
            // "null".
            stringBuilder.append(Optional.ofNullable(showConfigAnalysis.getField()).orElse(""));
            // 加上一对一关联映射字段
            if (ToolUtil.isNotEmpty(showRelateField)) {
                stringBuilder.append(showRelateField);
            }
            // 加上where 条件
            if (ToolUtil.isNotEmpty(queryCondition)) {
                stringBuilder.append(queryCondition);
            }
            // 最终标识
            if (stringBuilder.length() > 0) {
                showConfigItemInfo.setImportMethod(stringBuilder.toString());
            } else {
                // When field, relate field and condition are all empty, the fixed key "ShowConfig"
                // is used instead of an empty string.
                showConfigItemInfo.setImportMethod("ShowConfig");
            }
        }

        List<ShowConfigMappingAnalysis> showConfigMappingAnalyses = showConfigAnalysis.getRelations();
        // Relations are copied only when non-empty; otherwise the info object's mapping stays as
        // it was.
        if (ToolUtil.isNotEmpty(showConfigMappingAnalyses)) {
            showConfigItemInfo.setMappingRelates(showConfigMappingAnalyses);
        }
    }

    /**
     * 设置替换内容配置信息，导入包名和路径
     *
     * @param ctx                   渲染上下文
     * @param showConfigItemInfo 替换数据对象信息
     * @param modelId               模型唯一标识
     * @throws LcdpException
     */
    private static void setShowConfigImportInfo(Ctx ctx, ShowConfigItemInfo showConfigItemInfo, String modelId) throws LcdpException, IOException {
        // 判断是否有modelId 和接口是否存在
        if (ToolUtil.isNotEmpty(modelId)) {
            // An import is added only when the model id is non-empty and a data model base is
            // found for it.
            if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(modelId))) {
                // 设置导入信息
                String apiFileName = fileMappingService.getFileName(modelId);
                String apiFilePath = fileMappingService.getImportPath(modelId);
                // Both the file name and the import path must be non-empty. Otherwise no import is
                // registered and the import name stays unset.
                if (ToolUtil.isNotEmpty(apiFilePath) && ToolUtil.isNotEmpty(apiFileName)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    showConfigItemInfo.setImportName(apiFileName);
                }
            }
        }
    }

}
