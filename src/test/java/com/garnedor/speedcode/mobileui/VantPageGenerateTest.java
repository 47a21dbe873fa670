/*
 * Builds Vant mobile pages from JSON, generates their Vue files and checks them by substring on
 * the template, script and style sections. Before generating, each test creates its modules and
 * page, and, in the first test, a data model, through the file-operation services. All of these
 * write into one static temp workspace that the Spring context receives as
 * hussar-formdesign.workspace. The first test also runs BackCodeService on the same data model, so
 * the API path the back end writes can be compared with the import the page uses. The generate
 * helper covers the module-plus-page setup for the other two tests.
 */
package com.garnedor.speedcode.mobileui;

import com.garnedor.speedcode.VueFileAssert;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.common.model.ModuleInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.file.fileoperate.service.DataCellInfoService;
import com.garnedor.speedcode.file.fileoperate.service.ModuleInfoService;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;
import com.garnedor.speedcode.generate.back.model.CodeGenerateInfo;
import com.garnedor.speedcode.generate.back.service.BackCodeService;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 移动端（Vant）页面生成：表单（输入框、下拉选择、日期选择，绑定模块下的数据模型）、列表、评分和带事件的按钮生成可解析的 Vue 文件
 */
@SpringBootTest
class VantPageGenerateTest {

    /**
     * Static so that JUnit sets it before the class's Spring context is built and workspace() can
     * hand it to the context; all three tests share it, which is why each uses distinct module and
     * page ids.
     */
    @TempDir
    static Path workspace;

    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    @Autowired
    private PageInfoService pageInfoService;

    @Autowired
    private ModuleInfoService moduleInfoService;

    @Autowired
    private DataCellInfoService dataCellInfoService;

    @Autowired
    private BackCodeService backCodeService;

