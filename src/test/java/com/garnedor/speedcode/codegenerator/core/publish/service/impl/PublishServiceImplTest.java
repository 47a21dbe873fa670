/*
 * Integration tests of page publishing in offline mode with menu sync turned off. publish builds a
 * PageInfo and calls generatePage, which writes the page's Vue file under the front-end project in
 * a temporary workspace. The first test hand-writes a method into the custom methods region,
 * republishes with a changed input placeholder, and expects both changes in the file. The second
 * works under app default. It edits the published placeholder by hand and republishes with another
 * value, expecting a conflict. It then edits the returned merge code and writes it back.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.model.publish.GenCodeResult;
import com.garnedor.speedcode.structural.section.util.SectionConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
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
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 保存的页面发布为前端工程中的 Vue 文件；再次发布时保留用户在预留区域中的修改
 */
@SpringBootTest(properties = {"hussar-formdesign.scenes=offline", "hussar-formdesign.sync-menu=false"})
@AutoConfigureMockMvc
class PublishServiceImplTest {

    private static Path workspace;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private PublishServiceImpl publishService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-publish");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    private static String page(String placeholder) {
        // A page with a single text input whose placeholder is the only part that changes between
        // publishes.
        return "{\"name\":\"Base.WebPage\",\"instanceKey\":\"page\",\"slots\":{\"default\":["
                + "{\"name\":\"com.garnedor.elementui.JXDElInput\",\"instanceKey\":\"input1\",\"props\":{\"select\":\"text\",\"placeholder\":\"" + placeholder + "\"}}]}}";
    }

    private GenCodeResult publish(String id, String name, String data) throws Exception {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId(id);
        pageInfo.setParentId("#");
        pageInfo.setName(name);
        pageInfo.setType("WebPage");
        pageInfo.setData(data);
        GenCodeResult result = new GenCodeResult();
        result.setDataId(id);
        // generatePage fills the passed result, whose conflict flag and merge code the second test
        // reads.
        publishService.generatePage(pageInfo, result, id, null);
        return result;
    }

    @BeforeEach
    void commonModels() throws Exception {
        // Both common-model endpoints are called before each test and must answer with status 200.
        mvc.perform(post("/speedcode/commonModel/getList")).andExpect(status().isOk());
        mvc.perform(post("/speedcode/commonModel/getModels")).andExpect(status().isOk());
    }

    @Test
    void publishedPageKeepsHandEditOfUserSection() throws Exception {
        mvc.perform(post("/speed/pageinfo").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"#\",\"type\":\"WebPage\",\"data\":\"{}\"}"))
                .andExpect(status().isOk());
        publish("p1", "page1", page("Name"));
        // Without an app header the page is written directly under views, not views/app.
        Path vue = workspace.resolve("hussar-front/src/pages/index/views/page1.vue");
        String published = Files.readString(vue);
        assertTrue(published.contains("placeholder=\"Name\""), published);

        // 在自定义方法区域中手写一个方法，然后改动页面并再次发布
        String methodsEnd = SectionConstants.VUE_DEFAULT_DIRECTIVES.get("methodsEnd");
        // The method is inserted just before the comment made of "// " plus the methods-end
        // directive, which places it inside that reserved region.
        Files.writeString(vue, published.replace("// " + methodsEnd, "mine() { return 1; },\n    // " + methodsEnd));
        publish("p1", "page1", page("Full name"));

        String republished = Files.readString(vue);
        assertTrue(republished.contains("placeholder=\"Full name\""), republished);
        // Both the newly generated placeholder and the hand-written method must be present after
        // republishing.
        assertTrue(republished.contains("mine() { return 1; },"), republished);
    }

    @Test
    void resolvedConflictIsWrittenToThePageOfTheApp() throws Exception {
        // 应用 default 的页面发布在 views/app 下
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("appId", "default");
        // Binds a request with appId default to the thread so the service, called outside MockMvc,
        // sees that app. It is reset in finally.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            mvc.perform(post("/speed/pageinfo").header("appId", "default").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"id\":\"p2\",\"name\":\"page2\",\"parentId\":\"#\",\"type\":\"WebPage\",\"data\":\"{}\"}"))
                    .andExpect(status().isOk());
            publish("p2", "page2", page("Name"));
            Path vue = workspace.resolve("hussar-front/src/pages/index/views/app/page2.vue");
            // The hand edit and the new generated value change the same attribute, which the test
            // expects to be reported as a conflict.
            Files.writeString(vue, Files.readString(vue).replace("placeholder=\"Name\"", "placeholder=\"Mine\""));
            GenCodeResult result = publish("p2", "page2", page("Full name"));
            assertTrue(result.isExistConflict());

            // 用户解决冲突后写回
            result.setMergeCode(result.getMergeCode().replace("placeholder=\"Mine\"", "placeholder=\"Full name\""));
            // The edited merge code must end up in the page of app default, views/app/page2.vue.
            publishService.writeMergeCode(Collections.singletonList(result));
            assertTrue(Files.readString(vue).contains("placeholder=\"Full name\""));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
