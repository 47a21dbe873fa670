package com.garnedor.speedcode.resource.controller;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 视图模型的 SQL 试用：在程序的 MariaDB 上解析 select，答出结果的列
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class DataModelDataControllerTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void selectOverRealTableAnswersItsColumns() throws Exception {
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS BK_VIEW_TEST (ID VARCHAR(32) PRIMARY KEY COMMENT '主键',"
                + " USER_NAME VARCHAR(64) COMMENT '名称', AGE INT)");
        String body = "{\"name\":\"speedcode\",\"dbType\":[\"DATABASE\",\"MYSQL\"],\"dbname\":\"speedcode\","
                + "\"viewSql\":\"select t.ID, t.USER_NAME as NAME from BK_VIEW_TEST t\"}";

        mvc.perform(post("/speedcode/dataModelData/dataViewTest").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.data[*].columnName", contains("ID", "NAME")));
        // 试建视图后读列，再从原 SQL 的表补上注释与主键
        mvc.perform(post("/speedcode/dataModelData/dataViewTestSave").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.data[*].columnName", contains("ID", "NAME")))
                .andExpect(jsonPath("$.data[*].comments", hasItem("主键")));
        // 不正确的语句答出错误
        mvc.perform(post("/speedcode/dataModelData/dataViewTest").contentType(MediaType.APPLICATION_JSON)
                        .content(body.replace("BK_VIEW_TEST", "BK_NO_SUCH_TABLE")))
                .andExpect(jsonPath("$.errorCode").value(500));
    }
}