    /**
     * Routes the generator's workspace property to the temp directory, so modules, models, pages
     * and generated files are written there.
     */
    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) {
        registry.add("hussar-formdesign.workspace", () -> workspace.toString());
    }

    @Test
    void vantPageGeneratesParsableVueFile() throws Exception {
        // The data model's module; its name Sales becomes the sales segment in the expected API
        // path and import.
        ModuleInfo module = new ModuleInfo();
        module.setId("salesModule");
        module.setName("Sales");
        module.setParentId("#");
        moduleInfoService.createDirectory(module);
        // A separate module for the page, so the form's import has to reach the model's API file
        // in another module.
        ModuleInfo pageModule = new ModuleInfo();
        pageModule.setId("mobileModule");
        pageModule.setName("mobile");
        pageModule.setParentId("#");
        moduleInfoService.createDirectory(pageModule);
        // The model with id userModel is the one that form1 binds through
        // datas.datamodel.dataModelId in PAGE.
        DataCellInfo model = new DataCellInfo();
        model.setId("userModel");
        model.setName("UserInfo");
        model.setParentId("salesModule");
        model.setType("DataModel");
        // MODEL carries the same id and name as the DataCellInfo, one primary field and one save
        // operation.
        model.setData(MODEL);
        dataCellInfoService.create(model);
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId("vantPage");
        pageInfo.setName("vantPage");
        pageInfo.setParentId("mobileModule");
        pageInfo.setType("MobilePage");
        pageInfo.setData("{}");
        pageInfoService.create(pageInfo);

        // The page JSON is the PAGE constant; the stored PageInfo only supplies the page's
        // identity and module.
        String vue = frontCodeGenerateService.vueGenerate(PAGE, pageInfo);

        VueFileAssert.assertParses(vue);
        String template = VueFileAssert.template(vue);
        String script = VueFileAssert.script(vue);
        // the root carries the page classes that every component style selector starts with
        assertTrue(template.contains("<div class=\"lcdp_axe MobileVantPage mobilePage jxd_ins_BaseMobilePage\""), template);
        // The style selector starts with the two root classes lcdp_axe and MobileVantPage,
        // matching the classes asserted on the root div above.
        assertTrue(VueFileAssert.style(vue).contains(".lcdp_axe.MobileVantPage .button1"), vue);
        assertTrue(template.contains("<van-form class=\"form1"), template);
        assertTrue(template.contains("v-model=\"input1Data\""), template);
        assertTrue(template.contains("<van-picker show-toolbar :columns=\"select1Options\""), template);
        assertTrue(template.contains("<van-datetime-picker v-model=\"date1CurrentDate\" type=\"date\""), template);
        assertTrue(template.contains("v-for=\"(list1item, list1index) in list1ListData\""), template);
        assertTrue(template.contains("{{ labelShow(label1text"), template);
        assertTrue(template.contains("@click=\"button1Click\""), template);
        assertTrue(script.contains("name: 'MobileVantPage'"), script);
        // The options array of select1 in PAGE appears as compact JSON in the component's data.
        assertTrue(script.contains("select1Options: [{\"name\":\"甲\",\"value\":\"a\"}]"), script);
        // One empty-string entry per form column, in the order c1 to c4 of component_cols: name,
        // type, day, photo.
        assertTrue(script.contains("form1FormData:{name :'', type :'', day :'', photo :''}"), script);
        assertTrue(script.contains("button1Click() {"), script);
        // This line is expected from button1's FormResetAction, whose formSelect is form1.
        assertTrue(script.contains("let formData = self.form1FormData;"), script);
        assertTrue(script.contains("async list1ListLoad(cond) {"), script);
        assertTrue(script.contains("date1OnConfirmDate(data) {"), script);
        // the form load shows the loaded select value through a method the page defines, into a computed with a setter
        assertTrue(script.contains("self.select1InputShowValue = self.selectFormat(self.select1Options, self.form1FormData.type);"), script);
        assertTrue(script.contains("    selectFormat(options, value) {") && script.contains("    select1InputShowValue: {\n      get() {")
                && script.contains("    set(name) {"), script);
        // and the loaded image ids as the image list, through a method the page defines
        assertTrue(script.contains("self.img1FileList = self.getUrlList(self.form1FormData.photo);")
                && script.contains("    getUrlList(fileStr) {"), script);
        // the form imports the data model's API file by the path it is written to
        String api = backCodeService.generate("userModel", null, null).stream().filter(file -> "js".equals(file.getFileType()))
                .map(CodeGenerateInfo::getFileWriteRelativePath).findFirst().orElseThrow();
        // The separators are normalised first so the comparison holds whichever path separator the
        // platform uses; the expected path is the module name Sales and the model name UserInfo in
        // lower case.
        assertEquals("/sales/userinfo.js", api.replace('\\', '/'));
        // The import path is the same relative path without the .js extension, under
        // @/pages/index/api.
        assertTrue(script.contains("import * as UserInfo from \"@/pages/index/api/sales/userinfo\""), script);
        // the rate declares the names the hide, disable and read-only actions set, and binds :disabled once
        String rate = template.substring(template.indexOf("<van-rate"), template.indexOf("</van-rate>"));
        // Counts occurrences by splitting: the limit -1 keeps trailing empty parts, so a text such
        // as "a:disabled=x:disabled=" gives 3 parts and a count of 2, while the expected count
        // here is 1.
        assertEquals(1, rate.split(":disabled=", -1).length - 1, rate);
        assertTrue(rate.contains(":disabled=\"rate1Disabled\"") && rate.contains(":readonly=\"rate1Readonly\"")
                && rate.contains("v-show=\"!rate1Hidden\"") && rate.contains(":count=\"rate1Count\""), rate);
        // The initial values come from rate1's props in PAGE: count 6, and disabled, readonly and
        // hidden all false.
        assertTrue(script.contains("rate1Disabled:false,") && script.contains("rate1Readonly:false,") && script.contains("rate1Hidden:false,")
                && script.contains("rate1Count: 6,"), script);
        // These assignments are expected from button2's HiddenAction and DisabledAction, both of
        // which target rate1.
        assertTrue(script.contains("self.rate1Hidden = true;") && script.contains("self.rate1Disabled = true;"), script);
        // clearing the select empties its value and, by the provider's own statement, its shown text
        assertTrue(script.contains("self.select1InputShowValue = '';\n"), script);
        // a check rule's regex literal is tested as written; the x-form's async check method is awaited by its verify
        assertTrue(script.contains("if (text && !/^1[3-9]\\d{9}$/.test(text)) {\n  return '请输入手机号';"), script);
        // The x-form's check rule has no errorMsg, so this checks only the async check method and
        // the awaited call on the x-form's name field.
        assertTrue(script.contains("    async xform1Phone(value) {")
                && script.contains("let message = await self.xform1Phone(self.xform1FormData.name);"), script);
    }

    @Test
    void vantPageWithPlainStylesAndTextsGenerates() throws Exception {
        // Builds module plainModule and page plainPage, then generates PLAIN_PAGE.
        String vue = generate("plain", PLAIN_PAGE);

        // a border given as a plain number, a pivot text without pivotChange, a label with an apostrophe,
        // a large upload size and a form child referring to the form alone generate a parsable page
        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // area1's height of 200 in PLAIN_PAGE is expected in the script data.
        assertTrue(script.contains("area1Height: 200"), script);
        // The pivotText of progress1 is expected to be kept as given.
        assertTrue(script.contains("progress1PivotText:'50%'"), script);
        // The apostrophe in label2's text is expected escaped inside a single-quoted script
        // string.
        assertTrue(script.contains("'Tom\\'s name'"), script);
        // form2 gets its load method even though select2 refers to it with the form key alone in
        // instanceData.
        assertTrue(script.contains("async form2FormLoad("), script);
        // a size limit of 5000 MB is enforced as 5000 * 1024 * 1024 bytes
        assertTrue(script.contains("uploader1MaxSize:5242880000,"), script);
        // the form's check rules are verified by the method its save action calls
        assertTrue(script.contains("self.form2_FORM_VERIFY()") && script.contains("form2_FORM_VERIFY() {"), script);
    }

    /**
     * 在名为 name 的模块下建移动页面 namePage，并生成其 Vue 文件
     */
    private String generate(String name, String page) throws Exception {
        // Ids are derived from name, for example "quote" gives module quoteModule and page
        // quotePage, so each caller needs a name that no other test in the class uses.
        ModuleInfo pageModule = new ModuleInfo();
        pageModule.setId(name + "Module");
        pageModule.setName(name);
        pageModule.setParentId("#");
        moduleInfoService.createDirectory(pageModule);
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId(name + "Page");
        pageInfo.setName(name + "Page");
        pageInfo.setParentId(name + "Module");
        pageInfo.setType("MobilePage");
        pageInfo.setData("{}");
        pageInfoService.create(pageInfo);
        // Returns the generated Vue text without parsing it; callers do the assertions.
        return frontCodeGenerateService.vueGenerate(page, pageInfo);
    }

    /**
     * Covers the edge cases named in the second test: borderTop as a bare "0", a progress without
     * pivotChange, a label text with an apostrophe, a 5000 MB upload limit, and select2 referring
     * to form2 by the form key alone. button3 saves form2 with formMatch true, which drives the
     * verify assertions.
     */
    private static final String PLAIN_PAGE = """
            {"name": "Base.MobilePage", "instanceKey": "mobilePage", "props": {}, "styles": {}, "slots": {"default": [
              {"name": "com.garnedor.mobileui.JXDMobileElArea", "instanceKey": "area1", "height": 200, "width": 300,
               "styles": {"borderTop": "0"}, "props": {}, "events": []},
              {"name": "com.garnedor.mobileui.JXDMobileProgress", "instanceKey": "progress1", "events": [],
               "props": {"defaultValue": 50, "pivotText": "50%"}},
              {"name": "com.garnedor.mobileui.JXDMobileLabel", "instanceKey": "label2", "events": [], "props": {"text": "Tom's name"}},
              {"name": "com.garnedor.mobileui.JXDMobileUploader", "instanceKey": "uploader1", "events": [],
               "props": {"accept": {"isUploadType": false}, "maxSize": {"isUploadSize": true, "fileUploadSize": 5000, "fileUploadUnit": "MB"}}},
              {"name": "com.garnedor.mobileui.JXDMobileForm", "instanceKey": "form2", "height": 200, "events": [],
               "props": {"component_cols": [{"id": "c1", "field": "name", "title": "名称", "dataType": "string"}],
                         "formCheck": [{"id": "phone", "checkFormCol": "name", "checkTypes": [{"checkType": "mobile", "errorMsg": "请输入手机号"}]}]},
               "slots": {"default": [
                 {"name": "com.garnedor.mobileui.JXDMobileSelect", "instanceKey": "select2", "events": [],
                  "props": {"show": false, "placeholder": "请选择", "options": [{"name": "甲", "value": "a"}],
                            "reference": [{"currentData": ["value"], "componentQuote": {"type": "instance", "instanceKey": "form2", "instanceData": ["form2"]}}]}}
               ]}},
              {"name": "com.garnedor.mobileui.JXDMobileButton", "instanceKey": "button3", "position": "relative",
               "props": {"text": "保存", "disabled": false},
               "events": [{"trigger": "click", "children": [{"type": "action", "actionQualifiedName": "com.garnedor.mobileui.FormSaveAction",
                 "paramValues": {"cascadeFormSelect": {"formInsKey": "form2", "operationName": "formOperation"}, "formMatch": true}}]}]}
            ]}}
            """;

    @Test
    void vantPageQuotesCascaderAndChartValuesAndBuildsStepWithoutLoadFlags() throws Exception {
        // Generates QUOTE_PAGE into module quoteModule as page quotePage.
        String vue = generate("quote", QUOTE_PAGE);

        VueFileAssert.assertParses(vue);
        String template = VueFileAssert.template(vue);
        // a label quoting the cascader's value shows the value the cascader binds
        assertTrue(template.contains("{{ labelShow(cascader1fieldValue, "), template);
        // a vertical step with neither the pagination nor the refresh flag is generated
        assertTrue(template.contains("<van-steps direction=\"vertical\""), template);
        // assigning an item of the area chart's data renders the path of that item
        String script = VueFileAssert.script(vue);
        // Follows from the first assignment in QUOTE_PAGE, which reads instanceData data and label
        // of area1.
        assertTrue(script.contains(" = self.area1OptionData.xAxisData;"), script);
        // and assigning a column of the cascader's options renders that column of each option
        assertTrue(script.contains("self.cascader1Data.forEach((item) => result.push(item.label));"), script);
        // the doughnut and pie charts read their labels from the data they declare, once under self
        assertTrue(script.contains("let labels = self.doughnut1XAxisData || [];") && script.contains("let labels = self.pie1XAxisData || [];"), script);
    }

    /**
     * label3 quotes cascader1's value, step1 sets only hidden, and button1 runs two assignments
     * into label3: one from area1's data label and one from cascader1's data label. The doughnut
     * and pie charts carry only a title.
     */
    private static final String QUOTE_PAGE = """
            {"name": "Base.MobilePage", "instanceKey": "mobilePage", "props": {}, "styles": {}, "slots": {"default": [
              {"name": "com.garnedor.mobileui.JXDMobileCascader", "instanceKey": "cascader1", "events": [], "props": {}},
              {"name": "com.garnedor.mobileui.JXDMobileLabel", "instanceKey": "label3", "events": [],
               "props": {"text": "y", "reference": [{"currentData": ["value"], "componentQuote": {"type": "instance", "instanceKey": "cascader1", "instanceData": ["value"]}}]}},
              {"name": "com.garnedor.mobileui.JXDMobileVerticalStep", "instanceKey": "step1", "events": [], "props": {"hidden": false}},
              {"name": "com.garnedor.mobileui.JXDMobileElArea", "instanceKey": "area1", "events": [], "props": {}},
              {"name": "com.garnedor.mobileui.JXDMobileElDoughnut", "instanceKey": "doughnut1", "events": [], "props": {"title": "t"}},
              {"name": "com.garnedor.mobileui.JXDMobileElPie", "instanceKey": "pie1", "events": [], "props": {"title": "t"}},
              {"name": "com.garnedor.mobileui.JXDMobileButton", "instanceKey": "button1", "position": "relative", "props": {"text": "x", "disabled": false},
               "events": [{"trigger": "click", "children": [{"type": "action", "actionQualifiedName": "Base.AssignmentAction", "paramValues": {"assignmentValue": {
                 "from": {"type": "instance", "instanceKey": "area1", "instanceData": ["data", "label"]},
                 "to": {"type": "instance", "instanceKey": "label3", "instanceData": ["value"]}, "mapping": []}}},
                 {"type": "action", "actionQualifiedName": "Base.AssignmentAction", "paramValues": {"assignmentValue": {
                 "from": {"type": "instance", "instanceKey": "cascader1", "instanceData": ["data", "label"]},
                 "to": {"type": "instance", "instanceKey": "label3", "instanceData": ["value"]}, "mapping": []}}}]}]}
            ]}}
            """;

    /**
     * The main page: form1 bound to userModel with four columns and a check rule on name, whose
     * children are input1, select1 (quoting column c2, the type field), date1 and img1 (quoting
     * column c4, the photo field). It also holds an x-form with its own check rule, a list with a
     * label, a reset button, rate1 and button2, which hides, disables and sets read-only on rate1
     * and clears select1.
     */
    private static final String PAGE = """
            {"name": "Base.MobilePage", "instanceKey": "mobilePage", "props": {}, "styles": {}, "slots": {"default": [
              {"name": "com.garnedor.mobileui.JXDMobileForm", "instanceKey": "form1", "height": 300, "events": [],
               "datas": {"datamodel": {"type": "DataModel", "dataModelId": "userModel"}},
               "props": {"component_cols": [{"id": "c1", "field": "name", "title": "名称", "dataType": "string"},
                                            {"id": "c2", "field": "type", "title": "类型", "dataType": "string"},
                                            {"id": "c3", "field": "day", "title": "日期", "dataType": "string"},
                                            {"id": "c4", "field": "photo", "title": "照片", "dataType": "string"}],
                         "formCheck": [{"id": "phone", "checkFormCol": "name", "checkTypes": [{"checkType": "mobile", "errorMsg": "请输入手机号"}]}]},
               "slots": {"default": [
                 {"name": "com.garnedor.mobileui.JXDMobileInput", "instanceKey": "input1", "events": [], "props": {"placeholder": "请输入名称"}},
                 {"name": "com.garnedor.mobileui.JXDMobileSelect", "instanceKey": "select1", "events": [],
                  "props": {"show": false, "placeholder": "请选择", "options": [{"name": "甲", "value": "a"}],
                            "reference": [{"currentData": ["value"], "componentQuote": {"type": "instance", "instanceKey": "form1", "instanceData": ["form1", "c2"]}}]}},
                 {"name": "com.garnedor.mobileui.JXDMobileDateTimePicker", "instanceKey": "date1", "events": [],
                  "props": {"type": "date", "defaults": {"value": "", "defaultValueType": ""}}},
                 {"name": "com.garnedor.mobileui.JXDMobileImgUpload", "instanceKey": "img1", "height": 80, "styles": {}, "events": [],
                  "props": {"reference": [{"currentData": ["value"], "componentQuote": {"type": "instance", "instanceKey": "form1", "instanceData": ["form1", "c4"]}}]}}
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
                 "actionQualifiedName": "com.garnedor.mobileui.FormResetAction", "paramValues": {"formSelect": "form1"}}]}]},
              {"name": "com.garnedor.mobileui.JXDMobileRate", "instanceKey": "rate1", "events": [],
               "props": {"count": 6, "disabled": false, "readonly": false, "hidden": false}},
              {"name": "com.garnedor.mobileui.JXDMobileButton", "instanceKey": "button2", "position": "relative",
               "props": {"text": "隐藏禁用只读", "disabled": false},
               "events": [{"trigger": "click", "children": [
                 {"type": "action", "actionQualifiedName": "Base.HiddenAction", "paramValues": {"componentSelect": "rate1"}},
                 {"type": "action", "actionQualifiedName": "Base.DisabledAction", "paramValues": {"componentSelect": "rate1"}},
                 {"type": "action", "actionQualifiedName": "Base.ReadonlyAction", "paramValues": {"componentSelect": "rate1"}},
                 {"type": "action", "actionQualifiedName": "Base.ClearValueAction", "paramValues": {"clearValue": "select1"}}]}]}
            ]}}
            """;

    /**
     * A data model JSON with the id userModel and the name UserInfo, the primary field id, and one
     * InsertOrUpdate operation named save.
     */
    private static final String MODEL = "{\"id\":\"userModel\",\"name\":\"UserInfo\",\"comment\":\"用户\",\"type\":\"t\","
            + "\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],\"sourceDataModelName\":\"USER_INFO\","
            + "\"sourceDataModelIds\":[{\"modelId\":\"userModel\",\"showModelId\":\"userModel\"}],\"dataSets\":[],"
            + "\"fields\":[{\"name\":\"id\",\"comment\":\"主键\",\"dataType\":\"string\",\"usage\":\"primary\","
            + "\"sourceDataModelId\":\"userModel\",\"sourceFieldName\":\"ID\"}],"
            + "\"operations\":[{\"id\":\"o1\",\"name\":\"save\",\"type\":[\"InsertOrUpdate\"],\"annotations\":[]}]}";
}
