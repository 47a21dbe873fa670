/*
 * Looks up column definitions of a table component, stored in its props as JSON arrays under one
 * or more column-type keys. The id, field and list lookups parse each array fresh into
 * TableOptColsAnalysis objects. getCols then flattens grouped (merged-header) columns into their
 * leaf columns, which are scanned in the order of colTypeList. getRealAllTableFieldArray and
 * getAllCols flatten the raw JSON instead, keeping the original objects and deciding by the
 * isParent flag. getMaxRowSpan reads rowspan values from a column array.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格字段公共方法
 */
public class TableFieldUtil {
    private TableFieldUtil() {

    }

    /**
     * 根据id获取列名
     *
     * @param id           字段唯一标识
     * @param colTypeList  列类型
     * @param lcdpComponent 表格组件
     * @return
     */
    public static String getTableFieldById(String id, List<String> colTypeList, LcdpComponent lcdpComponent) {
        // Column types are searched in list order, and the first leaf whose id matches wins, even
        // if later types also match.
        for (String colType : colTypeList) {
            JSONArray colsJSONArray = (JSONArray) lcdpComponent.getProps().get(colType);
            // 掉用表格公共方法，获取真正字段数组（合并列，不处理）
            List<TableOptColsAnalysis> realCols = new ArrayList<>();
            // An empty id or a missing array skips that type, so an empty id always leads to an
            // empty string.
            if (ToolUtil.isNotEmpty(colsJSONArray) && ToolUtil.isNotEmpty(id)) {
                // 得到最外层表格字段对象
                List<TableOptColsAnalysis> listOptColsAnalyses = JSONObject.parseArray(colsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                // 获取表格真正字段对象数组
                getCols(listOptColsAnalyses, realCols);
                for (TableOptColsAnalysis realCol : realCols) {
                    if (id.equals(realCol.getId())) {
                        return realCol.getField();
                    }
                }
            }
        }
        // An empty string means no leaf column in any listed type had the given id.
        return "";
    }

    /**
     * 根据字段名获取字段类型,默认string
     *
     * @param field        字段名
     * @param colTypeList  列类型
     * @param lcdpComponent 表格组件
     * @return
     */
    public static String getTableFieldTypeByField(String field, List<String> colTypeList, LcdpComponent lcdpComponent) {
        for (String colType : colTypeList) {
            JSONArray colsJSONArray = (JSONArray) lcdpComponent.getProps().get(colType);
            // 掉用表格公共方法，获取真正字段数组（合并列，不处理）
            List<TableOptColsAnalysis> realCols = new ArrayList<>();
            // Looks up a leaf column by its field name and returns its data type from the first
            // match.
            if (ToolUtil.isNotEmpty(colsJSONArray) && ToolUtil.isNotEmpty(field)) {
                // 得到最外层表格字段对象
                List<TableOptColsAnalysis> listOptColsAnalyses = JSONObject.parseArray(colsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                // 获取表格真正字段对象数组
                getCols(listOptColsAnalyses, realCols);
                for (TableOptColsAnalysis realCol : realCols) {
                    if (field.equals(realCol.getField())) {
                        return realCol.getDataType();
                    }
                }
            }
        }
        // With no match, the STRING data type value is returned, so callers always get a type.
        return ComponentData.DataTypeEnum.STRING.getValue();
    }

    /**
     * Compares the argument with each leaf column's field, not its id, and returns the whole
     * column object. Returns null when nothing matches.
     */
    public static TableOptColsAnalysis getTableFieldInfoById(String id, List<String> colTypeList, LcdpComponent lcdpComponent) {
        for (String colType : colTypeList) {
            JSONArray colsJSONArray = (JSONArray) lcdpComponent.getProps().get(colType);
            // 掉用表格公共方法，获取真正字段数组（合并列，不处理）
            List<TableOptColsAnalysis> realCols = new ArrayList<>();
            if (ToolUtil.isNotEmpty(colsJSONArray) && ToolUtil.isNotEmpty(id)) {
                // 得到最外层表格字段对象
                List<TableOptColsAnalysis> listOptColsAnalyses = JSONObject.parseArray(colsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                // 获取表格真正字段对象数组
                getCols(listOptColsAnalyses, realCols);
                for (TableOptColsAnalysis realCol : realCols) {
                    if (id.equals(realCol.getField())) {
                        return realCol;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取表格所有字段数组，真正字段（合并列，不处理）
     *
     * @param colTypeList  列类型
     * @param lcdpComponent 表格组件
     * @return
     */
    public static List<TableOptColsAnalysis> getRealAllTableFieldList(List<String> colTypeList, LcdpComponent lcdpComponent) {
        // Concatenates the leaf columns of every listed type, keeping type order. Types with no
        // array in props add nothing.
        List<TableOptColsAnalysis> realColReturn = new ArrayList<>();
        for (String colType : colTypeList) {
            List<TableOptColsAnalysis> realCols = new ArrayList<>();
            JSONArray colsJSONArray = (JSONArray) lcdpComponent.getProps().get(colType);
            if (ToolUtil.isEmpty(colsJSONArray)) {
                continue;
            }
            // 得到最外层表格字段对象
            List<TableOptColsAnalysis> listOptColsAnalyses = JSONObject.parseArray(colsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            // 获取表格真正字段对象数组（合并列不处理）
            getCols(listOptColsAnalyses, realCols);
            realColReturn.addAll(realCols);
        }
        return realColReturn;
    }

    /**
     * 取真正字段中去除合并列的字段
     *
     * @param listOptColsAnalyses 列（包括合并）
     * @param realCols            真正字段（合并列，不处理）
     */
    private static void getCols(List<TableOptColsAnalysis> listOptColsAnalyses,
                                List<TableOptColsAnalysis> realCols) {
        // A column with non-empty children is replaced by its flattened children, recursively, and
        // only childless columns are collected. For example, group A with children B and C, where
        // C has child D, yields B then D.
        for (TableOptColsAnalysis tableColsAnalysis : listOptColsAnalyses) {
            boolean isNotEmptyCol = ToolUtil.isNotEmpty(tableColsAnalysis);
            boolean isNotEmptyChildren = ToolUtil.isNotEmpty(tableColsAnalysis.getChildren());
            if (isNotEmptyCol) {
                // 判断合并列
                if (isNotEmptyChildren) { // 有值children是真正的字段
                    List<TableOptColsAnalysis> childrenCols = tableColsAnalysis.getChildren();
                    // 取真正字段中去除合并列的字段
                    getCols(childrenCols, realCols);
                } else {
                    realCols.add(tableColsAnalysis);
                }
            }
        }
    }

    /**
     * Unlike getRealAllTableFieldList, this keeps the original JSONObjects and splits groups by
     * the isParent flag.
     */
    public static JSONArray getRealAllTableFieldArray(List<String> colTypeList, LcdpComponent lcdpComponent) {
        JSONArray allCols = new JSONArray();
        for (String colType : colTypeList) {
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get(colType);
            if (ToolUtil.isNotEmpty(cols)) {
                allCols.addAll(getAllCols(cols));
            }
        }
        return allCols;
    }

    public static JSONArray getAllCols(JSONArray cols) {
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            // Only an explicit isParent of true expands children. A missing or false flag keeps
            // the column whole, even if it has children. For example, [{isParent:true,
            // children:[a, {isParent:true, children:[b]}]}, c] yields [a, b, c].
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                JSONArray allChildCols = getAllCols(colObj.getJSONArray("children"));
                for (Object childCol : allChildCols) {
                    JSONObject childColObj = (JSONObject) childCol;
                    allColumns.add(childColObj);
                }
            } else {
                allColumns.add(colObj);
            }
        }
        return allColumns;
    }


    /**
     * 获取最大行合并数
     *
     * @param optCols 操作列
     */
    public static Integer getMaxRowSpan(JSONArray optCols) {
        // Starts at 1, so an empty array, or columns without rowspan, give 1. Only the given
        // entries are checked, not nested children; rowspans 2 and 3 give 3.
        Integer maxRowspan = 1;
        for (int i = 0; i < optCols.size(); i++) { // 操作列
            JSONObject optCol = (JSONObject) optCols.get(i);
            if (!ToolUtil.isEmpty(optCol.get("rowspan"))) {
                Integer rowSpan = (Integer) optCol.get("rowspan");
                maxRowspan = Integer.max(rowSpan, maxRowspan);
            }
        }
        return maxRowspan;
    }
}
