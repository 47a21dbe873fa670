/*
 * Stand-in (stubs/) for the host's implementation of ITable, which can't be had here: the
 * tables are those of the host's default data source, read over JDBC.
 */

package com.garnedor.host;

import com.garnedor.speedcode.table.ITable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.stereotype.Service;

/**
 * 宿主数据库中的表
 */
@Service
public class LocalTables implements ITable {

    private final DataSource dataSource;

    public LocalTables(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 表名 -> 表注释
     */
    @Override
    public Map<String, String> getTableNames() {
        Map<String, String> names = new LinkedHashMap<>();
        try (Connection connection = dataSource.getConnection();
             ResultSet tables = connection.getMetaData().getTables(connection.getCatalog(), null, "%", new String[]{"TABLE", "VIEW"})) {
            while (tables.next()) {
                names.put(tables.getString("TABLE_NAME"), tables.getString("REMARKS"));
            }
        } catch (SQLException e) {
            throw new IllegalStateException("读取数据库表失败", e);
        }
        return names;
    }
}
