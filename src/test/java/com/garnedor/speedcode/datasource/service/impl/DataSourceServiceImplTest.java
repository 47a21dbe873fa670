/*
 * Creates a test table and view in the configured database, then reads them back through the data
 * source service. The service is given a config built from the host's default data source and
 * Spring's own datasource properties. The test checks the table and view flags, the comments, the
 * primary key, the length and nullability of the ID column, the decimal scale, and that export
 * mode leaves views out. The table uses IF NOT EXISTS and the view CREATE OR REPLACE, so both
 * statements succeed when the objects remain from an earlier run.
 */
package com.garnedor.speedcode.datasource.service.impl;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.datasource.config.DataSourceConfig;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.model.TableField;
import com.garnedor.speedcode.datasource.model.TableInfo;
import com.garnedor.speedcode.datasource.service.DataSourceService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 按数据源配置读出库中的表、视图及其字段（mysql 处理器，程序的 MariaDB）
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
class DataSourceServiceImplTest {

    @Autowired
    private DataSourceService dataSourceService;

    @Autowired
    private DataSourceProperties properties;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void mysqlHandlerReadsTablesViewsAndColumns() throws Exception {
        // ID is a 32-character primary key, AMOUNT has two decimals and NOTE has no comment; the
        // table comment is what the service must return.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS BK_DS_TEST (ID VARCHAR(32) NOT NULL PRIMARY KEY COMMENT '主键',"
                + " AMOUNT DECIMAL(10,2) COMMENT '金额', NOTE TEXT) COMMENT '数据源测试'");
        jdbcTemplate.execute("CREATE OR REPLACE VIEW BK_DS_TEST_V AS SELECT ID FROM BK_DS_TEST");
        // 宿主列表中的数据源：其类型键选出处理器与 sql 模板
        DatasourceConfigDTO host = dataSourceService.getTenantDefault();
        DataSourceConfig config = new DataSourceConfig();
        // The second entry of the host's db type list is used as the custom type key; the URL,
        // driver and credentials come from Spring's datasource so the service reaches the same
        // database.
        config.setDbTypeCustom(host.getDbType().get(1));
        config.setDbName(host.getDbName());
        config.setUrl(properties.determineUrl());
        config.setDriverName(properties.determineDriverClassName());
        config.setUsername(properties.determineUsername());
        config.setPassword(properties.determinePassword());

        // The second argument false lets views into the result.
        List<TableInfo> tables = dataSourceService.getDataSourceInfo(config, false);
        TableInfo table = tables.stream().filter(t -> "BK_DS_TEST".equals(t.getName())).findFirst().orElseThrow();
        assertFalse(table.isView());
        assertEquals("数据源测试", table.getComment());
        // Fields come back in column order, so index 0 is ID and index 1 is AMOUNT.
        TableField id = table.getFields().get(0);
        assertEquals("ID", id.getName());
        // The key column reports PRI, with a length of 32 taken from VARCHAR(32).
        assertEquals("PRI", id.getPrimarys());
        assertEquals(32, id.getDataLength());
        assertTrue(id.isDataIsEmpty());
        // 字段以 JSON 送出时带着注释
        assertTrue(JSON.toJSONString(id).contains("\"comment\":\"主键\""), JSON.toJSONString(id));
        TableField amount = table.getFields().get(1);
        // DECIMAL(10,2) yields a scale of 2.
        assertEquals(2, amount.getDataDot());
        TableInfo view = tables.stream().filter(t -> "BK_DS_TEST_V".equals(t.getName())).findFirst().orElseThrow();
        // The view is flagged as a view and carries its SQL, which names the base table.
        assertTrue(view.isView() && view.getViewSql().contains("BK_DS_TEST"));
        // 导出时只读表
        assertTrue(dataSourceService.getDataSourceInfo(config, true).stream().noneMatch(TableInfo::isView));
    }
}
