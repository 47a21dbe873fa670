/*
 * Exercises the style scheme service against a temporary front-end source tree. Two schemes are
 * saved, and applying one fails until main.js exists. Once it exists, the apply marks only that
 * scheme and writes the stylesheet import into custom.js and the custom import into main.js. A
 * second test stores theme variables for a scheme and checks that publishing writes them as CSS
 * custom properties into that scheme's stylesheet. Both tests read and write the one static front
 * directory fixed when the workspace property is registered.
 */
package com.garnedor.speedcode.codegenerator.core.publish.service.impl;

import com.garnedor.speedcode.codegenerator.core.generate.style.ComponentLibStyleProfiles;
import com.garnedor.speedcode.codegenerator.core.generate.style.StyleScheme;
import com.garnedor.speedcode.codegenerator.core.generate.style.ThemeColorProfiles;
import com.garnedor.speedcode.codegenerator.core.generate.style.ThemeVars;
import com.garnedor.speedcode.codegenerator.core.publish.service.StyleSchemeService;
import com.garnedor.speedcode.codegenerator.core.publish.service.ThemeVarsService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 样式方案的保存、应用与发布
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
class StyleSchemeServiceImplTest {

    /**
     * Set inside the static property registration, before the context starts, so the tests can
     * place and read files in the same source tree the services write to.
     */
    private static Path front;

    @Autowired
    private StyleSchemeService styleSchemeService;

    @Autowired
    private ThemeVarsService themeVarsService;

    /**
     * Spring calls this before building the context, so the workspace property points at a fresh
     * temporary directory; the src folder is created up front because the tests write main.js into
     * it and read generated files from it.
     */
    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        Path workspace = Files.createTempDirectory("speedcode-style");
        registry.add("hussar-formdesign.workspace", workspace::toString);
        front = Files.createDirectories(workspace.resolve("hussar-front/src"));
    }

    /**
     * Builds a minimal scheme with only the web page theme colour set and an empty web page SCSS
     * variable map, e.g. scheme("blue", "#1890ff") gives a scheme named blue whose web colour is
     * #1890ff.
     */
    private static StyleScheme scheme(String name, String color) {
        StyleScheme scheme = new StyleScheme();
        scheme.setName(name);
        ThemeColorProfiles themeColor = new ThemeColorProfiles();
        themeColor.setWebPage(color);
        scheme.setThemeColor(themeColor);
        ComponentLibStyleProfiles scssVars = new ComponentLibStyleProfiles();
        scssVars.setWebPage(Collections.emptyMap());
        scheme.setScssVars(scssVars);
        return scheme;
    }

    @Test
    void appliedSchemeIsMarkedAndImported() throws Exception {
        // Two schemes are saved so the test can show that applying one leaves the other unapplied.
        styleSchemeService.saveOrUpdate(scheme("blue", "#1890ff"));
        styleSchemeService.saveOrUpdate(scheme("red", "#f5222d"));
        // 前端工程还没有 main.js：导入失败，答出错误，方案不标记为已应用
        assertEquals(500, styleSchemeService.styleApply("blue", "web").getErrorCode());
        assertFalse(styleSchemeService.getByName("blue").getIsApply());
        // With main.js present, the same apply call that failed above now succeeds.
        Files.writeString(front.resolve("main.js"), "import Vue from 'vue'\n");

        assertTrue(styleSchemeService.styleApply("blue", "web").getData());

        StyleScheme blue = styleSchemeService.getByName("blue");
        assertTrue(blue.getIsApply());
        assertEquals("#1890ff", blue.getThemeColor().getWebPage());
        // Only the applied scheme carries the flag; red was saved but never applied, so it stays
        // false.
        assertFalse(styleSchemeService.getByName("red").getIsApply());
        // The stylesheet import is named after the scheme (blue → @/assets/css/blue.css) and lands
        // in pages/index/custom.js, which main.js then imports.
        assertTrue(Files.readAllLines(front.resolve("pages/index/custom.js")).contains("import '@/assets/css/blue.css'"));
        assertTrue(Files.readAllLines(front.resolve("main.js")).contains("import './custom'"));
    }

    @Test
    void publishedSchemeDeclaresItsThemeVars() throws Exception {
        styleSchemeService.saveOrUpdate(scheme("green", "#52c41a"));
        ThemeVars themeVars = new ThemeVars();
        themeVars.setWebPage(Collections.singletonMap("primaryColor", "#52c41a"));
        // Theme variables are stored under the scheme name, and each key of the web page map
        // becomes a CSS variable name.
        themeVarsService.saveOrUpdate("green", themeVars);

        styleSchemeService.publish("green");

        // Each stored variable is declared on :root with a -- prefix, so primaryColor with #52c41a
        // becomes --primaryColor: #52c41a in green.css.
        assertTrue(Files.readString(front.resolve("assets/css/green.css")).contains(":root{--primaryColor: #52c41a;}"));
    }
}
