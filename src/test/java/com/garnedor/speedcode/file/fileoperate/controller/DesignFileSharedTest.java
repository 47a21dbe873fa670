/*
 * Integration tests for the same design-file endpoints in the online scene, where files go to the
 * storage service through its client instead of the local disk. Each test instance draws a fresh
 * app id, sends it in the appId header, and so works in its own storage space. The helpers
 * exists() and read() query that space by running the storage client inside storageContext.with()
 * for the test's app. The last part of the first test exports the space with
 * StorageDumpLoadService and checks the exported tree on disk.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import com.garnedor.speedcode.common.config.StorageContext;
import com.garnedor.speedcode.common.file.StorageDumpLoadService;
import com.garnedor.speedcode.storage.client.service.StorageService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 共享存储（online）时设计文件经存储客户端保存在存储服务（stubs/server 的替代服务器，.ci/services 启动），
 * 应用空间取自请求头 appId
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=online")
@AutoConfigureMockMvc
class DesignFileSharedTest {

    /**
     * Prefix of the code store inside an app space. Callers pass paths such as "mod/page1.wpd"
     * relative to it.
     */
    private static final String CODE = ".project-store/code/";

    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own
     * UUID-based app and sees none of the others' files.
     */
    private final String app = "test-" + UUID.randomUUID();

    @Autowired
    private MockMvc mvc;

    @Autowired
    private StorageService storage;

    @Autowired
    private StorageContext storageContext;

    @Autowired
    private StorageDumpLoadService storageDumpLoadService;

    /**
     * Adds the appId header so the request lands in this test's space. Direct mvc.perform calls
     * below add the header themselves.
     */
    private void call(MockHttpServletRequestBuilder request, String body) throws Exception {
        mvc.perform(request.header("appId", app).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andExpect(jsonPath("$.errorCode").value(0));
    }

    /**
     * Runs existsByPath with this app as the current app. Results are compared with Boolean.FALSE,
     * so an absent file must come back as an explicit false.
     */
    private boolean exists(String path) {
        return storageContext.with(null, app, null, () -> storage.existsByPath(CODE + path).getData());
    }

    /**
     * Downloads the file's bytes within the app and decodes them as UTF-8, returning null when the
     * call yields no content.
     */
    private String read(String path) {
        byte[] content = storageContext.with(null, app, null, () -> storage.downloadByPath(CODE + path).getData());
        return content == null ? null : new String(content, StandardCharsets.UTF_8);
    }

    @Test
    void modulesAndPagesAreFilesOfTheStorageServer() throws Exception {
        call(post("/speed/moduleinfo"), "{\"id\":\"m1\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call(post("/speed/moduleinfo"), "{\"id\":\"m2\",\"name\":\"other\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call(post("/speed/pageinfo"), "{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{\\\"a\\\":1}\"}");
        call(post("/speed/pageinfo"), "{\"id\":\"p2\",\"name\":\"page2\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // As on disk, page data goes to mod/page1.wpd and its id to the .meta file beside it.
        assertTrue(read("mod/page1.wpd").contains("\"a\""));
        assertTrue(read("mod/page1.wpd.meta").contains("\"p1\""));

        call(put("/speed/pageinfo/save"), "{\"id\":\"p1\",\"name\":\"home\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{\\\"a\\\":2}\"}");
        // The rename to home also stores the new data, which contains 2.
        assertTrue(read("mod/home.wpd").contains("2"));
        mvc.perform(get("/speed/filemapping/path").header("appId", app).param("id", "p1"))
                .andExpect(jsonPath("$.data").value("/mod/home"));

        // The new name already includes .wpd, yet the copy is stored as copy.wpd(.meta), not with
        // a doubled suffix.
        call(post("/speed/pageinfo/copy"), "{\"id\":\"p1\",\"parentId\":\"m2\",\"newId\":\"p3\",\"newName\":\"copy.wpd\"}");
        assertTrue(read("other/copy.wpd.meta").contains("\"p3\""));
        // A move without a new name keeps page2 and records the new parent m2 in its metadata.
        call(put("/speed/pageinfo/move"), "{\"id\":\"p2\",\"parentId\":\"m2\"}");
        assertTrue(read("other/page2.wpd.meta").contains("\"m2\""));
        call(delete("/speed/pageinfo").param("id", "p3"), "");
        // exists() must report an explicit false for the deleted copy.
        assertEquals(Boolean.FALSE, exists("other/copy.wpd"));

        // Renaming module m2 moves its whole folder, so page2 is found under renamed.
        call(put("/speed/moduleinfo"), "{\"id\":\"m2\",\"name\":\"renamed\",\"parentId\":\"#\",\"type\":\"Module\"}");
        assertTrue(exists("renamed/page2.wpd"));
        call(post("/speed/moduleinfo/move"), "{\"id\":\"m2\",\"parentId\":\"m1\"}");
        assertTrue(exists("mod/renamed/page2.wpd"));
        // The module's metadata sits beside its folder and records the new parent m1.
        assertTrue(read("mod/renamed.meta").contains("\"m1\""));
        // Copying m1 carries the nested module into the copy's tree.
        call(post("/speed/moduleinfo/copy"), "{\"id\":\"m1\",\"parentId\":\"#\",\"newName\":\"mod2\"}");
        assertTrue(exists("mod2/renamed/page2.wpd"));
        call(post("/speed/moduleinfo/move"), "{\"id\":\"m2\",\"parentId\":\"#\",\"newName\":\"moved\"}");
        assertTrue(exists("moved/page2.wpd"));
        // Moving to the top level with a new name writes "#" as the parent into moved.meta.
        assertTrue(read("moved.meta").contains("\"#\""));
        call(delete("/speed/moduleinfo").param("id", "m1"), "");
        // Deleting m1 removes the files under mod, while the copy mod2 keeps its metadata.
        assertEquals(Boolean.FALSE, exists("mod/home.wpd"));
        assertTrue(exists("mod2.meta"));

        // 导出应用空间的项目存储
        Path dump = Files.createTempDirectory("speedcode-dump");
        // Exports this app's project store into the temporary directory. The export holds code/
        // directly, without the .project-store prefix.
        storageDumpLoadService.dump(app, dump.toFile());
        assertTrue(Files.exists(dump.resolve("code/mod2/renamed/page2.wpd")));
    }

    @Test
    void workflowsTemplatesSettingsAndMovesGoThroughTheStorageServer() throws Exception {
        // As offline, the English name leave names the workflow files.
        call(post("/speed/workflowinfo"), "{\"id\":\"w1\",\"name\":\"请假\",\"eName\":\"leave\",\"parentId\":\"#\",\"type\":\"Workflow\",\"data\":\"{\\\"props\\\":{}}\"}");
        assertTrue(exists("leave.wfd.meta"));
        // The data-and-meta save with eName holiday renames the files.
        call(put("/speed/workflowinfo/data/meta"), "{\"id\":\"w1\",\"name\":\"请假\",\"eName\":\"holiday\",\"parentId\":\"#\",\"type\":\"Workflow\",\"data\":\"{\\\"props\\\":{}}\"}");
        assertTrue(exists("holiday.wfd.meta"));
        // 不改名的保存
        call(put("/speed/workflowinfo/data/meta"), "{\"id\":\"w1\",\"name\":\"休假\",\"eName\":\"holiday\",\"parentId\":\"#\",\"type\":\"Workflow\",\"data\":\"{\\\"props\\\":{}}\"}");
        // Unlike the offline copy, which used newDesc, this copy is named by newName, so the files
        // are leave2.wfd(.meta), as the move below shows.
        call(post("/speed/workflowinfo/copy"), "{\"id\":\"w1\",\"parentId\":\"#\",\"newId\":\"w2\",\"newName\":\"leave2\"}");
        call(post("/speed/moduleinfo"), "{\"id\":\"m7\",\"name\":\"flows\",\"parentId\":\"#\",\"type\":\"Module\"}");
        // A move without a new name keeps leave2, and the category hr is written into the
        // metadata.
        call(put("/speed/workflowinfo/move"), "{\"id\":\"w2\",\"parentId\":\"m7\",\"category\":\"hr\"}");
        assertTrue(read("flows/leave2.wfd.meta").contains("\"hr\""));
        // 模块中的流程改英文名
        call(put("/speed/workflowinfo/data/meta"), "{\"id\":\"w2\",\"name\":\"请假3\",\"eName\":\"leave3\",\"parentId\":\"m7\",\"type\":\"Workflow\",\"data\":\"{\\\"props\\\":{}}\"}");
        // Changing the English name of a workflow inside a module renames its files within flows.
        assertTrue(exists("flows/leave3.wfd.meta"));
        call(delete("/speed/workflowinfo").param("id", "w1"), "");
        // Deleting w1 by id removes its metadata file.
        assertEquals(Boolean.FALSE, exists("holiday.wfd.meta"));

        call(post("/speed/pageTemplateCategoryInfo"), "{\"libName\":\"web\",\"name\":\"forms\",\"label\":\"表单\",\"fileType\":\"category\"}");
        call(post("/speed/pageTemplateInfo"), "{\"pageType\":\"web\",\"category\":\"forms\",\"name\":\"login\",\"cover\":\"\"}");
        // The tree lists the category and its template by name for this app's library.
        mvc.perform(get("/speed/pageTemplateFileTree").header("appId", app).param("libName", "web"))
                .andExpect(jsonPath("$.data[*].name").value(org.hamcrest.Matchers.containsInAnyOrder("forms", "login")));

        // The settings are stored per app, so getInfo must carry the same header.
        call(post("/speed/proSetting/creat"), "{\"title\":\"我的工程\"}");
        mvc.perform(post("/speed/proSetting/getInfo").header("appId", app)).andExpect(jsonPath("$.data.title").value("我的工程"));

        call(post("/speed/moduleinfo"), "{\"id\":\"m5\",\"name\":\"target\",\"parentId\":\"#\",\"type\":\"Module\"}");
        // The page starts at the top level, so its files are /dragged.wpd and /dragged.wpd.meta.
        call(post("/speed/pageinfo"), "{\"id\":\"p5\",\"name\":\"dragged\",\"parentId\":\"#\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // No targetPath is given: the target folder follows from parentId m5, whose folder is
        // target. The endpoint reports success as code 200 rather than errorCode.
        mvc.perform(post("/speed/filemove/movefiles").header("appId", app).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"path\":\"/dragged.wpd\",\"pathMeta\":\"/dragged.wpd.meta\",\"type\":\"WebPage\",\"parentId\":\"m5\"}"))
                .andExpect(jsonPath("$.code").value(200));
        // The dragged page's metadata now names m5 as its parent.
        assertTrue(read("target/dragged.wpd.meta").contains("\"m5\""));
        // 流程拖动后保留显示名
        mvc.perform(post("/speed/filemove/movefiles").header("appId", app).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"path\":\"/flows/leave3.wfd\",\"pathMeta\":\"/flows/leave3.wfd.meta\",\"type\":\"Workflow\",\"parentId\":\"m5\"}"))
                .andExpect(jsonPath("$.code").value(200));
        // Dragging the workflow keeps the display name 请假3 in its metadata.
        assertTrue(read("target/leave3.wfd.meta").contains("\"请假3\""));
    }

    @Test
    void moduleMovedUnderItsOwnParentKeepsItsName() throws Exception {
        // The module is top level, and page1 sits inside it.
        call(post("/speed/moduleinfo"), "{\"id\":\"m1\",\"name\":\"stay\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call(post("/speed/pageinfo"), "{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // 移到原父级且不给新名称：自身的元数据不算重名，模块不改名
        call(post("/speed/moduleinfo/move"), "{\"id\":\"m1\",\"parentId\":\"#\",\"newDesc\":\"kept\"}");
        // No renamed file such as stay1.meta is created, because the module's own metadata is not
        // taken as a clash with itself.
        assertEquals(Boolean.FALSE, exists("stay1.meta"));
        // newDesc is still written into the unrenamed metadata.
        assertTrue(read("stay.meta").contains("\"kept\""));
        // The page stays in place because the folder was not renamed.
        assertTrue(exists("stay/page1.wpd"));
    }
}
