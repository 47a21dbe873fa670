/*
 * Builds table metadata for a HighGo database configuration. It fetches SQL templates for tables
 * and fields, fills in the schema name, runs both queries on one connection, then attaches the
 * field rows to their tables. Missing templates and connection or query failures both surface as
 * LcdpException.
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

import org.springframework.stereotype.Component;

/**
 * The bean name is the key by which this handler can be looked up.
 */
@Component("datasource.highgo")
public class HighGoFilter implements DataSourceHandler{

    @Override
    public List<TableInfo> DatabaseProcessing(DataSourceConfig dataSourceConfig, boolean isExport) throws LcdpException {
        List<TableInfo> tableInfoList = new ArrayList<>();
        List<TableField> fieldInfo = new ArrayList<>();
        // 获得查询数据库表的sql,和获取所有字段的sql
        QuerySqlModel querySqlModel = SqlPublicMethodUtil.getQuerySqlObject(dataSourceConfig, isExport);
        String tableSql = null;
        String fieldSql = null;
        if(querySqlModel != null){
            // This is plain text substitution, not a bound parameter: with schema "public", each
            // ${schemaname} in the template becomes public inside the SQL itself.
            tableSql = querySqlModel.getTableSqlTemplate().replace("${schemaname}", dataSourceConfig.getSchemaname());
        }
        if(querySqlModel != null){
            fieldSql = querySqlModel.getFieldSqlTemplate().replace("${schemaname}", dataSourceConfig.getSchemaname());
        }
        // 获取不到sql,进行提醒
        if(ToolUtil.isEmpty(querySqlModel)){
            // A null model passes the guards above with both SQL strings still null, so it is
            // rejected here before any connection opens.
            throw new LcdpException(LcdpExceptionEnum.NOT_SUPPORT_DATA_BASE, dataSourceConfig.getUrl());
        }
        // Both queries execute before either result is read, and try-with-resources closes the
        // result sets, then the statements, then the connection.
        try (Connection connection = dataSourceConfig.initConn();
             PreparedStatement preparedTableStatement = connection.prepareStatement(tableSql);
             PreparedStatement preparedFieldStatement = connection.prepareStatement(fieldSql);
             ResultSet tableResultSet = preparedTableStatement.executeQuery();
             ResultSet fieldResultSet = preparedFieldStatement.executeQuery();
        ){
            SqlPublicMethodUtil.dealTableResultMap(tableInfoList, tableResultSet, isExport);
            SqlPublicMethodUtil.dealFieldResultMap(fieldInfo, fieldResultSet);
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
            // The driver name is reported, not the underlying SQL error, which only reaches the
            // printed stack trace.
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_DATA_BASE, dataSourceConfig.getDriverName());
        }
        // The shared helper merges the field list into the table list and applies its own
        // filtering.
        return SqlPublicMethodUtil.concatColumnsToTablesWithFilter(tableInfoList, fieldInfo);
    }
}
