/*
 * Runs the front-end code generator inside a Spring Boot test context and checks the Vue source it
 * returns for pages whose components carry click and load events. Each test builds a page
 * description as JSON text, mostly by string replacement on PAGE, and splices in TABLES, a dialog
 * and buttons built from an action table. It then passes that text with a PageInfo to
 * FrontCodeGenerateService.vueGenerate. The result goes to VueFileAssert, and regex or substring
 * assertions are run on the strings it returns. Before any generation, pageInfo() stores module m1
 * and page p1 over MockMvc, guarded by a static flag so the posts run once, and returns a matching
 * PageInfo.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.VueFileAssert;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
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

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * 页面事件：组件事件下的动作（按钮点击、页面加载）生成到 Vue 文件的方法里
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class PageEventActionsTest {

    /**
     * 页面加载时加载表单，列表模式下再查询表格；按钮点击时若条件成立，隐藏输入框并查询表格，否则提交流程
     */
    static final String PAGE = """
            {"name": "Base.WebPage", "instanceKey": "jxd_0",
             "events": [{"trigger": "onload", "children": [{"type": "action", "id": "a0",
               "actionQualifiedName": "com.garnedor.elementui.ElDataLoadAction", "paramValues": {"elDataLoad": {"instanceKey": "form1"}}},
               {"type": "condition", "id": "c0", "conditionType": "IF", "content": {"conditions": [{"itemCode": "self.$route.query.mode === 'list'"}]},
                "children": [{"type": "action", "id": "a3", "actionQualifiedName": "com.garnedor.elementui.TableQueryAction",
                              "paramValues": {"tableQuery": {"instanceKey": "table1"}}}]}]}],
             "slots": {"default": [
              {"name": "com.garnedor.elementui.JXDElForm", "instanceKey": "form1", "events": [],
               "props": {"component_cols": [{"id": "c1", "field": "name", "title": "名称", "dataType": "string", "instanceKey": "input1"}]},
               "slots": {"default": [{"name": "com.garnedor.elementui.JXDElInput", "instanceKey": "input1", "props": {"select": "text"}}]}},
              {"name": "com.garnedor.elementui.JXDElTable", "instanceKey": "table1",
               "props": {"isPagination": true, "pageSize": 20, "opt_cols": [{"id": "t1", "field": "name", "title": "名称"}], "hidden_cols": []}},
              {"name": "com.garnedor.elementui.JXDElButton", "instanceKey": "button1", "props": {"text": "查询"},
               "events": [{"trigger": "click", "children": [{"type": "condition", "id": "c1", "conditionType": "IF",
                 "content": {"params": [{"id": "p1", "paramData": {"type": "input", "configData": "a"}},
                                        {"id": "p2", "paramData": {"type": "pageParam", "configData": "mode"}}],
                             "conditions": [{"leftParam": "p1", "connect": "===", "rightParam": "p2"}]},
                 "children": [
                   {"type": "action", "id": "a1", "actionQualifiedName": "Base.HiddenAction", "paramValues": {"componentSelect": "input1"}},
                   {"type": "action", "id": "a2", "actionQualifiedName": "com.garnedor.elementui.TableQueryAction",
                    "paramValues": {"tableQuery": {"instanceKey": "table1"}}}]},
                 {"type": "condition", "id": "c2", "conditionType": "ELSE", "children": [{"type": "action", "id": "a4",
                   "actionQualifiedName": "com.garnedor.elementui.FlowFormSubmitAction",
                   "paramValues": {"formSelect": {"formInsKey": "form1", "operationName": "flowFormSubmit"}, "isSelectParticipant": true}}]}]}]}
            ]}}
            """;

    /**
     * 动作的跳转设置（当前页签打开、不刷新）
     */
    static final String LINK = "\"hyperlinksParams\": {\"reFreshValue\": \"none\", \"title\": \"\", \"openPositionValue\": \"inSystem\","
            + " \"returnPageValue\": \"none\", \"clearCache\": false, \"openModeValue\": \"currentTab\", \"closePage\": false,"
            + " \"returnTypeValue\": \"none\", \"selectParam\": {}}";

    /**
     * 每个按钮点击运行一个动作（表格、表单、流程、弹窗、导入导出、树各类动作），动作参数同设计器所存
     */
    static final String[][] ACTIONS = {
            {"com.garnedor.elementui.TableDeleteAction", "{\"tableDelete\": {\"instanceKey\": \"table1\", \"operationName\": \"del\"}}"},
            {"com.garnedor.elementui.UpdateTableAction", "{\"updateTable\": {\"instanceKey\": \"table1\"}, \"jumpTablePage\": {\"id\": \"p1\"}, \"tablePageTitle\": \"修改\", " + LINK + "}"},
            {"com.garnedor.elementui.ExportQueryExcelDataAction", "{\"exportExcelData\": \"table1\", \"exportExcelName\": \"名单\"}"},
            {"com.garnedor.elementui.ExcelDownloadAction", "{\"excelDownload\": \"table1\"}"},
            {"com.garnedor.elementui.ImportExcelDataAction", "{\"importExcelData\": {\"instanceKey\": \"table1\"}}"},
            {"com.garnedor.elementui.AddBlankRowAction", "{\"addBlankRow\": \"table1\"}"},
            {"com.garnedor.elementui.SortTableOverallAction", "{\"sortTableOverall\": {\"instanceKey\": \"table1\"}}"},
            {"com.garnedor.elementui.FormResetAction", "{\"formSelect\": \"form1\"}"},
            {"com.garnedor.elementui.FormVerifyAction", "{\"formSelect\": \"form1\", \"messageContent\": \"请检查\"}"},
            {"com.garnedor.elementui.SubmitVerifyAction", "{\"formSelect\": \"form1\"}"},
            {"com.garnedor.elementui.FlowFormSubmitAction", "{\"formSelect\": {\"formInsKey\": \"form1\", \"operationName\": \"flowFormSubmit\"}, \"isSelectParticipant\": true}"},
            {"com.garnedor.elementui.AnyNodeRejectAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"isSelectRejectNode\": true, \"pageClose\": true}"},
            {"com.garnedor.elementui.TaskEntrustAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"isSelectEntrust\": true, \"pageSelect\": {\"pageType\": \"listPage\", \"id\": \"p1\"}, " + LINK + "}"},
            {"com.garnedor.elementui.OpenOrCloseDialogAction", "{\"openOrCloseDialog\": \"dialog1\"}"},
            {"Base.AlertMessageAction", "{\"alertMessageType\": \"success\", \"messageContent\": \"已保存\"}"},
            {"Base.RefreshPageAction", "{}"},
            {"com.garnedor.elementui.FlowTableQueryAction", "{\"tableQuery\": {\"instanceKey\": \"table1\"}, \"selectFlow\": {\"identity\": \"leave\"}}"},
            {"Base.ReturnPageAction", "{\"openType\": \"currPage\", \"title\": \"列表\"}"},
            // error handling actions stand beside the parameters, on the action itself
            {"com.garnedor.elementui.ElDataLoadAction", "{\"elDataLoad\": {\"instanceKey\": \"form1\"}}, \"exceptions\": [{\"type\": \"action\", \"id\": \"x1\","
                    + " \"actionQualifiedName\": \"Base.AlertMessageAction\", \"paramValues\": {\"alertMessageType\": \"error\", \"messageContent\": \"加载失败\"}}]"},
            {"Base.HyperlinksAction", "{\"hyperlinks\": {\"fileId\": \"p1\"}, " + LINK.replace("currentTab", "newTab").replace("\"title\": \"\"", "\"title\": \"详情\"") + "}"},
            // vxe table, person, message and candidate actions on the components of TABLES
            {"com.garnedor.elementui.VxeTableDeleteAction", "{\"VxeTableDelete\": {\"instanceKey\": \"vxe1\", \"operationName\": \"del\", \"primaryFieldName\": \"id\"}}"},
            {"com.garnedor.elementui.VxeTableDownloadAction", "{\"excelDownload\": \"vxe1\", \"isHiddenCols\": true}"},
            {"com.garnedor.elementui.VxeTableImportAction", "{\"importVxeTable\": \"vxe1\"}"},
            {"com.garnedor.elementui.ChoosePersonnelAction", "{\"tableCheck\": {\"instanceKey\": \"per1\"}, \"checkedOrTable\": {\"instanceKey\": \"per2\"}}"},
            {"com.garnedor.elementui.SelectPerByNameTableQueryAction", "{\"tableQuery\": {\"instanceKey\": \"per1\"}, \"checkedOrTable\": {\"instanceKey\": \"per2\"}}"},
            {"com.garnedor.elementui.SelectMessageAction", "{\"tableChecked1\": {\"instanceKey\": \"per1\"}, \"tableChecked3\": {\"instanceKey\": \"vxe1\"}}"},
            {"com.garnedor.elementui.SelectCandidateAction", "{\"selectActNode\": {\"instanceKey\": \"node1\"}, \"selectCandidate\": {\"instanceKey\": \"cand1\"}}"},
    };

    /**
     * 动作所用的可编辑表格（分组表头、单选）、人员表格（人员标识 userId）、下一节点与办理人组件
     */
    static final String TABLES = """
            {"name": "com.garnedor.elementui.JXDElVxeTable", "instanceKey": "vxe1", "props": {"isRadio": true, "hidden_cols": [{"id": "h1", "field": "id", "title": "ID"}],
              "opt_cols": [{"id": "v1", "field": "name", "title": "名称", "rowspan": 2},
                           {"id": "v2", "title": "组", "isParent": true, "children": [{"id": "v3", "field": "a", "title": "A"}]}]}},
            {"name": "com.garnedor.elementui.JXDSelectPersonTable", "instanceKey": "per1",
             "props": {"opt_cols": [{"id": "p1", "field": "name", "title": "姓名"}], "hidden_cols": [], "tableId": "userId", "queryApi": "/person/query"}},
            {"name": "com.garnedor.elementui.JXDSelectPersonTable", "instanceKey": "per2",
             "props": {"opt_cols": [{"id": "p1", "field": "name", "title": "姓名"}], "hidden_cols": [], "tableId": "userId"}},
            {"name": "com.garnedor.elementui.JXDSelectActNode", "instanceKey": "node1", "props": {}},
            {"name": "com.garnedor.elementui.JXDCandidateInfo", "instanceKey": "cand1", "props": {}},""";

    /**
     * Used only by pageInfo() to store the module and page records over HTTP; generation itself is
     * called directly on the service.
     */
    @Autowired
    private MockMvc mvc;

    /**
     * Called directly with the page JSON text and a PageInfo; its returned string is the whole
     * generated Vue file that every test inspects.
     */
    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    /**
     * Must be static so Spring can read it before the context starts; it points the workspace
     * property at a directory that exists only for this test context.
     */
    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        // A fresh temporary directory is made each time the registry callback runs, so stored
        // records from earlier runs are not seen.
        Path workspace = Files.createTempDirectory("speedcode-events");
        // Registered as a supplier, so the property resolves to the directory path string when
        // Spring asks for it.
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    /**
     * Static because JUnit makes a new instance of the class for each test method by default; an
     * instance field would reset and the setup posts would run again in every test.
     */
    private static boolean saved;

    /**
     * Each test calls this before generating, so the module and page records exist by the time the
     * generator resolves page references such as "p1".
     */
    private PageInfo pageInfo() throws Exception {
        if (!saved) {
            // The flag is set before the requests, so if one of them fails its status check, later
            // tests do not run the setup again.
            saved = true;
            // Only the 200 status of these two posts is checked; their response bodies are not
            // read.
            mvc.perform(post("/speedcode/commonModel/getList")).andExpect(status().isOk());
            mvc.perform(post("/speedcode/commonModel/getModels")).andExpect(status().isOk());
            // Stores module m1 named "mod"; the expected route paths such as "/mod/page1" in the
            // later tests come from this name joined with the page name.
            mvc.perform(post("/speed/moduleinfo").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"id\":\"m1\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}")).andExpect(status().isOk());
            // Stores page p1 named "page1" under module m1 with empty data; actions that point at
            // page id "p1" (jumpTablePage, hyperlinks fileId, pageSelect) resolve to this record.
            mvc.perform(post("/speed/pageinfo").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{}\"}")).andExpect(status().isOk());
        }
        // The returned object is built locally with the same id, parent, name and type as the
        // stored page rather than read back from the server.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId("p1");
        pageInfo.setParentId("m1");
        pageInfo.setName("page1");
        pageInfo.setType("WebPage");
        return pageInfo;
    }

    /**
     * Generates PAGE as it stands and checks that nested IF and ELSE conditions on the button
     * click and the root onload become ordered statements in the page's methods.
     */
    @Test
    void buttonConditionFormLoadAndTableQueryBecomeVueMethods() throws Exception {
        // PAGE gives the button condition two params, an input "a" and a page param "mode", joined
        // by "===", so the generated test is ('a' === self.$route.query.mode).
        String vue = frontCodeGenerateService.vueGenerate(PAGE, pageInfo());

        // Runs before the string checks, so a file that fails this parse check fails the test
        // before any pattern is compared.
        VueFileAssert.assertParses(vue);
        // The (?s) flag in the patterns below lets ".*" span newlines, and String.matches must
        // match the whole script, which is why each pattern starts and ends with ".*".
        String script = VueFileAssert.script(vue);
        // both actions of the click run inside the condition, in order
        assertTrue(script.matches("(?s).*button1Click\\(\\) \\{\\s*let self = this;\\s*"
                + "if \\(\\('a' === self\\.\\$route\\.query\\.mode\\)\\) \\{\\s*self\\.input1Hidden = true;\\s*"
                + "self\\.table1TableLoad\\(\\(\\) => \\{.*"), script);
        // under ELSE the flow submit opens the participant dialog, and its helper, which the dialog's watch calls, submits
        assertTrue(script.matches("(?s).*\\}\\s*else \\{\\s*\\{\\s*const start = \\(\\) => \\{\\s*self\\.jxd_0button1SelectParticipantShow = true;.*"), script);
        // The helper name joins the form key, the button key and the action, form1 + button1 +
        // FlowFormSubmit; [^}\s] demands a non-empty body right after "let self = this;".
        assertTrue(script.matches("(?s).*form1button1FlowFormSubmit\\(\\) \\{\\s*let self = this;\\s*[^}\\s].*"), script);
        // the page load loads the form; in list mode the root's onload method, which mounted calls, queries the table
        assertTrue(script.matches("(?s).*mounted\\(\\) \\{.*self\\.form1FormLoad\\(\\(\\) => \\{.*self\\.jxd_0Onload\\(\\);.*"), script);
        // The root method name is its instanceKey jxd_0 plus "Onload"; the IF condition's itemCode
        // text is placed verbatim inside double parentheses.
        assertTrue(script.matches("(?s).*jxd_0Onload\\(\\) \\{\\s*let self = this;\\s*if \\(\\(self\\.\\$route\\.query\\.mode === 'list'\\)\\) \\{\\s*"
                + "self\\.table1TableLoad\\(.*"), script);
        // Template and script are checked apart; the button's click trigger must bind to the same
        // button1Click method checked above.
        assertTrue(VueFileAssert.template(vue).contains("@click=\"button1Click\""), vue);
    }

    /**
     * Puts one button per ACTIONS row on the page, 27 buttons btn0 to btn26, and checks that each
     * gets a non-empty click method and that chosen actions emit specific code.
     */
    @Test
    void actionTemplatesRenderIntoParsableMethods() throws Exception {
        // Each button is appended with a leading comma, so the list can follow the dialog object
        // directly.
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < ACTIONS.length; i++) {
            // The params string is appended raw and followed by "}", so a row whose params close
            // early, as the ElDataLoadAction row does, places its "exceptions" array in the action
            // object next to paramValues.
            buttons.append(",{\"name\": \"com.garnedor.elementui.JXDElButton\", \"instanceKey\": \"btn").append(i)
                    .append("\", \"events\": [{\"trigger\": \"click\", \"children\": [{\"type\": \"action\", \"id\": \"b").append(i)
                    .append("\", \"actionQualifiedName\": \"").append(ACTIONS[i][0]).append("\", \"paramValues\": ").append(ACTIONS[i][1]).append("}]}]}");
        }
        // PAGE contains the button prefix only once, at button1, so TABLES (which ends with a
        // comma), the dialog and the buttons are put just before it, and the prefix is written
        // back after them.
        String page = PAGE.replace("{\"name\": \"com.garnedor.elementui.JXDElButton\"",
                TABLES + "{\"name\": \"com.garnedor.elementui.JXDElDialog\", \"instanceKey\": \"dialog1\", \"props\": {\"text\": \"弹窗\", \"showClose\": true, \"isClickClose\": false, \"isResizing\": false}}" + buttons
                        + ",{\"name\": \"com.garnedor.elementui.JXDElButton\"");

        // Generated with the same stored page p1, so links from the rows resolve to "/mod/page1".
        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // Same index as the ACTIONS row, so button i holds row i's action and a failure message
        // names that action.
        for (int i = 0; i < ACTIONS.length; i++) {
            // \S after "let self = this;" fails for a method whose body is empty, which is the
            // case each row guards against.
            assertTrue(script.matches("(?s).*btn" + i + "Click\\(\\) \\{\\s*let self = this;\\s*\\S.*"), ACTIONS[i][0] + "\n" + script);
        }
        // the flow submit opens the participant dialog; its save and watch submit the form
        assertTrue(script.contains("self.jxd_0btn10SelectParticipantShow = true;")
                && script.contains("jxd_0btn10FlowFormSubmitSave(value)") && script.contains("self.form1btn10FlowFormSubmit();"), script);
        // the flow table query loads the chosen flow's records, the return sets the title of the page it returns to,
        // a failing form load runs the error handling actions
        assertTrue(script.contains("self.table1ProcessDefinitionKey = 'leave';") && script.contains("document.title = '列表';")
                && script.matches("(?s).*let formLoading = self\\.form1FormLoad\\(.*formLoading\\.catch\\(\\(error\\) => \\{\\s*self\\.\\$message\\(\\{\\s*message: '加载失败'.*"), script);
        // vxe table actions: the delete clears the radio row it deleted, the template download writes the grouped header in two
        // rows with the hidden column, the import runs the click's following actions when it is done
        assertTrue(script.contains("self.$refs.vxe1TableRef.clearRadioRow();")
                && script.contains("  ['', '组', '', ],\n  ['名称', 'A', 'ID', ],") && script.contains("const done = arguments[1];"), script);
        // person and message actions compare persons by the table's person id, check the chosen ones in a query's result,
        // and a selected message also loads the sending table; choosing candidates skips an end node
        assertTrue(script.contains("if (!self.per2Data.some((checked) => checked['userId'] === item['userId'])) {")
                && script.contains("if (self.per2Data.some((item) => item['userId'] === row['userId'])) {")
                && script.contains("self.vxe1SendMessageTableLoad();")
                && script.matches("(?s).*if \\(self\\.node1EndEvent\\) \\{\\s*self\\.cand1CandidateData = \\[\\];.*"), script);
        // the open page action opens the page in a new tab with its title
        assertTrue(script.contains("self.$router.push({ path: `/${tenantCommon.appRoutePrefix}/mod/page1`, query: { notCached: true,\ntabName: uuid(), title: '详情', "), script);
        // the page root renders that dialog, bound to the action's flag and saving through the action's method;
        // the table prints the sort dialog that the sort action puts on it
        String template = VueFileAssert.template(vue);
        // btn10 is the FlowFormSubmitAction row; its dialog flag and save handler names join root
        // key jxd_0, button key btn10 and the action suffix.
        assertTrue(template.contains("<el-dialog :visible.sync=\"jxd_0btn10SelectParticipantShow\"")
                && template.contains("@save=\"value => jxd_0btn10FlowFormSubmitSave(value)\"")
                && template.contains("<SortTableOverall v-if=\"table1IsDialogShow\""), template);
    }

    /**
     * Replaces the HiddenAction in button1's IF branch with a tree update action carrying a page
     * title and link settings, then checks how the title enters the route query.
     */
    @Test
    void treeUpdateTableRouteQuotesThePageTitle() throws Exception {
        // Only the HiddenAction text is swapped, so the IF branch still runs the table query after
        // the new action.
        String page = PAGE.replace("\"actionQualifiedName\": \"Base.HiddenAction\", \"paramValues\": {\"componentSelect\": \"input1\"}",
                "\"actionQualifiedName\": \"com.garnedor.elementui.TreeUpdateTableAction\", \"paramValues\": {\"updateTable\": {\"instanceKey\": \"table1\","
                        + " \"primaryFieldName\": \"id\"}, \"jumpTablePage\": {\"id\": \"p1\"}, \"tablePageTitle\": \"修改\", " + LINK + "}");

        // The jump page id "p1" makes the route target the stored page.
        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo());

        VueFileAssert.assertParses(vue);
        // With LINK set to open in the current tab and no refresh, the push carries businessId,
        // the quoted title and notCached.
        String script = VueFileAssert.script(vue);
        // the title goes into the route query as a string, not as a bare name
        assertTrue(script.contains("query: { businessId:updateRowId,\ntablePageTitle:\"修改\",\nnotCached: true,"), script);
    }

    /**
     * Swaps the HiddenAction for an update action that has a jump page but neither tablePageTitle
     * nor hyperlinksParams.
     */
    @Test
    void updateTableWithoutTitleOrLinkSettingsJumpsToThePage() throws Exception {
        // The params hold just updateTable and jumpTablePage, so any title or link code would need
        // defaults for the missing keys.
        String page = PAGE.replace("\"actionQualifiedName\": \"Base.HiddenAction\", \"paramValues\": {\"componentSelect\": \"input1\"}",
                "\"actionQualifiedName\": \"com.garnedor.elementui.UpdateTableAction\", \"paramValues\": {\"updateTable\": {\"instanceKey\": \"table1\"},"
                        + " \"jumpTablePage\": {\"id\": \"p1\"}}");

        // Output must still parse and route to "/mod/page1" even though the link settings are
        // absent.
        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo());

        VueFileAssert.assertParses(vue);
        // The expected push holds a single query key, businessId, and nothing after it.
        String script = VueFileAssert.script(vue);
        // no page title is set, so none is passed
        assertTrue(script.contains("self.$router.push({ path: `/${tenantCommon.appRoutePrefix}/mod/page1`, query: { businessId: updateRowId } });"), script);
    }

    /**
     * 表格无分页标识、有固定列（固定对象无 left/right）：导出与下载都生成，导出全部列
     */
    @Test
    void exportAndDownloadOfATableWithAFixedColumnAndNoPaginationFlag() throws Exception {
        // Builds a page from scratch rather than from PAGE: no root events, a table with no
        // isPagination key and a column whose fixed object has only "fixed": true.
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElTable", "instanceKey": "table2",
                   "props": {"opt_cols": [{"id": "t1", "field": "name", "title": "名称"}, {"id": "t2", "field": "op", "title": "操作", "fixed": {"fixed": true}}]}},
                  {"name": "com.garnedor.elementui.JXDElButton", "instanceKey": "exp1", "events": [{"trigger": "click", "children": [{"type": "action", "id": "e1",
                    "actionQualifiedName": "com.garnedor.elementui.ExportQueryExcelDataAction", "paramValues": {"exportExcelData": "table2"}}]}]},
                  {"name": "com.garnedor.elementui.JXDElButton", "instanceKey": "down1", "events": [{"trigger": "click", "children": [{"type": "action", "id": "e2",
                    "actionQualifiedName": "com.garnedor.elementui.ExcelDownloadAction", "paramValues": {"excelDownload": "table2"}}]}]}]}}
                """;

        // The page has no form, so only the table and the two button actions feed the generated
        // script.
        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // Both columns appear in order, name then op, with the fixed column included; the
        // generator writes a trailing ", " before the closing bracket.
        assertTrue(script.contains("const exportFields = [{ field: 'name', title: '名称' }, { field: 'op', title: '操作' }, ];")
                && script.matches("(?s).*down1Click\\(\\) \\{\\s*let self = this;\\s*\\S.*"), script);
    }

    /**
     * 导入带隐藏列、表格无 hidden_cols：导入按可见列生成
     */
    @Test
    void importWithHiddenColumnsOfATableWithoutHiddenColumns() throws Exception {
        // The import asks for hidden columns while table2 has no hidden_cols key at all, so only
        // its one visible column is available.
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElTable", "instanceKey": "table2", "props": {"opt_cols": [{"id": "t1", "field": "name", "title": "名称"}]}},
                  {"name": "com.garnedor.elementui.JXDElButton", "instanceKey": "imp1", "events": [{"trigger": "click", "children": [{"type": "action", "id": "i1",
                    "actionQualifiedName": "com.garnedor.elementui.ImportExcelDataAction", "paramValues": {"importExcelData": {"instanceKey": "table2"}, "isHiddenCols": true}}]}]}]}}
                """;

        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo());

        VueFileAssert.assertParses(vue);
        // The field list holds just 'name' from opt_cols, written with the generator's trailing ",
        // ".
        assertTrue(VueFileAssert.script(vue).contains("const fields = ['name', ];"), vue);
    }

    /**
     * Each row below lacks a key the action can read, and the test checks only that a click method
     * is still generated for every button.
     */
    @Test
    void flowAndDownloadActionsWithoutLinkSettingsGenerate() throws Exception {
        // no hyperlinksParams, pageClose stored as text, no table chosen for the download
        String[][] actions = {
                {"com.garnedor.elementui.TaskEntrustAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"pageClose\": \"true\"}"},
                {"com.garnedor.elementui.TaskEndorsementAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"pageClose\": \"true\"}"},
                {"com.garnedor.elementui.InitialNodeRejectAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"pageClose\": \"true\"}"},
                {"com.garnedor.elementui.PrevNodeRejectAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"pageClose\": \"true\"}"},
                {"com.garnedor.elementui.ProcessTableUpdateRowAction", "{\"chooseTablePage\": {\"openType\": \"page\", \"openPage\": {\"id\": \"p1\"}}}"},
                {"com.garnedor.elementui.TableDownloadAction", "{\"tableDownload\": {\"selectColumnId\": \"fileId\"}}"},
                // with link settings, pageClose as text still closes the page
                {"com.garnedor.elementui.TaskEntrustAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"pageClose\": \"true\", " + LINK + "}"},
                {"com.garnedor.elementui.InitialNodeRejectAction", "{\"formSelect\": {\"formInsKey\": \"form1\"}, \"pageClose\": \"true\", " + LINK + "}"},
        };
        // Unlike the earlier loop, each button here ends with a comma instead of starting with
        // one, because the list goes in front of button1's prefix.
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < actions.length; i++) {
            buttons.append("{\"name\": \"com.garnedor.elementui.JXDElButton\", \"instanceKey\": \"btn").append(i)
                    .append("\", \"events\": [{\"trigger\": \"click\", \"children\": [{\"type\": \"action\", \"id\": \"b").append(i)
                    .append("\", \"actionQualifiedName\": \"").append(actions[i][0]).append("\", \"paramValues\": ").append(actions[i][1]).append("}]}]},");
        }
        // Only one replace is needed: the buttons go before button1 and its prefix is written back
        // after them.
        String page = PAGE.replace("{\"name\": \"com.garnedor.elementui.JXDElButton\"", buttons + "{\"name\": \"com.garnedor.elementui.JXDElButton\"");

        // The TaskEntrust and InitialNodeReject rows appear twice, with and without LINK, giving
        // eight buttons btn0 to btn7.
        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        for (int i = 0; i < actions.length; i++) {
            // Only the method header is required here; unlike the ACTIONS test, an empty body
            // would still pass.
            assertTrue(script.contains("btn" + i + "Click() {"), actions[i][0] + "\n" + script);
        }
    }

    /**
     * Gives the Element table and a vxe table a sortable column whose title holds an apostrophe,
     * and checks it is escaped inside the single-quoted field lists of both sort dialogs.
     */
    @Test
    void overallSortDialogsQuoteColumnTitles() throws Exception {
        // One props fragment serves both tables: overall sort on, no hidden columns, a single
        // sortable column titled "Kid's name".
        String cols = "\"isSortOverall\": true, \"hidden_cols\": [], \"opt_cols\": [{\"id\": \"t1\", \"field\": \"name\", \"title\": \"Kid's name\", \"sort\": true}]";
        // The first replace swaps table1's column settings in PAGE for the fragment, keeping its
        // pagination props; the second inserts vxe1 and two sort buttons before button1.
        String page = PAGE.replace("\"opt_cols\": [{\"id\": \"t1\", \"field\": \"name\", \"title\": \"名称\"}], \"hidden_cols\": []", cols)
                .replace("{\"name\": \"com.garnedor.elementui.JXDElButton\"",
                        "{\"name\": \"com.garnedor.elementui.JXDElVxeTable\", \"instanceKey\": \"vxe1\", \"props\": {" + cols + "}},"
                        + "{\"name\": \"com.garnedor.elementui.JXDElButton\", \"instanceKey\": \"sort1\", \"events\": [{\"trigger\": \"click\", \"children\": [{\"type\": \"action\", \"id\": \"s1\","
                        + " \"actionQualifiedName\": \"com.garnedor.elementui.SortTableOverallAction\", \"paramValues\": {\"sortTableOverall\": {\"instanceKey\": \"table1\"}}}]}]},"
                        + "{\"name\": \"com.garnedor.elementui.JXDElButton\", \"instanceKey\": \"sort2\", \"events\": [{\"trigger\": \"click\", \"children\": [{\"type\": \"action\", \"id\": \"s2\","
                        + " \"actionQualifiedName\": \"com.garnedor.elementui.SortVxeTableOverallAction\", \"paramValues\": {\"sortVxeTableOverall\": {\"instanceKey\": \"vxe1\"}}}]}]},"
                        + "{\"name\": \"com.garnedor.elementui.JXDElButton\"");

        // Both sort actions target their own table, table1 and vxe1, so each gets its own field
        // list.
        String vue = frontCodeGenerateService.vueGenerate(page, pageInfo());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // In the Java source the expected text is 'Kid\\'s name', which in the generated script
        // reads 'Kid\'s name', the apostrophe escaped inside the single-quoted label.
        assertTrue(script.contains("table1FieldList: [{label: 'Kid\\'s name',value: 'name',},]")
                && script.contains("vxe1FieldList: [{label: 'Kid\\'s name',value: 'name',},]"), script);
    }
}
