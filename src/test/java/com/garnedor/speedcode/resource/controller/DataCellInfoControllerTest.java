/*
 * Drives the data-cell endpoints through MockMvc in the offline scene, with the workspace set to a
 * new temp directory. Results are checked through the data-model service, the MySQL metadata
 * engine and the written file. The single test runs add, save, edit, a common-model edit and
 * delete in that order, and each check reads the state left by the step before it.
 */
package com.garnedor.speedcode.resource.controller;

import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.engine.metadata.service.MetadataConfigService;
import com.garnedor.speedcode.model.service.DataModelInfoService;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 数据单元（数据模型文件）新增时登记到元数据引擎，保存、编辑后能读回，公共模型写在项目存储的 common_model 下
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class DataCellInfoControllerTest {

    private static Path workspace;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private DataModelInfoService dataModelInfoService;

    /**
     * Picks the bean registered as engine.mysql.MetadataConfigService, which is queried for the
     * table registered on add.
     */
    @Autowired
    @Qualifier("engine.mysql.MetadataConfigService")
    private MetadataConfigService metadataConfigService;

    /**
     * Runs before the Spring context is built, so the workspace property already points at the
     * temp directory when beans read it.
     */
    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-cell");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    /**
     * Builds a request body whose "data" holds the model as a JSON string, not as a nested object:
     * fastjson's toJSONString of a String gives a quoted, escaped string. The model maps one
     * string primary field "id" onto column ID (varchar, length 32) of table BK_CELL in datasource
     * speedcode. The name is reused as id, model id and show model id.
     */
    private static String cell(String parentId, String name, String comment) {
        String model = "{\"id\":\"" + name + "\",\"name\":\"" + name + "\",\"comment\":\"" + comment + "\",\"type\":\"t\","
                + "\"dataSourceName\":\"speedcode\",\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"BK_CELL\","
                + "\"sourceDataModelIds\":[{\"modelId\":\"" + name + "\",\"showModelId\":\"" + name + "\"}],\"dataSets\":[],\"operations\":[],"
                + "\"fields\":[{\"name\":\"id\",\"dataType\":\"string\",\"usage\":\"primary\",\"sourceDataModelId\":\"" + name
                + "\",\"sourceFieldName\":\"ID\",\"sourceDataType\":\"varchar\",\"dataLength\":32}]}";
        return "{\"id\":\"" + name + "\",\"name\":\"" + name + "\",\"parentId\":\"" + parentId + "\",\"type\":\"DataModel\",\"data\":"
                + com.alibaba.fastjson.JSON.toJSONString(model) + "}";
    }

    /**
     * Posts JSON and only checks that the response has no errorMsg; used for steps whose result is
     * checked separately.
     */
    private void call(String url, String body) throws Exception {
        mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(jsonPath("$.errorMsg").doesNotExist());
    }

    @Test
    void dataCellsSaveAndReadBack() throws Exception {
        // Adds cell bkCell under parent "#"; the endpoint answers data true.
        mvc.perform(post("/speed/datacellinfo/add").contentType(MediaType.APPLICATION_JSON).content(cell("#", "bkCell", "单元")))
                .andExpect(jsonPath("$.data").value(true));
        assertEquals("单元", dataModelInfoService.getDataModelBase("bkCell").getComment());
        // Adding also registers the source table BK_CELL of datasource speedcode, so the lookup by
        // table name must find a row.
        TLrMetadataManageTable query = new TLrMetadataManageTable();
        query.setDatasourceId("speedcode");
        query.setTableName("BK_CELL");
        assertNotNull(metadataConfigService.selectTLrMetadataManageTableByTableName(query));

        // Save and edit with the same id replace the comment; each read gives the latest value.
        call("/speed/datacellinfo/save", cell("#", "bkCell", "保存后"));
        assertEquals("保存后", dataModelInfoService.getDataModelBase("bkCell").getComment());
        call("/speed/datacellinfo/edit", cell("#", "bkCell", "编辑后"));
        assertEquals("编辑后", dataModelInfoService.getDataModelBase("bkCell").getComment());

        // 公共模型的父 id 为 common_model：写在项目存储的 common_model 目录，而非代码目录
        call("/speed/datacellinfo/edit", cell("common_model", "dict", "字典"));
        // Worked path: the cell named dict under parent common_model goes to
        // <workspace>/hussar-web/.project-store/common_model/dict.dbd.
        Path common = workspace.resolve("hussar-web/.project-store/common_model/dict.dbd");
        assertTrue(Files.readString(common).contains("字典"));

        // Delete takes the id in the query string with an empty body; afterwards the service
        // returns null for bkCell.
        call("/speed/datacellinfo/del?id=bkCell", "");
        assertEquals(null, dataModelInfoService.getDataModelBase("bkCell"));
    }
}
