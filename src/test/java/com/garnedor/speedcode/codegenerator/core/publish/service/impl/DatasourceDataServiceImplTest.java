/*
 * Integration tests of data source configuration in offline mode with a temporary workspace. The
 * first test saves the tenant default source from DataSourceService and reads it back by id. It
 * expects T_TF_CODE_WAREHOUSE, in any case, among its tables, and a connection type whose JSON
 * label equals the second entry of the source's dbType. The second test expects the default
 * source's data map to hold host localhost, port 3306 and database speedcode.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.publish.service.DatasourceDataService;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.model.TableInfo;
import com.garnedor.speedcode.datasource.service.DataSourceService;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 数据源配置：宿主列表中的数据源保存后读出其数据库中的表；系统默认数据源取自本程序的连接地址
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
class DatasourceDataServiceImplTest {

    @Autowired
    private DatasourceDataService datasourceDataService;

    @Autowired
    private DataSourceService dataSourceService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        registry.add("hussar-formdesign.workspace", Files.createTempDirectory("speedcode-datasource")::toString);
    }

    @Test
    void savedDatasourceListsItsTables() throws Exception {
        // 取自宿主列表的数据源
        DatasourceConfigDTO config = dataSourceService.getTenantDefault();
        datasourceDataService.save(config);

        assertEquals(config.getName(), datasourceDataService.getById(config.getId()).getName());
        // Matching ignores case, so the table may be listed in upper or lower case.
        assertTrue(datasourceDataService.getTableInfoById(config.getId()).stream().map(TableInfo::getName)
                .anyMatch("T_TF_CODE_WAREHOUSE"::equalsIgnoreCase));
        // 可选的连接类型与宿主数据源的类型键相同，以 JSON 送出
        assertTrue(JSON.toJSONString(datasourceDataService.getMethodTypes()).contains("{\"label\":\"" + config.getDbType().get(1) + "\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    void defaultSourceIsTheProgramsDatabase() throws Exception {
        // The unchecked cast requires the data entry to be a map; any other type fails with
        // ClassCastException.
        Map<String, Object> data = (Map<String, Object>) datasourceDataService.getDefaultSource().get("data");

        assertEquals("localhost", data.get("host"));
        // The port is compared as the string "3306", not as a number.
        assertEquals("3306", data.get("port"));
        assertEquals("speedcode", data.get("dbName"));
    }
}
