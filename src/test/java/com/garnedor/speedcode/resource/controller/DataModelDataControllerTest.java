/*
 * Posts view SQL to the dataViewTest and dataViewTestSave endpoints and checks the columns in the
 * JSON answer against tables created in the program's database through JdbcTemplate. The body
 * carries the datasource name, the dbType pair, the database name and the SQL. CREATE TABLE IF NOT
 * EXISTS lets the tests run again against the same database and share BK_VIEW_TEST between two
 * tests.
 */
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
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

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
        // ID is the primary key and carries the comment 主键, USER_NAME has a comment and AGE has
        // none; the save check looks for that comment among the returned ones.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS BK_VIEW_TEST (ID VARCHAR(32) PRIMARY KEY COMMENT '主键',"
                + " USER_NAME VARCHAR(64) COMMENT '名称', AGE INT)");
        // This body uses the fixed name speedcode for both datasource and database; the other
        // tests ask the connection for the real schema name.
        String body = "{\"name\":\"speedcode\",\"dbType\":[\"DATABASE\",\"MYSQL\"],\"dbname\":\"speedcode\","
                + "\"viewSql\":\"select t.ID, t.USER_NAME as NAME from BK_VIEW_TEST t\"}";

        // Columns come back in select order and under their aliases, so USER_NAME appears as NAME.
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

    /**
     * Primary-key flags come back as "Y" or "N", one per selected column, in select order.
     */
    @Test
    void columnsOfAJoinAndOfAnAliasedStarComeWithTheirKeys() throws Exception {
        // BK_VIEW_ORDER is keyed by ORDER_NO, so select * on it gives Y for ORDER_NO and N for
        // TITLE.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS BK_VIEW_ORDER (ORDER_NO VARCHAR(32) PRIMARY KEY, TITLE VARCHAR(64))");
        // BK_VIEW_ITEM is keyed by ID, which the join query does not select, so its QTY column
        // gets N.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS BK_VIEW_ITEM (ID VARCHAR(32) PRIMARY KEY, ORDER_REF VARCHAR(32), QTY INT)");
        // Reads the schema name of the current connection, so the body names the database the
        // tables were created in.
        String db = jdbcTemplate.queryForObject("SELECT DATABASE()", String.class);
        // The %s placeholder is filled with the SQL on each call. The SQL is put into the JSON
        // unescaped, so it must not contain double quotes.
        String body = "{\"name\":\"" + db + "\",\"dbType\":[\"DATABASE\",\"MYSQL\"],\"dbname\":\"" + db + "\",\"viewSql\":\"%s\"}";

        // 未写表名的字段属 FROM 中的第一张表（别名 t2 的哈希排在 t1 之后），带出其主键
        mvc.perform(post("/speedcode/dataModelData/dataViewTestSave").contentType(MediaType.APPLICATION_JSON)
                        .content(String.format(body, "select ORDER_NO, t1.QTY from BK_VIEW_ORDER t2 join BK_VIEW_ITEM t1 on t2.ORDER_NO = t1.ORDER_REF")))
                .andExpect(jsonPath("$.data[*].primarys", contains("Y", "N")));
        // select * 取别名所指的表，带出其主键
        mvc.perform(post("/speedcode/dataModelData/dataViewTestSave").contentType(MediaType.APPLICATION_JSON)
                        .content(String.format(body, "select * from BK_VIEW_ORDER o")))
                .andExpect(jsonPath("$.data[*].primarys", contains("Y", "N")));
        // 没有数据源类型：找不到引擎，不试用
        mvc.perform(post("/speedcode/dataModelData/dataViewTest").contentType(MediaType.APPLICATION_JSON)
                        .content(String.format(body, "select * from BK_VIEW_ORDER").replace("\"dbType\":[\"DATABASE\",\"MYSQL\"],", "")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void tableQualifiedWithItsSchemaNameKeepsItsPrimaryKey() throws Exception {
        // The same table as the first test; whichever test runs first creates it.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS BK_VIEW_TEST (ID VARCHAR(32) PRIMARY KEY COMMENT '主键',"
                + " USER_NAME VARCHAR(64) COMMENT '名称', AGE INT)");
        String db = jdbcTemplate.queryForObject("SELECT DATABASE()", String.class);
        // The table is written as <schema>.BK_VIEW_TEST, with the schema name exactly as
        // DATABASE() returned it. The answer should be Y for ID and N for USER_NAME.
        String body = "{\"name\":\"" + db + "\",\"dbType\":[\"DATABASE\",\"MYSQL\"],\"dbname\":\"" + db + "\","
                + "\"viewSql\":\"select t.ID, t.USER_NAME from " + db + ".BK_VIEW_TEST t\"}";

        // 表名前写着库名（原样小写）时，主键照样带出
        mvc.perform(post("/speedcode/dataModelData/dataViewTestSave").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.data[*].primarys", contains("Y", "N")));
    }
}
