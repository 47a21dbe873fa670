/*
 * Runs the common-model setup in the online scene for a fresh application id, then generates and
 * publishes a web page that holds an input. Order matters: the settings list is read, the models
 * are installed, the page record is saved, the page is generated through the HTTP route, and it is
 * finally published by calling the service directly. Every HTTP request carries the appId header,
 * and the direct publish call receives the same id from a mock request bound to the current
 * thread, because it runs outside MockMvc. The test then reads page1.vue from disk and checks that
 * it imports the tenantCommon API module.
 */
package com.garnedor.speedcode.common.controller;

import com.garnedor.speedcode.codegenerator.core.publish.service.impl.PublishServiceImpl;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 共享存储（online）时公共模型经存储服务安装（先读配置再安装），文件映射找到 tenantCommon，Web 页面得以生成和发布
 */
@SpringBootTest(properties = {"hussar-formdesign.scenes=online", "hussar-formdesign.sync-menu=false"})
@AutoConfigureMockMvc
class ModelInfoControllerSharedTest {

    // Page design JSON with a single input, sent unchanged both to the generate route and to
    // publishing.
    private static final String PAGE = "{\"name\":\"Base.WebPage\",\"instanceKey\":\"page\",\"slots\":{\"default\":["
            + "{\"name\":\"com.garnedor.elementui.JXDElInput\",\"instanceKey\":\"input1\",\"props\":{\"select\":\"text\"}}]}}";

    // Assigned during property registration so the test can read the published .vue file from disk
    // afterwards.
    private static Path workspace;

    // A random application id per test instance, so each run installs and publishes into an
    // application of its own.
    private final String app = "test-" + UUID.randomUUID();

    @Autowired
    private MockMvc mvc;

    @Autowired
    private PublishServiceImpl publishService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-common-shared");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    @Test
    void commonModelsInstalledAfterSettingsLetWebPagesGenerateAndPublish() throws Exception {
        // Both setup calls must succeed: getList answers errorCode 0 and getModels answers data
        // true.
        mvc.perform(post("/speedcode/commonModel/getList").header("appId", app)).andExpect(jsonPath("$.errorCode").value(0));
        mvc.perform(post("/speedcode/commonModel/getModels").header("appId", app)).andExpect(jsonPath("$.data").value(true));
        // Online, the mapping entry for tenantCommon starts with .project-store, whereas the
        // offline test sees it start with /common_model.
        mvc.perform(get("/speed/filemapping").header("appId", app))
                .andExpect(jsonPath("$.data.tenantCommon").value(".project-store/common_model/tenantCommon.dbd.meta"));
        // The path lookup by id returns the folder-relative path with neither the .project-store
        // prefix nor the .dbd.meta suffix, giving /common_model/tenantCommon.
        mvc.perform(get("/speed/filemapping/path").header("appId", app).param("id", "tenantCommon"))
                .andExpect(jsonPath("$.data").value("/common_model/tenantCommon"));

        // Saves the page record p1 at the root (parent #) so the page exists before it is
        // generated and published under that id.
        mvc.perform(post("/speed/pageinfo").header("appId", app).contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"#\",\"type\":\"WebPage\",\"data\":\"{}\"}"))
                .andExpect(jsonPath("$.errorCode").value(0));
        // The generate route answers the plain text 1 when the page generates.
        mvc.perform(post("/speedcode/generate/vue").header("appId", app).param("json", PAGE)
                .param("id", "p1").param("name", "page1").param("parentId", "#").param("type", "WebPage"))
                .andExpect(content().string("1"));

        // The publish service is called outside any MockMvc request, so a mock request with the
        // app id header is bound to this thread for it; it is reset right after publishing so no
        // later code on the thread sees it.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader(GetAppInfoUtil.APP_ID_HEADER, app);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId("p1");
        pageInfo.setParentId("#");
        pageInfo.setName("page1");
        pageInfo.setType("WebPage");
        pageInfo.setData(PAGE);
        // The result object is new and not inspected, and the last argument is passed as null;
        // only the file written to disk is checked.
        publishService.generatePage(pageInfo, new GenCodeResult(), "p1", null);
        RequestContextHolder.resetRequestAttributes();
        // The published page is written under hussar-front/src/pages/index/views and named after
        // the page, page1.vue.
        String vue = Files.readString(workspace.resolve("hussar-front/src/pages/index/views/page1.vue"));
        // The import path is lower case (tenantcommon) while the variable keeps tenantCommon; the
        // file text serves as the failure message.
        assertTrue(vue.contains("import tenantCommon from \"@/pages/index/api/common_model/tenantcommon\""), vue);
    }
}
