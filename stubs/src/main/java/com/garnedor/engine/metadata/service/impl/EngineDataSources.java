/*
 * Part of the stand-in (stubs/) for the maker's metadata engine, which can't be had here: opens JDBC
 * connections on the host's data sources and reads table structures through JDBC metadata.
 */

package com.garnedor.engine.metadata.service.impl;

import com.garnedor.engine.metadata.enums.EngineNameEnum;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.engine.metadata.util.DataSourceUtil;
import com.garnedor.engine.metadata.util.IdGenerateUtils;
import com.garnedor.speedcode.datasource.FormDesignDataSource;
import com.garnedor.speedcode.datasource.IDataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.stereotype.Component;

/**
 * 引擎使用的数据源
 */
@Component
public class EngineDataSources {

    private final DataSource defaultDataSource;

    private final IDataSource hostDataSources;

    public EngineDataSources(DataSource defaultDataSource, IDataSource hostDataSources) {
        this.defaultDataSource = defaultDataSource;
        this.hostDataSources = hostDataSources;
    }

    /**
     * 按名称查找宿主的数据源，没有时为 null
     */
    public FormDesignDataSource findByName(String name) {
        return hostDataSources.getAllTenantList().stream().filter(ds -> Objects.equals(ds.getDbName(), name)).findFirst().orElse(null);
    }

    /**
     * 按id查找宿主的数据源，没有时为 null
     */
    public FormDesignDataSource findById(String id) {
        return hostDataSources.getAllTenantList().stream().filter(ds -> Objects.equals(ds.getDbId(), id)).findFirst().orElse(null);
    }

    /**
     * 在当前线程的数据源（{@link DataSourceUtil#currentDsName()}）上打开连接
     */
    public Connection openCurrent() throws SQLException {
        return open(findByName(DataSourceUtil.currentDsName()));
    }

    /**
     * 在给定数据源上打开连接；宿主的默认数据源和未知的数据源都用程序自己的连接池
     */
    public Connection open(FormDesignDataSource dataSource) throws SQLException {
        FormDesignDataSource hostDefault = hostDataSources.getDefault();
        if (dataSource == null || hostDefault == null || Objects.equals(dataSource.getJdbcUrl(), hostDefault.getJdbcUrl())) {
            return defaultDataSource.getConnection();
        }
        return DriverManager.getConnection(dataSource.getJdbcUrl(), dataSource.getUserName(), dataSource.getPassword());
    }

    /**
     * 字段的默认值：MariaDB 把“无默认值”写作 NULL，MySQL 写作空值，这里统一为 null
     */
    public static String columnDefault(String value) {
        return "NULL".equals(value) ? null : value;
    }

    /**
     * 通过 JDBC 元数据读出给定数据源中这些表（或视图）的结构，有表不存在时抛出异常
     */
    public List<TLrMetadataManageTable> readTables(FormDesignDataSource dataSource, List<String> tableNames) throws EngineException {
        List<TLrMetadataManageTable> tables = new ArrayList<>();
        try (Connection connection = open(dataSource)) {
            for (String tableName : tableNames) {
                TLrMetadataManageTable table = readTable(connection, dataSource.getDbId(), tableName);
                if (table == null) {
                    throw new EngineException("数据表不存在：" + tableName);
                }
                tables.add(table);
            }
        } catch (SQLException e) {
            throw new EngineException("表结构读取失败：" + e.getMessage());
        }
        return tables;
    }

    /**
     * 通过 JDBC 元数据读出一张表（或视图）的结构，表不存在时为 null
     */
    private TLrMetadataManageTable readTable(Connection connection, String datasourceId, String tableName) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        String catalog = connection.getCatalog();
        TLrMetadataManageTable table = null;
        try (ResultSet tables = metaData.getTables(catalog, null, tableName, null)) {
            while (tables.next()) {
                if (tableName.equals(tables.getString("TABLE_NAME"))) {
                    table = new TLrMetadataManageTable();
                    table.setTableName(tableName);
                    table.setTableComment(tables.getString("REMARKS"));
                    table.setTableChname(tables.getString("REMARKS"));
                }
            }
        }
        if (table == null) {
            return null;
        }
        Set<String> primaryKeys = new HashSet<>();
        try (ResultSet keys = metaData.getPrimaryKeys(catalog, null, tableName)) {
            while (keys.next()) {
                primaryKeys.add(keys.getString("COLUMN_NAME"));
            }
        }
        String tableId = IdGenerateUtils.getId().toString();
        List<TLrMetadataDetail> columns = new ArrayList<>();
        try (ResultSet rs = metaData.getColumns(catalog, null, tableName, "%")) {
            while (rs.next()) {
                if (!tableName.equals(rs.getString("TABLE_NAME"))) {
                    continue;
                }
                TLrMetadataDetail column = new TLrMetadataDetail();
                column.setColumnId(IdGenerateUtils.getId().toString());
                column.setTableId(tableId);
                column.setTableName(tableName);
                column.setColumnName(rs.getString("COLUMN_NAME"));
                column.setColumnType(rs.getString("TYPE_NAME").toLowerCase());
                column.setColumnLength(rs.getString("COLUMN_SIZE"));
                column.setPointLength(rs.getInt("DECIMAL_DIGITS"));
                column.setDefaultValue(columnDefault(rs.getString("COLUMN_DEF")));
                column.setColumnComment(rs.getString("REMARKS"));
                column.setColumnChname(rs.getString("REMARKS"));
                column.setIsPk(primaryKeys.contains(column.getColumnName()) ? (byte) 1 : (byte) 0);
                column.setIsIncre("YES".equals(rs.getString("IS_AUTOINCREMENT")) ? (byte) 1 : (byte) 0);
                column.setIsRequired(rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls ? (byte) 1 : (byte) 0);
                column.setStatus(1);
                columns.add(column);
            }
        }
        table.setTableId(tableId);
        table.setDatasourceId(datasourceId);
        table.setDatasourceType(EngineNameEnum.MYSQL.name());
        table.setCountColumn((long) columns.size());
        table.setVersion(1L);
        table.setTableDetailList(columns);
        return table;
    }
}
