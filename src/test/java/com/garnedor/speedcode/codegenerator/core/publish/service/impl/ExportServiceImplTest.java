package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.codegenerator.core.publish.service.ExportService;
import com.garnedor.speedcode.common.config.StorageContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-export");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    private void save(String path, String body) throws Exception {
        mvc.perform(post(path).header("appId", space).contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk());
    }

    private static List<String> tarEntries(byte[] zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().endsWith(".tar")) {
                    TarArchiveInputStream tar = new TarArchiveInputStream(in);
                    for (TarArchiveEntry tarEntry = tar.getNextTarEntry(); tarEntry != null; tarEntry = tar.getNextTarEntry()) {
                        names.add(tarEntry.getName());
                    }
                }
            }
        }
        return names;
    }

    @Test
    void moduleExportHoldsItsFiles() throws Exception {
        save("/speed/moduleinfo", "{\"id\":\"" + space + "-m\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}");
        save("/speed/pageinfo", "{\"id\":\"" + space + "-p\",\"name\":\"page1\",\"parentId\":\"" + space + "-m\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        // 页面已发布到前端工程（当前应用 app 的目录下）
        Path vue = workspace.resolve("hussar-front/src/pages/index/views/app/mod/page1.vue");
        Files.createDirectories(vue.getParent());
        Files.writeString(vue, "<template><div></div></template>");

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("appId", "default");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        MockHttpServletResponse response = new MockHttpServletResponse();
        try {
            storageContext.with(null, space, null, () -> {
                try {
                    exportService.export(space + "-m", "Module", response);
                    return null;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }

        List<String> entries = tarEntries(response.getContentAsByteArray());
        assertTrue(entries.contains("vue/app/mod/page1.vue"), entries.toString());
    }
}
