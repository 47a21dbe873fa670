/*
 * Generates Vue files for mobile pages with FrontCodeGenerateService and checks them with
 * VueFileAssert. Each test first stores a MobilePage record through mobilePage, then passes a JSON
 * component tree plus that record to vueGenerate. It asserts that the result parses and looks for
 * exact fragments in the template, script or style. The workspace is one JUnit temp folder shared
 * by the class, so each test uses its own page id. The assertions rely on generated names built
 * from instance keys, such as input1Data, list1ListData and button1Click.
 */
package com.garnedor.speedcode.ionicui;

import com.garnedor.speedcode.VueFileAssert;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 移动端（Ionic）页面生成：输入框、两个文本域、日期选择、列表（列表项标签引用列表列）和带查询事件的按钮生成可解析的 Vue 文件
 */
@SpringBootTest
class IonicPageGenerateTest {

    @TempDir
    static Path workspace;

    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    @Autowired
    private PageInfoService pageInfoService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) {
        // A lambda is used so the static temp folder, which JUnit fills in, is read only when the
        // property is resolved.
        registry.add("hussar-formdesign.workspace", () -> workspace.toString());
    }

    @Test
    void ionicPageGeneratesParsableVueFile() throws Exception {
        // PAGE is declared further down; as a static constant it is initialized before any test
        // runs.
        String vue = frontCodeGenerateService.vueGenerate(PAGE, mobilePage("ionicPage"));

        VueFileAssert.assertParses(vue);
        String template = VueFileAssert.template(vue);
        String script = VueFileAssert.script(vue);
        // The select value text becomes type="text" and the placeholder is copied. The input binds
        // to input1Data, which the script initializes to an empty string.
        assertTrue(template.contains("<ion-input class=\"input1 jxd_ins_ionInput hydrated\" ref=\"input1Ref\" type=\"text\" placeholder=\"请输入名称\" v-model=\"input1Data\""), template);
        // A full minTime of 2020-01-01 00:00:00 is written as a fixed ISO min attribute, while max
        // stays bound to a new Date expression; compare the date-only case below.
        assertTrue(template.contains(" min=\"2020-01-01T00:00:00.000Z\" :max=\"new Date("), template);
        // The list loops over list1ListData with list1item and list1index. The label's reference
        // to column c1 resolves to that column's field, which gives list1item.name.
        assertTrue(template.contains("v-for=\"(list1item, list1index) in list1ListData\""), template);
        assertTrue(template.contains("{{ list1item.name }}"), template);
        // The button's click handler is named from its instance key plus Click.
        assertTrue(template.contains("@click=\"button1Click\"><span>查询</span></ion-button>"), template);
        // the consignor input's dialog is rendered by the page root and confirms through the input's method
        assertTrue(template.contains("<van-dialog v-model=\"jxd_0ConsignorDialogVisible\" show-cancel-button @confirm=\"jxd_0ComfirmConsignor\">"), template);
        // Both the dialog toggle and the confirm method are named from the root key jxd_0, not
        // from consignor1.
        assertTrue(template.contains("@click=\"changejxd_0ConsignorDialogVisible\"") && script.contains("jxd_0ComfirmConsignor() {"), vue);
        assertTrue(script.contains("input1Data: \"\""), script);
        // each textarea keeps its own auto-grow value
        assertTrue(template.contains(":auto-grow=\"area1AutoGrow\"") && template.contains(":auto-grow=\"area2AutoGrow\""), template);
        // Each flag keeps the autoGrow value from its own props: true for area1 and false for
        // area2.
        assertTrue(script.contains("area1AutoGrow:true,") && script.contains("area2AutoGrow:false,"), script);
        assertTrue(script.contains("format(data, type) {"), script);
        assertTrue(script.contains("list1ListLoad(cond) {"), script);
        // (?s) lets . span line breaks. The handler must start with let self = this and then call
        // list1LoadTop, for the list named by the TableQueryAction.
        assertTrue(script.matches("(?s).*button1Click\\(\\) \\{\\s*let self = this;\\s*self\\.list1LoadTop\\(\\);.*"), script);
    }

    private static final String PAGE = """
            {"name": "Base.MobilePage", "instanceKey": "jxd_0", "props": {}, "styles": {}, "slots": {"default": [
              {"name": "com.garnedor.ionicui.JXDIonInput", "instanceKey": "input1", "events": [],
               "props": {"select": "text", "placeholder": "请输入名称"}},
              {"name": "com.garnedor.ionicui.JXDIonTextarea", "instanceKey": "area1", "events": [], "props": {"autoGrow": true}},
              {"name": "com.garnedor.ionicui.JXDIonTextarea", "instanceKey": "area2", "events": [], "props": {"autoGrow": false}},
              {"name": "com.garnedor.ionicui.JXDIonConsignorInput", "instanceKey": "consignor1", "events": [], "props": {"formSelect": "form1"}},
              {"name": "com.garnedor.ionicui.JXDIonDatePicker", "instanceKey": "date1", "events": [],
               "props": {"format": "YYYY-MM-DD", "minTime": "2020-01-01 00:00:00"}},
              {"name": "com.garnedor.ionicui.JXDIonList", "instanceKey": "list1", "events": [],
               "props": {"component_cols": [{"id": "c1", "field": "name", "title": "名称"}]},
               "slots": {"default": [
                 {"name": "com.garnedor.ionicui.JXDIonLabel", "instanceKey": "label1", "events": [],
                  "props": {"reference": {"setReference": {"type": "instance", "instanceKey": "list1", "instanceData": ["list1", "c1"]}}}}
               ]}},
              {"name": "com.garnedor.ionicui.JXDIonButton", "instanceKey": "button1", "props": {"text": "查询"},
               "events": [{"trigger": "click", "children": [{"type": "action", "actionQualifiedName": "com.garnedor.ionicui.TableQueryAction",
                 "paramValues": {"tableQuery": {"instanceKey": "list1", "operationName": "hussarQuery"}}}]}]}
            ]}}
            """;

    /**
     * The FormSaveAction points at form1, although the page holds only the button; generation must
     * still emit the handler and a file that parses.
     */
    @Test
    void formSaveOnRemovedFormStillGeneratesItsMethod() throws Exception {
        PageInfo pageInfo = mobilePage("ionicFormSavePage");
        // the save action still names form1, which is no longer on the page
        String page = """
                {"name": "Base.MobilePage", "instanceKey": "jxd_0", "props": {}, "styles": {}, "slots": {"default": [
                  {"name": "com.garnedor.ionicui.JXDIonButton", "instanceKey": "button1", "props": {"text": "保存"},
                   "events": [{"trigger": "click", "children": [{"type": "action", "actionQualifiedName": "com.garnedor.ionicui.FormSaveAction",
                     "paramValues": {"cascadeFormSelect": {"formInsKey": "form1", "operationName": "save"}}}]}]}
                ]}}
                """;

        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo);

        VueFileAssert.assertParses(vue);
        assertTrue(VueFileAssert.script(vue).contains("button1Click() {"), vue);
    }

    @Test
    void countersignSelectHeightFollowsTheSetValue() throws Exception {
        PageInfo pageInfo = mobilePage("ionicCountersignPage");
        String page = """
                {"name": "Base.MobilePage", "instanceKey": "jxd_0", "props": {}, "styles": {}, "slots": {"default": [
                  {"name": "com.garnedor.ionicui.JXDIonCountersignSelect", "instanceKey": "cs1", "events": [], "props": {},
                   "innerStyles": {"height": "40px"}}
                ]}}
                """;

        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo);

        VueFileAssert.assertParses(vue);
        // The innerStyles height of 40px ends up as a CSS rule whose selector is the instance key,
        // .cs1.
        assertTrue(vue.contains(".cs1{height:40px;}"), vue);
    }

    @Test
    void datePickerWithADateOnlyMinimumKeepsBothBounds() throws Exception {
        PageInfo pageInfo = mobilePage("ionicDatePage");
        String page = """
                {"name": "Base.MobilePage", "instanceKey": "jxd_0", "props": {}, "styles": {}, "slots": {"default": [
                  {"name": "com.garnedor.ionicui.JXDIonDatePicker", "instanceKey": "date1", "events": [],
                   "props": {"format": "YYYY-MM-DD", "minTime": "2020-01-01"}}
                ]}}
                """;

        String template = VueFileAssert.template(frontCodeGenerateService.vueGenerate(page, pageInfo));

        // With a date-only minimum of 2020-01-01, both bounds are bound expressions built with new
        // Date, unlike the fixed min produced for a full timestamp.
        assertTrue(template.contains(":min=\"new Date(") && template.contains(":max=\"new Date("), template);
    }

    /**
     * Creates and stores a MobilePage record with data {} and returns the same object for
     * vueGenerate. Each test passes a different id because the stored pages share one workspace.
     */
    private PageInfo mobilePage(String id) throws Exception {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId(id);
        pageInfo.setName(id);
        pageInfo.setParentId("#");
        pageInfo.setType("MobilePage");
        pageInfo.setData("{}");
        pageInfoService.create(pageInfo);
        return pageInfo;
    }
}
