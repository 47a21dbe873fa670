/*
 * Helpers for reading database metadata. getQuerySqlObject picks the query set for the database
 * type from a bundled JSON resource. dealTableResultMap and dealFieldResultMap turn result-set
 * rows into TableInfo and TableField lists. concatColumnsToTablesWithFilter then attaches each
 * field to the table of the same name. The row readers go by column position, so the queries they
 * consume must return columns in the order those methods read them. filterString only logs
 * comments wholly wrapped in quotes and passes every comment through unchanged.
 */
package com.garnedor.speedcode.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.config.DataSourceConfig;
import com.garnedor.speedcode.datasource.config.querysql.QuerySqlModel;
import com.garnedor.speedcode.datasource.model.TableField;
import com.garnedor.speedcode.datasource.model.TableInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库表及字段查询公共方法
 *
 */
public class SqlPublicMethodUtil {
    /**
     * 非法注释正则(被双引号包裹)
     */
    private static final Pattern REGEXP_IDENTIFIER = Pattern.compile("^(\\\".*\\\")$");

    private static final Logger LOGGER = LoggerFactory.getLogger(SqlPublicMethodUtil.class);



    /**
     * 数据库对应的sql语句
     *
     * @param dataSourceConfig 数据源content
     * @param isExport 是否为导出
     * @return QuerySqlModel
     */
    public static QuerySqlModel getQuerySqlObject(DataSourceConfig dataSourceConfig, boolean isExport) {
        String url = dataSourceConfig.getUrl();
        // Without a URL no query set is loaded and the caller gets null.
        if (ToolUtil.isEmpty(url)) {
            return null;
        }
        String name = "";
        if (isExport){
            name = "/sysTableQuery.json";
        }else{
            name = "/tableQuery.json";
        }
        // Both resources are read from the classpath root; the export flag only chooses which file
        // is read.
        InputStream inputStream = SqlPublicMethodUtil.class.getResourceAsStream(name);
        assert inputStream != null;
        String result;
        // try-with-resources closes the stream once the whole resource has been read as UTF-8. A
        // read failure is rethrown as an unchecked exception.
        try (InputStream stream = inputStream) {
            result = IOUtils.toString(stream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The JSON is a map keyed by database type, and the entry for the configured custom type
        // is returned. A type with no entry yields null.
        Map<String, QuerySqlModel> querySqlModelMap = JSON.parseObject(result, new TypeReference<HashMap<String, QuerySqlModel>>() {
        });
        return querySqlModelMap.get(dataSourceConfig.getDbTypeCustom());
    }

    /**
     * 对字段数据进行转换
     *
     * @param fieldInfo         表字段
     * @param fieldResultSet    表字段结果集
     * @throws SQLException SQLException
     */
    public static void dealFieldResultMap(List<TableField> fieldInfo, ResultSet fieldResultSet) throws SQLException {
        if (null != fieldResultSet) {
            while (fieldResultSet.next()) {
                TableField tableField = new TableField();
                // Column positions are fixed: 1 is the table name, 2 the field name, 3 the
                // comment, 4 the type and 5 the primary-key marker.
                String fieldName = fieldResultSet.getString(2);
                //过滤已删除的 sys.dropped 字段
                if (!fieldName.startsWith("........sys.dropped.")) {
                    String tableName = fieldResultSet.getString(1);
                    tableField.setTableName(tableName);
                    tableField.setName(fieldName);
                    tableField.setComment(filterString(tableName, fieldName, fieldResultSet.getString(3)));
                    tableField.setType(fieldResultSet.getString(4));
                    tableField.setPrimarys(fieldResultSet.getString(5));
                    fieldInfo.add(tableField);
                }
            }
        }
    }

    /**
     * 对表数据数据获取
     *
     * @param tableInfoList     表
     * @param tableResultSet    表结果集
     * @param isExport          是否为导出
     * @throws SQLException SQLException
     */
    public static void dealTableResultMap(List<TableInfo> tableInfoList, ResultSet tableResultSet, boolean isExport) throws SQLException {
        if (null != tableResultSet) {
            while (tableResultSet.next()) {
                TableInfo tableInfo = new TableInfo();
                tableInfo.setName(tableResultSet.getString(1));
                tableInfo.setComment(tableResultSet.getString(2));
                String type = tableResultSet.getString(3);
                tableInfo.setType(type);
                // Any type other than BASE_TABLE, compared ignoring case, marks the row as a view.
                tableInfo.setView(!"BASE_TABLE".equalsIgnoreCase(type));
                // View SQL is read from column 4 only outside export, so export queries need not
                // return that column.
                if (tableInfo.isView() && !isExport) {
                    String viewSql = tableResultSet.getString(4);
                    //如果包含;,进行替换 类似 select * from module;
                    if (viewSql.contains(";")) {
                        // Every semicolon is removed, not just a trailing one, so "select * from
                        // module;" becomes "select * from module".
                        viewSql = viewSql.replaceAll(";", "");
                    }
                    tableInfo.setViewSql(viewSql);
                }
                tableInfoList.add(tableInfo);

            }
        }
    }

    /**
     * 将字段信息填充到表中
     *
     * @param tableList     表
     * @param columnList    字段
     */
    public static List<TableInfo> concatColumnsToTablesWithFilter(List<TableInfo> tableList, List<TableField> columnList) {
        // Every column is compared with every table by exact, case-sensitive name. A column is
        // added to each table it matches, and a column that matches no table is left out of the
        // result.
        for (TableField column : columnList) {
            String tableName_col = column.getTableName();
            for (TableInfo table : tableList) {
                String tableName_tab = table.getName();
                if (tableName_col.equals(tableName_tab)) {
                    if (null != table.getFields()) {
                        String columnName = column.getName();
                        column.setName(columnName);
                        column.setRealName(columnName);
                        table.getFields().add(column);
                    } else {
                        List<TableField> fieldList = new ArrayList<>();
                        String columnName = column.getName();
                        column.setName(columnName);
                        column.setRealName(columnName);
                        fieldList.add(column);
                        table.setFields(fieldList);
                    }
                }
            }
        }
        return tableList;
    }

    /**
     * Returns the comment unchanged in every case; it only logs when the comment looks malformed.
     */
    public static String filterString(String tableName, String fieldName, String comment) {
        if (ToolUtil.isNotEmpty(comment)){
            // Matches a comment wholly wrapped in double quotes, such as "\"id\"", which is logged
            // as an error.
            if (REGEXP_IDENTIFIER.matcher(comment).matches()) {
                LOGGER.error("表："+tableName+"的列:"+ fieldName+"注释:"+comment+" 不规范");
            }
        }
        return comment;
    }
}
