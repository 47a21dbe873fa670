/*
 * Drives the file-move endpoint end to end against a throwaway workspace. The property source
 * makes a temp directory, points the workspace property at it and keeps the code-store folder in a
 * static field. The test then seeds two folders, each with a page and its .meta file, posts a
 * move, and checks both the JSON reply and the files on disk. The static field is filled before
 * the test runs, because dynamic properties are read when the Spring context starts.
 */
package com.garnedor.speedcode.file.move.controller;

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

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 本地存储时拖动移动文件：重名时新名称加 1，元数据的父级改为目标文件夹
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class FileMoveControllerTest {

    private static Path code;

    @Autowired
    private MockMvc mvc;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        Path workspace = Files.createTempDirectory("speedcode-ws");
        // The seeded files and the assertions only line up with the application if it reads and
        // writes its store under this same relative folder.
        code = workspace.resolve("hussar-web/.project-store/code");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    private static void write(String path, String content) throws Exception {
        // Files.writeString fails when the parent folder is missing, so the folder is created
        // first.
        Files.createDirectories(code.resolve(path).getParent());
        Files.writeString(code.resolve(path), content);
    }

    @Test
    void movedPageIsRenamedOnClashAndReparented() throws Exception {
        write("a/page.wpd", "{\"x\":1}");
        write("a/page.wpd.meta", "{\"id\":\"p1\",\"name\":\"page\",\"parentId\":\"a1\",\"type\":\"WebPage\"}");
        // An existing b/page.wpd forces a name clash, so the moved page is expected to arrive as
        // page1, which is the old name plus 1.
        write("b/page.wpd", "{}");
        write("b/page.wpd.meta", "{\"id\":\"p2\",\"name\":\"page\",\"parentId\":\"b1\",\"type\":\"WebPage\"}");

        mvc.perform(post("/speed/filemove/movefiles").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"path\":\"/a/page.wpd\",\"pathMeta\":\"/a/page.wpd.meta\",\"type\":\"WebPage\","
                                + "\"targetPath\":\"/b\",\"parentId\":\"b1\"}"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.p1").value("page1"));

        assertFalse(Files.exists(code.resolve("a/page.wpd")));
        assertTrue(Files.readString(code.resolve("b/page1.wpd")).contains("\"x\""));
        String meta = Files.readString(code.resolve("b/page1.wpd.meta"));
        // These contains checks are loose: they accept the new parent id b1 and the new name page1
        // anywhere in the rewritten metadata.
        assertTrue(meta.contains("\"b1\"") && meta.contains("\"page1\""));
    }
}
