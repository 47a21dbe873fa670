/*
 * Checks the common-model routes in the offline scene against a temporary workspace. Reading the
 * settings returns defaults that mention v_dict_info. Installing then places dict.dbd and
 * tenantCommon.dbd.meta in the project store, and both the file mapping and the data model service
 * locate tenantCommon under /common_model. The test then saves settings that make m2 active and
 * checks that they read back unchanged and that ModelProperties reports the dictionary table taken
 * from them.
 */
package com.garnedor.speedcode.common.controller;

import com.garnedor.speedcode.common.properties.ModelProperties;
import com.garnedor.speedcode.model.service.DataModelInfoService;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 公共模型：内置的公共模型复制到项目存储并见于文件映射，配置首次读取得到内置的默认配置，保存后读回
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class ModelInfoControllerTest {

    /**
     * Set during property registration so the test can look inside the project store on disk.
     */
    private static Path workspace;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ModelProperties modelProperties;

    @Autowired
    private DataModelInfoService dataModelInfoService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-model");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    @Test
    void commonModelSavesAndReadsBack() throws Exception {
        // the designer reads the settings (writing common_model/model.json) before installing the models
        mvc.perform(post("/speedcode/commonModel/getList")).andExpect(jsonPath("$.data.data", containsString("v_dict_info")));
        mvc.perform(post("/speedcode/commonModel/getModels")).andExpect(jsonPath("$.data").value(true));
        // Offline, the project store sits under hussar-web/.project-store inside the workspace.
        Path common = workspace.resolve("hussar-web/.project-store/common_model");
        assertTrue(Files.exists(common.resolve("dict.dbd")) && Files.exists(common.resolve("tenantCommon.dbd.meta")));
        // the file mapping finds them, relative to the project store, where the data model service reads them
        mvc.perform(get("/speed/filemapping")).andExpect(jsonPath("$.data.tenantCommon").value("/common_model/tenantCommon.dbd.meta"));
        // The data model service gives the folder /common_model for the id, which is the mapping
        // entry without its file name.
        assertEquals("/common_model", dataModelInfoService.getDataModelBase("tenantCommon").getModelPath());

        // Settings with m2 active, whose dict uses table my_dict with label name and value code.
        String settings = "{\"isActive\":\"m2\",\"m2\":{\"modelConfigName\":\"自定义\",\"id\":\"m2\",\"dict\":{\"tableName\":\"my_dict\","
                + "\"source\":\"\",\"label\":\"name\",\"value\":\"code\",\"type\":\"kind\"}}}";
        // The settings travel as a JSON string inside data, so fastjson quotes and escapes the
        // already-JSON text once more.
        mvc.perform(post("/speedcode/commonModel/save").contentType(MediaType.APPLICATION_JSON)
                .content("{\"data\":" + com.alibaba.fastjson.JSON.toJSONString(settings) + "}")).andExpect(jsonPath("$.data").value(true));
        // getList returns the stored settings string exactly as it was saved.
        mvc.perform(post("/speedcode/commonModel/getList")).andExpect(jsonPath("$.data.data").value(settings));
        // The active config's dict tableName reaches ModelProperties in the same running context.
        assertEquals("my_dict", modelProperties.getDictTableName());
    }
}
