package com.garnedor.speedcode.mobileui;

import com.garnedor.speedcode.VueFileAssert;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.speedcode.common.model.PageInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 移动端（Vant）页面生成：表单（输入框、下拉选择、日期选择）、列表和带事件的按钮生成可解析的 Vue 文件
 */
@SpringBootTest
class VantPageGenerateTest {

    @TempDir
    static Path workspace;

    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) {
        registry.add("hussar-formdesign.workspace", () -> workspace.toString());
    }

    @BeforeAll
    static void pageFile() throws Exception {
        Path module = Files.createDirectories(workspace.resolve("hussar-web/.project-store/code/mobile"));
        Files.write(module.resolve("vantPage.mpd.meta"),
                "{\"id\":\"vantPage\",\"name\":\"vantPage\",\"parentId\":\"#\",\"type\":\"MobilePage\"}".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void vantPageGeneratesParsableVueFile() throws Exception {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId("vantPage");
        pageInfo.setName("vantPage");
        pageInfo.setParentId("#");
        pageInfo.setType("MobilePage");

        String vue = frontCodeGenerateService.vueGenerate(PAGE, pageInfo);

        VueFileAssert.assertParses(vue);
        String template = VueFileAssert.template(vue);
        String script = VueFileAssert.script(vue);
        // the root carries the page classes that every component style selector starts with
        assertTrue(template.contains("<div class=\"lcdp_axe MobileVantPage mobilePage jxd_ins_BaseMobilePage\""), template);
        assertTrue(VueFileAssert.style(vue).contains(".lcdp_axe.MobileVantPage .button1"), vue);
        assertTrue(template.contains("<van-form class=\"form1"), template);
        assertTrue(template.contains("v-model=\"input1Data\""), template);
        assertTrue(template.contains("<van-picker show-toolbar :columns=\"select1Options\""), template);
        assertTrue(template.contains("<van-datetime-picker v-model=\"date1CurrentDate\" type=\"date\""), template);
        assertTrue(template.contains("v-for=\"(list1item, list1index) in list1ListData\""), template);
        assertTrue(template.contains("{{ labelShow(label1text"), template);
        assertTrue(template.contains("@click=\"button1Click\""), template);
        assertTrue(script.contains("name: 'MobileVantPage'"), script);
        assertTrue(script.contains("select1Options: [{\"name\":\"甲\",\"value\":\"a\"}]"), script);
        assertTrue(script.contains("form1FormData:{name :'', type :'', day :''}"), script);
        assertTrue(script.contains("button1Click() {"), script);
        assertTrue(script.contains("let formData = self.form1FormData;"), script);
        assertTrue(script.contains("async list1ListLoad(cond) {"), script);
        assertTrue(script.contains("date1OnConfirmDate(data) {"), script);
        // a check rule's regex literal is tested as written, in a plain method the form's verify reads at once
        assertTrue(script.contains("if (text && !/^1[3-9]\\d{9}$/.test(text)) {\n  return '请输入手机号';"), script);
        assertTrue(script.contains("    xform1Phone(value) {") && !script.contains("async xform1Phone"), script);
    }

    private static final String PAGE = """
            {"name": "Base.MobilePage", "instanceKey": "mobilePage", "props": {}, "styles": {}, "slots": {"default": [
              {"name": "com.garnedor.mobileui.JXDMobileForm", "instanceKey": "form1", "height": 300, "events": [],
               "props": {"component_cols": [{"id": "c1", "field": "name", "title": "名称", "dataType": "string"},
                                            {"id": "c2", "field": "type", "title": "类型", "dataType": "string"},
                                            {"id": "c3", "field": "day", "title": "日期", "dataType": "string"}],
                         "formCheck": [{"id": "phone", "checkFormCol": "name", "checkTypes": [{"checkType": "mobile", "errorMsg": "请输入手机号"}]}]},
               "slots": {"default": [
                 {"name": "com.garnedor.mobileui.JXDMobileInput", "instanceKey": "input1", "events": [], "props": {"placeholder": "请输入名称"}},
                 {"name": "com.garnedor.mobileui.JXDMobileSelect", "instanceKey": "select1", "events": [],
                  "props": {"show": false, "placeholder": "请选择", "options": [{"name": "甲", "value": "a"}]}},
                 {"name": "com.garnedor.mobileui.JXDMobileDateTimePicker", "instanceKey": "date1", "events": [],
                  "props": {"type": "date", "defaults": {"value": "", "defaultValueType": ""}}}
               ]}},
              {"name": "com.garnedor.mobileui.JXDMobileXForm", "instanceKey": "xform1", "height": 100, "events": [], "slots": {"default": []},
               "props": {"component_cols": [{"id": "x1", "field": "name", "title": "名称", "dataType": "string"}],
                         "formCheck": [{"id": "phone", "checkFormCol": "name", "checkTypes": [{"checkType": "mobile"}]}]}},
              {"name": "com.garnedor.mobileui.JXDMobileList", "instanceKey": "list1", "events": [], "props": {"lineSize": 2},
               "slots": {"default": [
                 {"name": "com.garnedor.mobileui.JXDMobileLabel", "instanceKey": "label1", "events": [], "props": {"text": "名称"}}
               ]}},
              {"name": "com.garnedor.mobileui.JXDMobileButton", "instanceKey": "button1", "position": "relative",
               "props": {"text": "重置", "disabled": false},
               "events": [{"trigger": "click", "children": [{"type": "action",
                 "actionQualifiedName": "com.garnedor.mobileui.FormResetAction", "paramValues": {"formSelect": "form1"}}]}]}
            ]}}
            """;
}
