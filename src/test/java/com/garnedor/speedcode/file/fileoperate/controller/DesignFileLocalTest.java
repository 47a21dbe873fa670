/*
 * Spring Boot integration tests that run the design-file endpoints in the offline scene and check
 * the files they leave on disk. The static workspace() hook creates a temporary directory and
 * registers it as the workspace before the application context starts. Each test sends JSON
 * through call(), which requires HTTP 200 and errorCode 0, and then inspects files under the
 * project store through code(). The workflow test also asks the process server, reached through
 * the BPM configuration, whether a model exists. All test methods share the cached context and
 * therefore the same workspace, so each test uses its own ids and folder names.
 */
package com.garnedor.speedcode.file.fileoperate.controller;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.garnedor.hussar.util.BpmConfigReadService;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 本地存储（offline）时设计文件的增删改、复制与移动落在工作空间的项目代码存储下
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class DesignFileLocalTest {

    /**
     * Static because the static property hook below fills it before any test instance exists, and
     * code() and the other tests read it afterwards.
     */
    private static Path workspace;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private BpmConfigReadService bpm;

    /**
     * Runs when the context is built, so a cached context creates one temporary directory for the
     * whole class.
     */
    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-ws");
        // A supplier is registered, so the property is read from the field when the context
        // resolves it.
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    /**
     * Every request is sent as JSON, and delete calls pass an empty body. Responses whose
     * errorCode is not 0, or which report success through another field, are checked with
     * mvc.perform directly instead.
     */
    private void call(MockHttpServletRequestBuilder request, String body) throws Exception {
        mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andExpect(jsonPath("$.errorCode").value(0));
    }

    /**
     * Resolves a path under the code store, e.g. code("mod/page1.wpd") gives
     * <workspace>/hussar-web/.project-store/code/mod/page1.wpd.
     */
    private Path code(String path) {
        return workspace.resolve("hussar-web/.project-store/code").resolve(path);
    }

    /**
     * Sends a GET to the configured BPM URL with the model identity and tenant id and returns the
     * "success" flag of the JSON reply. fastjson's getBooleanValue yields false when the flag is
     * absent.
     */
    private boolean modelOnServer(String identity) {
        return JSON.parseObject(HttpUtil.get(bpm.getUrl() + "/godaxeModel/getModel",
                Map.<String, Object>of("identity", identity, "tenantId", bpm.getTenantId()))).getBooleanValue("success");
    }

    @Test
    void modulesAndPagesAreFilesUnderTheProjectStore() throws Exception {
        // A parentId of "#" makes the module a top-level folder, so m1 and m2 become the folders
        // mod and other.
        call(post("/speed/moduleinfo"), "{\"id\":\"m1\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call(post("/speed/moduleinfo"), "{\"id\":\"m2\",\"name\":\"other\",\"parentId\":\"#\",\"type\":\"Module\"}");
        // The page data travels as an escaped JSON string inside the request body.
        call(post("/speed/pageinfo"), "{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{\\\"a\\\":1}\"}");
        call(post("/speed/pageinfo"), "{\"id\":\"p2\",\"name\":\"page2\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // A web page is stored as a .wpd data file holding the data, next to a .wpd.meta file that
        // holds its id.
        assertTrue(Files.readString(code("mod/page1.wpd")).contains("\"a\""));
        assertTrue(Files.readString(code("mod/page1.wpd.meta")).contains("\"p1\""));

        // 改名：数据与元数据文件一同改名
        call(put("/speed/pageinfo/save"), "{\"id\":\"p1\",\"name\":\"home\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{\\\"a\\\":2}\"}");
        // Saving with a new name moves both files: page1.wpd(.meta) becomes home.wpd(.meta) in the
        // same folder.
        assertTrue(Files.exists(code("mod/home.wpd.meta")));
        assertFalse(Files.exists(code("mod/page1.wpd")));
        // The path lookup gives the slash-led folder path and name without any suffix.
        mvc.perform(get("/speed/filemapping/path").param("id", "p1")).andExpect(jsonPath("$.data").value("/mod/home"));
        // The full mapping is keyed by id and points at the metadata file, suffix included.
        mvc.perform(get("/speed/filemapping")).andExpect(jsonPath("$.data.p1").value("/mod/home.wpd.meta"));
        // Deleting the mapping reports the FILE_DONE code as its errorCode, so call(), which
        // expects 0, cannot be used here.
        mvc.perform(delete("/speed/filemapping")).andExpect(jsonPath("$.errorCode").value(LcdpExceptionEnum.FILE_DONE.getCode()));

        // The copy gets the new id p3 and the new name under m2's folder, and the metadata records
        // the new id.
        call(post("/speed/pageinfo/copy"), "{\"id\":\"p1\",\"parentId\":\"m2\",\"newId\":\"p3\",\"newName\":\"copy\"}");
        assertTrue(Files.readString(code("other/copy.wpd.meta")).contains("\"p3\""));
        // 带新名复制、移动时保留源文件的后缀；新名已被占用时停下，占用者不变
        call(post("/speed/pageinfo"), "{\"id\":\"mp1\",\"name\":\"phone\",\"parentId\":\"m2\",\"type\":\"MobilePage\",\"data\":\"{}\"}");
        // The copy of a MobilePage keeps the source's .mpd suffix, although the new name carries
        // none.
        call(post("/speed/pageinfo/copy"), "{\"id\":\"mp1\",\"parentId\":\"m2\",\"newId\":\"mp2\",\"newName\":\"phone2\"}");
        assertTrue(Files.exists(code("other/phone2.mpd")));
        // The clash surfaces as an exception thrown out of perform, wrapped in
        // NestedServletException, so the request is sent directly and the cause is unwrapped.
        Throwable clash = assertThrows(NestedServletException.class, () -> mvc.perform(put("/speed/pageinfo/move")
                .contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"mp1\",\"parentId\":\"m2\",\"newName\":\"phone2\",\"newDesc\":\"x\"}"))).getCause();
        // The unwrapped cause is cast to LcdpException so its code can be compared with
        // FILE_ALREADY_EXIST.
        assertEquals(LcdpExceptionEnum.FILE_ALREADY_EXIST.getCode(), ((LcdpException) clash).getCode());
        // After the failed move the occupying file still holds mp2's metadata.
        assertTrue(Files.readString(code("other/phone2.mpd.meta")).contains("\"mp2\""));
        // A move without newName keeps the file name page2, and the metadata records the new
        // parent m2.
        call(put("/speed/pageinfo/move"), "{\"id\":\"p2\",\"parentId\":\"m2\"}");
        assertTrue(Files.readString(code("other/page2.wpd.meta")).contains("\"m2\""));
        // Deleting by id removes the copy's data file.
        call(delete("/speed/pageinfo").param("id", "p3"), "");
        assertFalse(Files.exists(code("other/copy.wpd")));

        // 没有许可证时读取返回空
        mvc.perform(get("/speed/pageinfo").param("id", "p1")).andExpect(jsonPath("$.data").doesNotExist());

        // Renaming a module renames its folder, and the pages inside move with it.
        call(put("/speed/moduleinfo"), "{\"id\":\"m2\",\"name\":\"renamed\",\"parentId\":\"#\",\"type\":\"Module\"}");
        assertTrue(Files.exists(code("renamed/page2.wpd")));
        // Moving the module under m1 nests its folder inside mod.
        call(post("/speed/moduleinfo/move"), "{\"id\":\"m2\",\"parentId\":\"m1\"}");
        assertTrue(Files.exists(code("mod/renamed/page2.wpd")));
        // Copying m1 to the top level as mod2 copies the whole subtree, including the nested
        // module.
        call(post("/speed/moduleinfo/copy"), "{\"id\":\"m1\",\"parentId\":\"#\",\"newName\":\"mod2\"}");
        assertTrue(Files.exists(code("mod2/renamed/page2.wpd")));
        // 带新名移动模块不留下原文件夹
        call(post("/speed/moduleinfo/move"), "{\"id\":\"m2\",\"parentId\":\"#\",\"newName\":\"moved\"}");
        // With a new name the module folder is moved rather than copied, so mod/renamed no longer
        // exists.
        assertTrue(Files.exists(code("moved/page2.wpd")));
        assertFalse(Files.exists(code("mod/renamed")));
        // Deleting m1 removes its folder. The copy mod2 survives, with its metadata stored beside
        // its folder as mod2.meta.
        call(delete("/speed/moduleinfo").param("id", "m1"), "");
        assertFalse(Files.exists(code("mod")));
        assertTrue(Files.exists(code("mod2.meta")));
    }

    @Test
    void workflowFilesAreNamedAfterTheirEnglishName() throws Exception {
        // Workflow files take the English name (eName), not the display name, so this workflow is
        // stored as leave.wfd and leave.wfd.meta.
        call(post("/speed/workflowinfo"), "{\"id\":\"w1\",\"name\":\"请假\",\"eName\":\"leave\",\"parentId\":\"#\",\"type\":\"Workflow\",\"data\":\"{\\\"props\\\":{}}\"}");
        assertTrue(Files.exists(code("leave.wfd.meta")));
        // 只改显示名不改文件名，只改英文名时改文件名
        call(put("/speed/workflowinfo"), "{\"id\":\"w1\",\"name\":\"休假\",\"eName\":\"leave\",\"parentId\":\"#\",\"type\":\"Workflow\"}");
        // A change of eName alone renames the files from leave to absence.
        call(put("/speed/workflowinfo"), "{\"id\":\"w1\",\"name\":\"休假\",\"eName\":\"absence\",\"parentId\":\"#\",\"type\":\"Workflow\"}");
        assertTrue(Files.exists(code("absence.wfd")));
        // The data-and-meta save renames the files to holiday and also writes the new English name
        // into the data file.
        call(put("/speed/workflowinfo/data/meta"), "{\"id\":\"w1\",\"name\":\"请假\",\"eName\":\"holiday\",\"parentId\":\"#\",\"type\":\"Workflow\",\"data\":\"{\\\"props\\\":{}}\"}");
        assertTrue(Files.readString(code("holiday.wfd")).contains("\"holiday\""));
        // The copy is named by newDesc, leave2. The response carries a process key that starts
        // with "key-".
        mvc.perform(post("/speed/workflowinfo/copy").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"id\":\"w1\",\"parentId\":\"#\",\"newId\":\"w2\",\"newDesc\":\"leave2\"}"))
                .andExpect(jsonPath("$.data.processKey").value(org.hamcrest.Matchers.startsWith("key-")));
        assertTrue(Files.readString(code("leave2.wfd.meta")).contains("\"w2\""));
        // 移动与微调先更新流程服务器（stubs/server 的替代服务器）上的流程模型
        call(post("/speed/moduleinfo"), "{\"id\":\"m7\",\"name\":\"flows\",\"parentId\":\"#\",\"type\":\"Module\"}");
        // newName here is a display name: the file keeps the name leave2 and moves into the flows
        // folder, and the metadata records category hr.
        call(put("/speed/workflowinfo/move"), "{\"id\":\"w2\",\"parentId\":\"m7\",\"newName\":\"请假2\",\"category\":\"hr\"}");
        assertTrue(Files.readString(code("flows/leave2.wfd.meta")).contains("\"hr\""));
        // A fresh random identity keeps models left on the shared process server from earlier runs
        // from satisfying the check below.
        String identity = "key-" + UUID.randomUUID();
        // Adjusting the process with this identity creates the model on the process server, which
        // modelOnServer then confirms.
        call(put("/speed/workflowinfo/adjustProcess"), "{\"id\":\"w2\",\"name\":\"请假2\",\"eName\":\"leave2\",\"parentId\":\"m7\",\"type\":\"Workflow\",\"identity\":\"" + identity + "\",\"data\":\"{\\\"props\\\":{}}\"}");
        assertTrue(modelOnServer(identity));
        // 拖动移动
        mvc.perform(post("/speed/filemove/movefiles").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"path\":\"/holiday.wfd\",\"pathMeta\":\"/holiday.wfd.meta\",\"type\":\"Workflow\",\"targetPath\":\"/flows\",\"parentId\":\"m7\"}"))
                .andExpect(jsonPath("$.code").value(200));
        // w1 was dragged into flows above, so deleting it by id removes flows/holiday.wfd.
        call(delete("/speed/workflowinfo").param("id", "w1"), "");
        assertFalse(Files.exists(code("flows/holiday.wfd")));
        // 删除时带流程标识，流程服务器上的模型一并删除
        call(delete("/speed/workflowinfo").param("id", "w2").param("identity", identity), "");
        // Passing the identity with the delete also removes the model from the process server.
        assertFalse(modelOnServer(identity));
    }

    @Test
    void pageTemplatesAndProjectSettingsAreKept() throws Exception {
        // Page templates live beside the code store, under PageTemplate/<libName>/<category>.
        Path root = workspace.resolve("hussar-web/.project-store/PageTemplate");
        call(post("/speed/pageTemplateCategoryInfo"), "{\"libName\":\"web\",\"name\":\"forms\",\"label\":\"表单\",\"fileType\":\"category\"}");
        call(post("/speed/pageTemplateInfo"), "{\"pageType\":\"web\",\"category\":\"forms\",\"name\":\"login\",\"cover\":\"\"}");
        // A template is stored as <name>.meta in its category folder.
        assertTrue(Files.exists(root.resolve("web/forms/login.meta")));
        // The file tree for a library lists categories and templates together by name.
        mvc.perform(get("/speed/pageTemplateFileTree").param("libName", "web"))
                .andExpect(jsonPath("$.data[*].name").value(org.hamcrest.Matchers.containsInAnyOrder("forms", "login")));
        // Deleting a category removes its folder along with the templates in it.
        call(put("/speed/pageTemplateCategoryInfo/delete"), "{\"libName\":\"web\",\"name\":\"forms\"}");
        assertFalse(Files.exists(root.resolve("web/forms")));

        // Project settings are created through proSetting/creat and read back by title.
        call(post("/speed/proSetting/creat"), "{\"title\":\"我的工程\",\"port\":8081}");
        mvc.perform(post("/speed/proSetting/getInfo")).andExpect(jsonPath("$.data.title").value("我的工程"));
    }

    @Test
    void pageImagesComeFromTheFrontProject() throws Exception {
        // Images are taken from the front project's src/assets folder inside the workspace.
        Path img = workspace.resolve("hussar-front/src/assets/img/logo.png");
        Files.createDirectories(img.getParent());
        // The bytes 1, 2, 3 encode in base64 as AQID (000000 010000 001000 000011), which the
        // image listing below expects.
        Files.write(img, new byte[]{1, 2, 3});
        call(post("/speed/moduleinfo"), "{\"id\":\"m9\",\"name\":\"res\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call(post("/speed/pageinfo"), "{\"id\":\"p9\",\"name\":\"pic\",\"parentId\":\"m9\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // For page pic in module res the listing reports the relative prefix "../../../..", the
        // image path with hussar-front/src removed, and the image inlined as a PNG data URI.
        mvc.perform(get("/speed/resources/image").param("id", "p9"))
                .andExpect(jsonPath("$.data.pathChar").value("../../../.."))
                .andExpect(jsonPath("$.data.imgList[0].relativePath").value("/assets/img/logo.png"))
                .andExpect(jsonPath("$.data.imgList[0].path").value("data:image/png;base64,AQID"));
        // The file endpoint takes a workspace-relative path and returns the raw bytes.
        mvc.perform(get("/speed/resources/file").param("path", "hussar-front/src/assets/img/logo.png"))
                .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().bytes(new byte[]{1, 2, 3}));

        // The POST image listing scans the web project's webapp folder and reports paths from
        // /static onward.
        Path staticImg = workspace.resolve("hussar-web/src/main/webapp/static/img/bg.png");
        Files.createDirectories(staticImg.getParent());
        Files.write(staticImg, new byte[]{4});
        mvc.perform(post("/speed/resources/image")).andExpect(jsonPath("$[0].path").value("/static/img/bg.png"));
    }

    @Test
    void moveWithAnEmptyNewNameKeepsTheStoredName() throws Exception {
        call(post("/speed/moduleinfo"), "{\"id\":\"m11\",\"name\":\"keepfrom\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call(post("/speed/moduleinfo"), "{\"id\":\"m12\",\"name\":\"keepto\",\"parentId\":\"#\",\"type\":\"Module\"}");
        call(post("/speed/pageinfo"), "{\"id\":\"p11\",\"name\":\"kept\",\"parentId\":\"m11\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // 空的新名称表示保留原名：文件名与元数据中的名称都不变
        call(put("/speed/pageinfo/move"), "{\"id\":\"p11\",\"parentId\":\"m12\",\"newName\":\"\",\"newDesc\":\"\"}");
        // An empty newName and newDesc keep the stored name: the file stays kept.wpd under keepto,
        // and its metadata name stays "kept".
        assertEquals("kept", JSON.parseObject(Files.readString(code("keepto/kept.wpd.meta"))).getString("name"));
    }
}
