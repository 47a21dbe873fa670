package com.garnedor.speedcode.codegenerator.core.generate.front;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.VueFileAssert;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.PageInfo;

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

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 页面 JSON（Element UI 页面根组件与其中的输入框、按钮）经 vueGenerate 生成 Vue 单文件组件
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class FrontCodeGenerateServiceTest {

    /**
     * 页面：输入框（绝对定位、宽高）与按钮；按钮点击时若条件成立则禁用输入框
     */
    private static final String PAGE = "{\"name\":\"Base.WebPage\",\"instanceKey\":\"page\",\"styles\":{\"backgroundColor\":\"#fff\"},"
            + "\"slots\":{\"default\":["
            + "{\"name\":\"com.garnedor.elementui.JXDElButton\",\"instanceKey\":\"button1\",\"zIndex\":2,\"props\":{\"text\":\"Lock\"},"
            + "\"events\":[{\"trigger\":\"click\",\"children\":[{\"type\":\"condition\",\"id\":\"c1\",\"conditionType\":\"IF\","
            + "\"content\":{\"params\":[{\"id\":\"p1\",\"paramData\":{\"type\":\"input\",\"configData\":\"a\"}},"
            + "{\"id\":\"p2\",\"paramData\":{\"type\":\"pageParam\",\"configData\":\"lock\"}}],"
            + "\"conditions\":[{\"leftParam\":\"p1\",\"connect\":\"===\",\"rightParam\":\"p2\"}]},"
            + "\"children\":[{\"type\":\"action\",\"id\":\"a1\",\"actionQualifiedName\":\"Base.DisabledAction\","
            + "\"paramValues\":{\"componentSelect\":\"input1\"}}]}]}]},"
            + "{\"name\":\"com.garnedor.elementui.JXDElInput\",\"instanceKey\":\"input1\",\"zIndex\":1,"
            + "\"position\":\"absolute\",\"top\":10,\"left\":20,\"width\":200,\"height\":32,"
            + "\"props\":{\"select\":\"text\",\"placeholder\":\"Name\"},\"styles\":{\"fontSize\":\"14px\"}}"
            + "]}}";

    private static Path workspace;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-core");
        registry.add("hussar-formdesign.workspace", workspace::toString);
        // the project's common data model, which every page imports its api from
        Path code = Files.createDirectories(workspace.resolve("hussar-web/.project-store/code"));
        Files.writeString(code.resolve("tenantCommon.dbd.meta"), "{\"id\":\"tenantCommon\",\"name\":\"tenantCommon\",\"parentId\":\"#\"}");
    }

    private void save(String path, String body) throws Exception {
        mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk());
    }

    @Test
    void pageJsonBecomesVueFile() throws Exception {
        save("/speed/moduleinfo", "{\"id\":\"m1\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}");
        save("/speed/pageinfo", "{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{}\"}");
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId("p1");
        pageInfo.setParentId("m1");
        pageInfo.setName("page1");
        pageInfo.setType("WebPage");

        String vue = frontCodeGenerateService.vueGenerate(PAGE, pageInfo);

        VueFileAssert.assertParses(vue);
        String template = VueFileAssert.template(vue);
        // children in zIndex order inside the page root, each with its instance and component class
        assertTrue(template.matches("(?s).*<div class=\"lcdp_axe ModPage1 page jxd_ins_elBaseWebPage\".*"
                + "<el-input class=\"input1 jxd_ins_elInput\"[^>]*placeholder=\"Name\".*"
                + "<el-button class=\"button1 jxd_ins_elButton button_additional\"[^>]*>Lock</el-button>.*"), template);
        // the click trigger is bound to the method its action wrote, guarded by the condition
        assertTrue(template.contains("@click=\"button1Click\""), template);
        String script = VueFileAssert.script(vue);
        assertTrue(script.matches("(?s).*button1Click\\(\\) \\{\\s*let self = this;\\s*"
                + "if \\(\\('a' === self\\.\\$route\\.query\\.lock\\)\\) \\{[^}]*input1Disabled = true;[^}]*}.*"), script);
        assertTrue(template.contains(":disabled=\"input1Disabled\"") && script.contains("input1Disabled: false"), vue);
        // the input's layout and own style in one rule, under the page class
        assertTrue(VueFileAssert.style(vue).contains(".lcdp_axe.ModPage1 .input1.jxd_ins_elInput{position:absolute;top:10px;left:20px;"
                + "width:200px;height:32px;font-size:14px;}"), vue);
    }

    @Test
    void unregisteredComponentIsAnError() {
        String page = "{\"name\":\"Base.WebPage\",\"instanceKey\":\"page\",\"slots\":{\"default\":[{\"name\":\"x.Unknown\",\"instanceKey\":\"u1\"}]}}";
        LcdpException e = assertThrows(LcdpException.class,
                () -> frontCodeGenerateService.vueGenerate(JSON.parseObject(page), "page", new PageInfo()));
        assertEquals(LcdpExceptionEnum.CLASS_NOT_FOUND_FOR_COMPONENT.getCode(), e.getCode());
        assertTrue(e.getMessage().contains("u1"), e.getMessage());
    }
}
