/*
 * Saves flow form permissions through the controller and reads them back through two query
 * endpoints, all over MockMvc against a temp workspace in offline mode. A one-time setup creates a
 * module and a page under it. Each test then posts one of the page-state JSON constants, whose
 * per-node conditions carry the process key, the node key and, in SAVE, the to-do flag. The tests
 * share one Spring context, so rows saved by one test are still there in the next. The expected
 * row counts therefore hold only if a resave replaces rows rather than adding to them.
 */
package com.garnedor.speedcode.flow.auth.config.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.garnedor.speedcode.flow.auth.config.dao.FlowAuthConfigMapper;
import com.garnedor.speedcode.flow.auth.config.model.FlowAuth;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 流程表单权限：按表单、流程、节点与表单类型保存在 SYS_ACT_FORM_AUTH 中并读回
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class FlowAuthConfigControllerTest {

    /**
     * 两个节点：开始节点（待办，类型 1）隐藏 a、禁用 b；审批节点（条件不是 ===，类型 2）取消 c 的必填校验
     */
    private static final String SAVE = """
            {"formId":"flowPage","processName":"Leave","pageState":{
             "start":{"text":"Leave-Start","instances":{"hide":["a"],"disabled":["b"]},"condition":{
               "params":[{"id":"p","paramData":{"type":"pageParam","configData":"processDefinitionKey"}},
                 {"id":"k","paramData":{"type":"const","configData":"flowAuthLeave"}},
                 {"id":"n","paramData":{"type":"bpmNode"}},{"id":"s","paramData":{"type":"const","configData":"''"}},
                 {"id":"d","paramData":{"type":"input","configData":"self.$route.query.doneListIdentification"}},
                 {"id":"t","paramData":{"type":"const","configData":"1"}}],
               "conditions":[{"leftParam":"p","connect":"===","rightParam":"k"},
                 {"leftParam":"n","connect":"===","rightParam":"s"},{"leftParam":"d","connect":"===","rightParam":"t"}]}},
             "approve":{"text":"Leave-Approve","instances":{"notCheck":["c"]},"formCheckParam":{"c":{"formKey":"f","field":"c"}},
               "condition":{
               "params":[{"id":"p","paramData":{"type":"pageParam","configData":"processDefinitionKey"}},
                 {"id":"k","paramData":{"type":"const","configData":"flowAuthLeave"}},
                 {"id":"n","paramData":{"type":"bpmNode"}},{"id":"a","paramData":{"type":"const","configData":"approve"}},
                 {"id":"d","paramData":{"type":"input","configData":"self.$route.query.doneListIdentification"}},
                 {"id":"t","paramData":{"type":"const","configData":"1"}}],
               "conditions":[{"leftParam":"p","connect":"===","rightParam":"k"},
                 {"leftParam":"n","connect":"===","rightParam":"a"},{"leftParam":"d","connect":"!==","rightParam":"t"}]}}}}
            """;

    /**
     * 一个审批节点，条件里没有待办类型（doneListIdentification）
     */
    private static final String SAVE_WITHOUT_TYPE = """
            {"formId":"flowPage","processName":"Trip","pageState":{
             "approve":{"text":"Trip-Approve","instances":{"hide":["a"]},"condition":{
               "params":[{"id":"p","paramData":{"type":"pageParam","configData":"processDefinitionKey"}},
                 {"id":"k","paramData":{"type":"const","configData":"flowAuthTrip"}},
                 {"id":"n","paramData":{"type":"bpmNode"}},{"id":"a","paramData":{"type":"const","configData":"approve"}}],
               "conditions":[{"leftParam":"p","connect":"===","rightParam":"k"},
                 {"leftParam":"n","connect":"===","rightParam":"a"}]}}}}
            """;

    @Autowired
    private MockMvc mvc;

    /**
     * Used to count stored rows directly, independent of the query endpoints.
     */
    @Autowired
    private FlowAuthConfigMapper flowAuthConfigMapper;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        // The path is computed once and captured by the lambda, so every resolution of the
        // property returns the same folder.
        String workspace = Files.createTempDirectory("speedcode-flow").toString();
        registry.add("hussar-formdesign.workspace", () -> workspace);
    }

    /**
     * Every request must return HTTP 200; the ResultActions is returned so callers can chain JSON
     * checks on the body.
     */
    private ResultActions call(String path, String body) throws Exception {
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk());
    }

    /**
     * This flag is static because JUnit builds a new test instance for each method. An instance
     * field would be false again in every test, and the module and page would be posted each time.
     */
    private static boolean pageSaved;

    @BeforeEach
    void formPage() throws Exception {
        if (pageSaved) {
            return;
        }
        // The flag is set before the requests, so every later test skips this setup whatever the
        // requests return.
        pageSaved = true;
        // The module is posted first because the page's parentId names it.
        call("/speed/moduleinfo", "{\"id\":\"flowMod\",\"name\":\"flow\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call("/speed/pageinfo", "{\"id\":\"flowPage\",\"name\":\"leave\",\"parentId\":\"flowMod\",\"type\":\"WebPage\",\"data\":\"{}\"}");
    }

    @Test
    void permissionsAreSavedAndReadBackPerNodeAndFormType() throws Exception {
        // 再次保存替换原有的行，不会重复
        call("/flowAuth/saveAuthConfigs", SAVE).andExpect(jsonPath("$.errorCode").value(0));
        // After this second save, the first read below asks for type 2, which is looked up as 1.
        // Only the start node matches: its row has an empty taskDefinitionKey and no notCheck
        // list.
        call("/flowAuth/saveAuthConfigs", SAVE).andExpect(jsonPath("$.errorCode").value(0));

        // 请求的类型 2 按 1 查、0 按 2 查
        call("/flowAuth/getAllAuthConfigs", "{\"dbName\":\"speedcode\",\"formName\":\"FlowLeave\",\"processKey\":\"flowAuthLeave\",\"formType\":\"2\"}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].taskDefinitionKey").value(""))
                .andExpect(jsonPath("$.data[0].insHidden").value("[\"a\"]"))
                .andExpect(jsonPath("$.data[0].insDisabled").value("[\"b\"]"))
                .andExpect(jsonPath("$.data[0].insNotCheck").doesNotExist());
        // Worked case: formType 0 is looked up as 2. The approve node was stored with type 2
        // because its to-do condition uses !==, so exactly that row comes back. Its formCheckParam
        // is read back re-serialized, with field ahead of formKey, unlike the saved JSON.
        call("/flowAuth/getAllAuthConfigs", "{\"formName\":\"FlowLeave\",\"processKey\":\"flowAuthLeave\",\"formType\":\"0\",\"taskDefinitionKey\":\"approve\"}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].formType").value("2"))
                .andExpect(jsonPath("$.data[0].insNotCheck").value("[\"c\"]"))
                .andExpect(jsonPath("$.data[0].formCheckParam").value("{\"c\":{\"field\":\"c\",\"formKey\":\"f\"}}"));
        // formType 2 is looked up as 1, and the approve node holds only a type-2 row, so nothing
        // matches.
        call("/flowAuth/getAllAuthConfigs", "{\"formName\":\"FlowLeave\",\"processKey\":\"flowAuthLeave\",\"formType\":\"2\",\"taskDefinitionKey\":\"approve\"}")
                .andExpect(jsonPath("$.data", hasSize(0)));
        // 按表单 id 查时类型按原值匹配
        call("/flowAuth/getAllAuthConfigsWithFormId", "{\"formId\":\"flowPage\",\"processKey\":\"flowAuthLeave\",\"formType\":\"1\"}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].formName").value("FlowLeave"))
                .andExpect(jsonPath("$.data[0].processDefinitionKey").value("flowAuthLeave"));
    }

    /**
     * Rows for flowAuthLeave exist after the save, yet both queries omit processKey and return
     * empty lists, so a missing key selects nothing rather than everything.
     */
    @Test
    void withoutProcessKeyNothingIsSelected() throws Exception {
        call("/flowAuth/saveAuthConfigs", SAVE).andExpect(jsonPath("$.errorCode").value(0));
        call("/flowAuth/getAllAuthConfigs", "{\"formName\":\"FlowLeave\",\"formType\":\"2\"}").andExpect(jsonPath("$.data", hasSize(0)));
        call("/flowAuth/getAllAuthConfigsWithFormId", "{\"formId\":\"flowPage\",\"formType\":\"1\"}").andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void nodeWithoutFormTypeIsReplacedOnResave() throws Exception {
        // This constant's conditions have no doneListIdentification param, so the node is saved
        // without a form type; the second save must still replace its row.
        call("/flowAuth/saveAuthConfigs", SAVE_WITHOUT_TYPE).andExpect(jsonPath("$.errorCode").value(0));
        call("/flowAuth/saveAuthConfigs", SAVE_WITHOUT_TYPE).andExpect(jsonPath("$.errorCode").value(0));

        // 再次保存替换原有的行，不会重复
        assertEquals(1, flowAuthConfigMapper.selectCount(new QueryWrapper<FlowAuth>()
                .eq("FORM_NAME", "FlowLeave").eq("PROCESS_DEFINITION_KEY", "flowAuthTrip")));
    }
}
