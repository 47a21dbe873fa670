/*
 * Integration tests of module export in online mode. Design files are saved through the HTTP
 * endpoints under a storage space that is random for each test instance. The export then runs
 * inside StorageContext.with for that space, while the request context carries appId default. The
 * response bytes are unpacked so that each .tar entry inside the zip becomes an entry in a map
 * from name to text. The first test expects a page's published Vue file under vue/app/mod/. The
 * second expects tableInfo/tableInfo.json to name the tables of both data models created in the
 * current database.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.codegenerator.core.publish.service.ExportService;
import com.garnedor.speedcode.common.config.StorageContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 导出一个模块：得到的压缩包中有其页面发布的 Vue 文件与其设计文件（共享存储：stubs/server 的替代服务器）
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=online")
@AutoConfigureMockMvc
class ExportServiceImplTest {

    /**
     * Static because the static DynamicPropertySource method sets it before the context starts.
     * The tests resolve expected file paths against it.
     */
    private static Path workspace;

    /**
     * 设计文件所在的存储空间
     */
    private final String space = "test-" + UUID.randomUUID();

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ExportService exportService;

    @Autowired
    private StorageContext storageContext;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-export");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    private void save(String path, String body) throws Exception {
        // Each save sends the space as the appId header and must answer with status 200.
        mvc.perform(post(path).header("appId", space).contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk());
    }

    /**
     * 压缩包中 tar 的各条目及其内容（按 ISO-8859-1 读成文本）
     */
    private static Map<String, String> tarEntries(byte[] zip) throws IOException {
        // LinkedHashMap keeps the entries in archive order.
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // Only zip entries whose names end in .tar are unpacked; all others are skipped.
                if (entry.getName().endsWith(".tar")) {
                    // The tar stream reads straight from the current zip entry and is left open.
                    // Closing it would also close the zip stream that the outer loop keeps
                    // reading.
                    TarArchiveInputStream tar = new TarArchiveInputStream(in);
                    for (TarArchiveEntry tarEntry = tar.getNextTarEntry(); tarEntry != null; tarEntry = tar.getNextTarEntry()) {
                        // ISO-8859-1 maps each byte to one char, so any content becomes text
                        // without decoding errors, and ASCII names such as table names still match
                        // with contains.
                        entries.put(tarEntry.getName(), new String(tar.readAllBytes(), StandardCharsets.ISO_8859_1));
                    }
                }
            }
        }
        return entries;
    }

    /**
     * 在当前应用下导出模块，答出压缩包
     */
    private byte[] exportModule(String id) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The thread-bound request carries appId default for the export, matching the views/app
        // and vue/app paths the first test expects.
        request.addHeader("appId", "default");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        MockHttpServletResponse response = new MockHttpServletResponse();
        try {
            // Design files come from the random space while the app stays default. A checked
            // exception from export is rethrown wrapped in IllegalStateException, so a failed
            // export still fails the test.
            storageContext.with(null, space, null, () -> {
                try {
                    exportService.export(id, "Module", response);
                    return null;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            // The reset runs in finally, so the request does not stay bound to the thread for
            // later tests.
            RequestContextHolder.resetRequestAttributes();
        }
        return response.getContentAsByteArray();
    }

    @Test
    void moduleExportHoldsItsFiles() throws Exception {
        // The module id is the space plus "-m" and the page id the space plus "-p", so ids from
        // other test instances do not collide.
        save("/speed/moduleinfo", "{\"id\":\"" + space + "-m\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}");
        save("/speed/pageinfo", "{\"id\":\"" + space + "-p\",\"name\":\"page1\",\"parentId\":\"" + space + "-m\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // 页面已发布到前端工程（当前应用 app 的目录下）
        Path vue = workspace.resolve("hussar-front/src/pages/index/views/app/mod/page1.vue");
        // The Vue file is written directly instead of being published, so the test checks only
        // that export collects published files.
        Files.createDirectories(vue.getParent());
        Files.writeString(vue, "<template><div></div></template>");

        Map<String, String> entries = tarEntries(exportModule(space + "-m"));
        assertTrue(entries.containsKey("vue/app/mod/page1.vue"), entries.keySet().toString());
    }

    /**
     * 模块下有两个数据模型：导出的表结构文件里两张表都在
     */
    @Test
    void moduleExportHoldsTheTableOfEveryDataModel() throws Exception {
        // The current database name becomes each model's dataSourceName, tying the models to the
        // tables created here.
        String db = jdbcTemplate.queryForObject("SELECT DATABASE()", String.class);
        save("/speed/moduleinfo", "{\"id\":\"" + space + "-m\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}");
        for (String table : new String[]{"BK_EXPORT_A", "BK_EXPORT_B"}) {
            // IF NOT EXISTS lets the test run again against the same database.
            jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS " + table + " (ID VARCHAR(32) PRIMARY KEY)");
            String model = "{\"id\":\"" + table + "\",\"name\":\"" + table + "\",\"type\":\"t\",\"dataSourceName\":\"" + db + "\","
                    + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"" + table + "\",\"dataSets\":[],\"operations\":[],"
                    + "\"sourceDataModelIds\":[{\"modelId\":\"" + table + "\",\"showModelId\":\"" + table + "\"}],"
                    + "\"fields\":[{\"name\":\"id\",\"dataType\":\"string\",\"usage\":\"primary\",\"sourceDataModelId\":\"" + table
                    + "\",\"sourceFieldName\":\"ID\"}]}";
            // The model JSON is itself turned into a JSON string, so data holds it as text, like
            // the "{}" in the page saves.
            save("/speed/datacellinfo/add", "{\"id\":\"" + table + "\",\"name\":\"" + table + "\",\"parentId\":\"" + space
                    + "-m\",\"type\":\"DataModel\",\"data\":" + com.alibaba.fastjson.JSON.toJSONString(model) + "}");
        }

        String tableInfo = tarEntries(exportModule(space + "-m")).get("tableInfo/tableInfo.json");
        // The null check comes first, so a missing entry fails the assertion with a null message
        // instead of throwing.
        assertTrue(tableInfo != null && tableInfo.contains("BK_EXPORT_A") && tableInfo.contains("BK_EXPORT_B"), tableInfo);
    }
}
