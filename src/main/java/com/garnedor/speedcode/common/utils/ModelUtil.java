/*
 * Data-model helpers. One resolves an operation's name from a model id. The other flattens query
 * rows that carry "baseResult" and "aggregateResult" parts into single maps.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelUtil {
    /**
     * Returns an empty string for an empty model id or an unknown model. Otherwise the lookup of
     * the operation id is delegated to the model.
     */
    public static String getOperationNameById(String dataModelId, String operationId) throws IOException, LcdpException {
        if (ToolUtil.isEmpty(dataModelId)) {
            return "";
        }
        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
        if (null == dataModelBase) {
            return "";
        }
        return dataModelBase.getOperationNameById(operationId);
    }

    /**
     * Merges each row's aggregateResult into its baseResult, and aggregate keys overwrite base
     * keys of the same name. For example, {baseResult:{a:1}, aggregateResult:{sum:5}} becomes
     * {a:1, sum:5}. Empty rows are skipped, and a null or empty input list gives an empty list.
     */
    public static List<Map> transQueryList(List<Map> list) {
        List<Map> newList = new ArrayList<>();
        if (ToolUtil.isNotEmpty(list)) {
            for (Map map : list) {
                Map baseResult = new HashMap();
                if (ToolUtil.isNotEmpty(map)) {
                    if (ToolUtil.isNotEmpty(map.get("baseResult"))) {
                        // The JSON round-trip builds a new Map, so putAll below does not alter the
                        // source row. A row without baseResult starts from an empty map.
                        baseResult = JSONObject.parseObject(JSONObject.toJSONString(map.get("baseResult")), Map.class);
                    }
                    // The cast requires aggregateResult to be a Map or absent.
                    Map aggregateResult = (Map) map.get("aggregateResult");
                    if (ToolUtil.isNotEmpty(aggregateResult)) {
                        baseResult.putAll(aggregateResult);
                    }
                    newList.add(baseResult);
                }
            }
        }
        return newList;
    }
}
