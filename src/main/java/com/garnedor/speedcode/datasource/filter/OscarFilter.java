/*
 * Collects Oscar table and column metadata, as the Spring bean "datasource.oscar", in the same
 * flow as the Oracle handler. It uppercases the username in the config and fills it into the query
 * templates. It runs both queries on one connection, maps the rows and merges them with
 * concatColumnsToTablesWithFilter. Its dealFieldResultMap reads a column layout of its own, with
 * the nullable flag ahead of the scale.
 */
package com.garnedor.speedcode.datasource.filter;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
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
 * oscar处理逻辑类
 * </p>
 */
@Component(value = "datasource.oscar")
public class OscarFilter implements DataSourceHandler{

    @Override
    public List<TableInfo> DatabaseProcessing(DataSourceConfig dataSourceConfig, boolean isExport) throws LcdpException {
        List<TableInfo> tableInfoList = new ArrayList<>();
        List<TableField> fieldInfo = new ArrayList<>();
        QuerySqlModel querySqlModel = SqlPublicMethodUtil.getQuerySqlObject(dataSourceConfig,isExport);
        String tableSql = null;
        String fieldSql = null;
        // The uppercased username is written back into the config, so the caller's object keeps
        // the change; the further toUpperCase calls below leave it as is.
        dataSourceConfig.setUsername(dataSourceConfig.getUsername().toUpperCase());
        if(querySqlModel != null){
            tableSql = querySqlModel.getTableSqlTemplate().replace("${dbName}", dataSourceConfig.getUsername().toUpperCase());
        }
        if(querySqlModel != null){
            fieldSql = querySqlModel.getFieldSqlTemplate().replace("${dbName}", dataSourceConfig.getUsername().toUpperCase());
        }
        // Both queries run before mapping starts, and the result sets, statements and connection
        // close in reverse order even when mapping throws.
        try(Connection conn = dataSourceConfig.initConn();
            PreparedStatement tablePstmts = conn.prepareStatement(tableSql);
            PreparedStatement fieldPstmts = conn.prepareStatement( fieldSql);
            ResultSet tableResultSet = tablePstmts.executeQuery();
            ResultSet fieldResultSet = fieldPstmts.executeQuery();) {

            SqlPublicMethodUtil.dealTableResultMap(tableInfoList, tableResultSet, isExport);

            dealFieldResultMap(fieldInfo, fieldResultSet);
        } catch (ClassNotFoundException | SQLException exception) {
            // Driver-class and SQL failures alike are printed, then rethrown as
            // NOT_FOUND_DATA_BASE with the driver name.
            exception.printStackTrace();
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_DATA_BASE,dataSourceConfig.getDriverName());
        }
        return SqlPublicMethodUtil.concatColumnsToTablesWithFilter(tableInfoList, fieldInfo);
    }

    /**
     * <p>
     * 处理oscar表结构字段的KeyValue
     * </p>
     *
     * @param fieldInfo 字段的集合
     * @param fieldResultSet 结果集
     * @throws SQLException 数据库异常
     */
    public static void dealFieldResultMap(List<TableField> fieldInfo, ResultSet fieldResultSet) throws SQLException {
        // A null result set adds nothing; each row becomes one TableField appended in result-set
        // order.
        if (null != fieldResultSet) {
            while (fieldResultSet.next()) {
                TableField tableField = new TableField();
                String tableName = fieldResultSet.getString(1);
                String tableFieldName = fieldResultSet.getString(2);
                tableField.setTableName(tableName);
                tableField.setName(tableFieldName);
                tableField.setComment(SqlPublicMethodUtil.filterString(tableName,tableFieldName,fieldResultSet.getString(3)));
                // The type from column 4 is kept as returned, and the length from column 5 is 0
                // when SQL NULL.
                tableField.setType(fieldResultSet.getString(4));
                tableField.setDataLength(fieldResultSet.getInt(5));
                // Null defaults become "". Unlike the MySQL mapping, no quoted or "NULL " text is
                // cleared.
                tableField.setDataDefaultValue(Optional.ofNullable(fieldResultSet.getString(6)).orElse(""));
                // True unless column 7 is "Y" in any case, so a null there also yields true.
                tableField.setDataIsEmpty(!"Y".equalsIgnoreCase(fieldResultSet.getString(7)));
                // Scale is read from column 8, after the nullable flag, and is 0 when SQL NULL.
                tableField.setDataDot(fieldResultSet.getInt(8));
                tableField.setPrimarys(fieldResultSet.getString(9));
                fieldInfo.add(tableField);
            }
        }
    }
}
