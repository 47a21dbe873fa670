/*
 * Integration test of back-end publishing in offline mode. A data model for table user_info, with
 * one string primary key and a paginated query operation, is saved through DataCellInfoService. A
 * page that lists the model among its related files is then published. Every returned result must
 * point to an existing file, and a UserInfoController class must appear in the back-end project of
 * a temporary workspace. At least one js result must lie under the front-end API folder.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.codegenerator.core.publish.service.BackPublishService;
import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;
import com.garnedor.speedcode.file.fileoperate.service.DataCellInfoService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 发布页面的后端代码：页面所用数据模型生成的 Java 代码写入后端工程，API 写入前端工程
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
class BackPublishServiceImplTest {

    /**
     * Model JSON with source table USER_INFO and field id mapped to column ID. The test expects a
     * controller named UserInfoController from the model name user_info.
     */
    private static final String MODEL = "{\"id\":\"userModel\",\"name\":\"user_info\",\"comment\":\"用户\",\"type\":\"t\","
            + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"USER_INFO\","
            + "\"sourceDataModelIds\":[{\"modelId\":\"userModel\",\"showModelId\":\"userModel\"}],\"dataSets\":[],"
            + "\"fields\":[{\"name\":\"id\",\"comment\":\"主键\",\"dataType\":\"string\",\"usage\":\"primary\","
            + "\"sourceDataModelId\":\"userModel\",\"sourceFieldName\":\"ID\"}],"
            + "\"operations\":[{\"id\":\"o1\",\"name\":\"query\",\"type\":[\"Query\"],\"annotations\":[],\"params\":{\"isPagination\":true}}]}";

    private static Path workspace;

    @Autowired
    private DataCellInfoService dataCellInfoService;

    @Autowired
    private BackPublishService backPublishService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        // A fresh temporary directory is registered as the workspace before the context starts.
        // Generated files land in it, and the expected paths below are resolved against it.
        workspace = Files.createTempDirectory("speedcode-back-publish");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    @Test
    void pageModelCodeIsWrittenIntoTheProjects() throws Exception {
        DataCellInfo model = new DataCellInfo();
        model.setId("userModel");
        model.setName("user_info");
        model.setParentId("#");
        model.setType("DataModel");
        model.setData(MODEL);
        dataCellInfoService.create(model);
        PageInfo page = new PageInfo();
        page.setType("WebPage");
        page.setData("{\"name\":\"Base.WebPage\",\"slots\":{\"default\":[]}}");
        // The related-files map, keyed by model id, ties the page to userModel. The page itself
        // has no components.
        page.setRelateFiles(Collections.singletonMap("userModel", 1));

        List<GenCodeResult> results = backPublishService.publishBackCode(page);

        for (GenCodeResult result : results) {
            // The file path serves as the message, so a failure names the file that is not there.
            assertTrue(Files.isRegularFile(Path.of(result.getFilePath())), result.getFilePath());
        }
        Path controller = workspace.resolve("hussar-web/src/main/java/com/garnedor/hussar/controller/UserInfoController.java");
        assertTrue(Files.readString(controller).contains("class UserInfoController"));
        // Compares strings, so the result path must start with the string form of the resolved API
        // folder.
        assertTrue(results.stream().anyMatch(result -> "js".equals(result.getType())
                && result.getFilePath().startsWith(workspace.resolve("hussar-front/src/pages/index/api").toString())));
    }
}
