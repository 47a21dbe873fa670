package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.codegenerator.core.publish.service.DatasourceDataService;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.model.TableInfo;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 数据源配置：保存后读出其数据库中的表；系统默认数据源取自本程序的连接地址
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
class DatasourceDataServiceImplTest {

    @Autowired
    private DatasourceDataService datasourceDataService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        registry.add("hussar-formdesign.workspace", Files.createTempDirectory("speedcode-datasource")::toString);
    }

    @Test
    void savedDatasourceListsItsTables() throws Exception {
        DatasourceConfigDTO config = new DatasourceConfigDTO();
        config.setId("ds1");
        config.setName("local");
        config.setDbType(Arrays.asList("DATABASE", "mysql"));
        config.setHost("localhost");
        config.setPort("3306");
        config.setDbName("speedcode");
        config.setUsername("speedcode");
        config.setPassword("speedcode");
        datasourceDataService.save(config);

        assertEquals("local", datasourceDataService.getById("ds1").getName());
        assertTrue(datasourceDataService.getTableInfoById("ds1").stream().map(TableInfo::getName)
                .anyMatch("T_TF_CODE_WAREHOUSE"::equalsIgnoreCase));
    }

    @Test
    @SuppressWarnings("unchecked")
    void defaultSourceIsTheProgramsDatabase() throws Exception {
        Map<String, Object> data = (Map<String, Object>) datasourceDataService.getDefaultSource().get("data");

        assertEquals("localhost", data.get("host"));
        assertEquals("3306", data.get("port"));
        assertEquals("speedcode", data.get("dbName"));
    }
}
