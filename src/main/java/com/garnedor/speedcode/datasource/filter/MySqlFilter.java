/*
 * Collects MySQL table and column metadata for one configured database, as the Spring bean
 * "datasource.mysql". DatabaseProcessing resolves the query templates for the config and fills the
 * database name into both. It runs the table query and the column query on one connection, lets
 * SqlPublicMethodUtil map the table rows and dealFieldResultMap map the column rows, then merges
 * both lists with concatColumnsToTablesWithFilter. A config without templates, a driver-loading
 * failure or an SQL failure each end in an LcdpException.
 */
package com.garnedor.speedcode.datasource.filter;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.config.DataSourceConfig;
import com.garnedor.speedcode.datasource.config.querysql.QuerySqlModel;
import com.garnedor.speedcode.datasource.model.TableField;
import com.garnedor.speedcode.datasource.model.TableInfo;
import com.garnedor.speedcode.util.SqlPublicMethodUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * <p>
 * mysql处理配置类
 * </p>
 */
@Component(value = "datasource.mysql")
public class MySqlFilter implements DataSourceHandler {
    /**
     * <p>
     * mysql处理逻辑
     * </p>
     *
     * @param dataSourceConfig  数据源配置类
     * @param isExport          是否导出
     * @return 表信息的集合
     * @throws LcdpException 公共异常
     */
    @Override
    public List<TableInfo> DatabaseProcessing(DataSourceConfig dataSourceConfig, boolean isExport) throws LcdpException {
        List<TableInfo> tableInfoList = new ArrayList<>();
        List<TableField> fieldInfo = new ArrayList<>();
        QuerySqlModel querySqlModel = SqlPublicMethodUtil.getQuerySqlObject(dataSourceConfig,isExport);
        String tableSql = null;
        String fieldSql = null;

        // Both null guards keep replace from running on a missing model. String.replace swaps
        // every "${dbName}" as plain text, so the name is spliced into the SQL rather than bound.
        if(querySqlModel != null){
            tableSql = querySqlModel.getTableSqlTemplate().replace("${dbName}", dataSourceConfig.getDbName());
        }
        if(querySqlModel != null){
            fieldSql = querySqlModel.getFieldSqlTemplate().replace("${dbName}", dataSourceConfig.getDbName());
        }

        // A config with no templates is rejected here, with its URL, before any connection is
        // opened.
        if (ToolUtil.isEmpty(querySqlModel)){
            throw new LcdpException(LcdpExceptionEnum.NOT_SUPPORT_DATA_BASE,dataSourceConfig.getUrl());
        }
        // Both queries run before any row is mapped, and try-with-resources closes the result
        // sets, statements and connection in reverse order even when mapping throws.
        try(Connection conn = dataSourceConfig.initConn();
            PreparedStatement tablePstmts = conn.prepareStatement(tableSql);
            PreparedStatement fieldPstmts = conn.prepareStatement( fieldSql);
            //表的查询结果
            ResultSet tableResultSet = tablePstmts.executeQuery();
            //字段的查询结果
            ResultSet fieldResultSet = fieldPstmts.executeQuery();) {

            SqlPublicMethodUtil.dealTableResultMap(tableInfoList, tableResultSet, isExport);

            dealFieldResultMap(fieldInfo, fieldResultSet);
        } catch (ClassNotFoundException | SQLException exception) {
            // Driver-class and SQL failures are printed, then rethrown as NOT_FOUND_DATA_BASE with
            // the driver name.
            exception.printStackTrace();
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_DATA_BASE,dataSourceConfig.getDriverName());
        }
        return SqlPublicMethodUtil.concatColumnsToTablesWithFilter(tableInfoList, fieldInfo);
    }



    /**
     * <p>
     * 处理表字段的KeyValue
     * </p>
     *
     * @param fieldInfo 字段的集合
     * @param fieldResultSet 结果集
     * @throws SQLException 数据库异常
     */
    private static void dealFieldResultMap(List<TableField> fieldInfo, ResultSet fieldResultSet) throws SQLException {

        // A null result set adds nothing; otherwise each row appends one TableField in result-set
        // order.
        if (null != fieldResultSet) {
            while (fieldResultSet.next()) {
                TableField tableField = new TableField();
                String tableName = fieldResultSet.getString(1);
                String tableFieldName = fieldResultSet.getString(2);
                tableField.setTableName(tableName);
                tableField.setName(tableFieldName);
                tableField.setComment(SqlPublicMethodUtil.filterString(tableName,tableFieldName,fieldResultSet.getString(3)));
                // Column 11 is uppercased, so the "INT(" test below matches whatever case it
                // arrives in.
                tableField.setType(fieldResultSet.getString(11).toUpperCase());
                tableField.setPrimarys(fieldResultSet.getString(5));
                // Any type containing "INT(", such as TINYINT(4), takes its length from between
                // the first "(" and ")" of column 4: "int(11) unsigned" gives "11", parsed to 11.
                if (tableField.getType().contains("INT(")) {
                    String intLength = fieldResultSet.getString(4);
                    int openIndex = intLength.indexOf("(");
                    int closeIndex = intLength.indexOf(")");
                    String lengthText = intLength.substring(openIndex + 1, closeIndex);
                    tableField.setDataLength(Integer.parseInt(lengthText));
                } else if (fieldResultSet.getInt(7) != 0) {
                    tableField.setDataLength(fieldResultSet.getInt(7));
                } else {
                    // If column 6 cannot be read, a message is printed and the field keeps no
                    // length, but the row is still added.
                    try {
                        tableField.setDataLength(fieldResultSet.getInt(6));
                    } catch (Exception e) {
                        //长度获取失败时只打印提示，继续处理
                        System.err.println("表："+tableField.getTableName()+"连接异常");
                    }
                }
                String defaultValue = Optional.ofNullable( fieldResultSet.getString(8) ).orElse("");
                // Null becomes "" first. Only "'' " and "NULL " with a trailing space are also
                // cleared, so "NULL" without the space is kept.
                tableField.setDataDefaultValue("'' ".equals(defaultValue)||"NULL ".equals(defaultValue) ? "" : defaultValue);
                // Optional.of on the boxed int is never empty, so the scale is what getInt
                // returns, 0 for SQL NULL.
                tableField.setDataDot(Optional.of(fieldResultSet.getInt(9)).orElse(0));
                // True unless column 10 is "YES" in any case, so a null there also yields true.
                tableField.setDataIsEmpty(!"YES".equalsIgnoreCase(fieldResultSet.getString(10)));
                fieldInfo.add(tableField);
            }
        }
    }

}
