/*
 * Reads a component's show-config entries from its datas map under a given key and turns them into
 * ShowConfigItemInfo objects for code generation. getReplaceDataInfo converts the raw JSON array
 * into typed ShowConfigAnalysis objects. handlerShowConfigs then maps each analysis to one item,
 * filling the import name, query attributes, field names, a derived method name and mapping
 * relations. Both methods share a FileMappingService that is fetched from the Spring context when
 * the class is initialized.
 */
package com.garnedor.speedcode.elementui.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.elementui.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.List;

/**
 * 替换数据工具类
 *
 */
public class ReplaceDataUtil {

    /**
     * Looked up once, during static initialization through SpringUtil, so the Spring context must
     * be ready before this class is first touched.
     */
    private static FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);


    /**
     * Returns null, not an empty list, when the entry is missing, empty or parses to no elements;
     * handlerShowConfigs iterates its argument directly, so a null result must not be passed to
     * it.
     */
    public static List<ShowConfigAnalysis> getReplaceDataInfo(LcdpComponent lcdpComponent, String editorFiled) {
        List<ShowConfigAnalysis> showConfigAnalyses = null;
        // The cast expects the value under editorFiled to be a fastjson JSONArray; any other type
        // throws ClassCastException.
        JSONArray showConfigs = (JSONArray) lcdpComponent.getDatas().get(editorFiled);
        if (ToolUtil.isNotEmpty(showConfigs)) {
            // Serializing to a string and parsing again converts the loosely typed JSON into
            // ShowConfigAnalysis instances.
            List<ShowConfigAnalysis> tempShowConfigAnalyses = JSONArray.parseArray(JSON.toJSONString(showConfigs), ShowConfigAnalysis.class);
            if (ToolUtil.isNotEmpty(tempShowConfigAnalyses)) {
                showConfigAnalyses = tempShowConfigAnalyses;
            }
        }
        return showConfigAnalyses;
    }


    /**
     * showConfigAnalyses转化为 List<ShowConfigItemInfo> showConfigItemInfo 对象
     *
     * @param ctx
     * @return 编辑项字段值查询数据方法属性值
     */
    public static List<ShowConfigItemInfo> handlerShowConfigs(Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws LcdpException {
        List<ShowConfigItemInfo> showConfigItemInfos = new ArrayList<>();
        // Each analysis yields exactly one item, added in input order, even when all its fields
        // are empty.
        for (ShowConfigAnalysis showConfigAnalysis : showConfigAnalyses) {
            ShowConfigItemInfo showConfigItemInfo = new ShowConfigItemInfo();
            String modelId = showConfigAnalysis.getDataModelId();
            if (ToolUtil.isNotEmpty(modelId)) {
                String apiFileName = fileMappingService.getFileName(modelId);
                String apiFilePath = fileMappingService.getImportPath(modelId).toLowerCase();
                // The import name is set only when both the file name and the lowercased import
                // path are non-empty; the path itself is checked but not stored on the item.
                if (ToolUtil.isNotEmpty(apiFilePath) && ToolUtil.isNotEmpty(apiFileName)) {
                    showConfigItemInfo.setImportName(apiFileName);
                }
            }
            DataSConditionAnalysis dataSConditionAnalysis = showConfigAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // QueryAttrUtil builds the query attribute text from the condition's
                // query-condition list, using ctx.
                StringBuilder queryObjectAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                showConfigItemInfo.setQueryObjectAttr(queryObjectAttr.toString());
            }
            String showField = showConfigAnalysis.getField();
            showConfigItemInfo.setTableFieldWhere(showField);
            String showRelateField = showConfigAnalysis.getRelateField();
            showConfigItemInfo.setRelateTableFieldWhere(showRelateField);
            if (ToolUtil.isNotEmpty(showConfigAnalysis.getCondition())) {
                String queryCondition = showConfigAnalysis.getCondition().getSelectCondition();
                // The method name joins field, relate field and select condition, skipping empty
                // parts. For example, "userId", "deptId" and "ByName" give "userIddeptIdByName".
                // It is set only when a condition exists.
                StringBuilder stringBuilder = new StringBuilder(64);
                if (ToolUtil.isNotEmpty(showField)) {
                    stringBuilder.append(showField);
                }
                if (ToolUtil.isNotEmpty(showRelateField)) {
                    stringBuilder.append(showRelateField);
                }
                if (ToolUtil.isNotEmpty(queryCondition)) {
                    stringBuilder.append(queryCondition);
                }
                // When all three parts are empty, the name falls back to "ShowConfig", so a
                // present condition never yields an empty method name.
                if (stringBuilder.length() <= 0) {
                    stringBuilder = new StringBuilder("ShowConfig");
                }
                showConfigItemInfo.setImportMethod(stringBuilder.toString());
            }

            List<ShowConfigMappingAnalysis> showConfigMappingAnalyses = showConfigAnalysis.getRelations();
            // Relations are copied only when non-empty; otherwise the item keeps whatever default
            // it has.
            if (ToolUtil.isNotEmpty(showConfigMappingAnalyses)) {
                showConfigItemInfo.setMappingRelates(showConfigMappingAnalyses);
            }
            showConfigItemInfos.add(showConfigItemInfo);
        }
        return showConfigItemInfos;
    }
}
