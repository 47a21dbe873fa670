/*
 * Generates Element UI pages from design JSON and checks the resulting Vue files. Most tests pass
 * page JSON, together with the PageInfo from page(), straight to the front code generation
 * service, parse the result with VueFileAssert, and search its template, script or style section
 * for exact generated fragments. One test goes through the generate route instead, and one calls
 * the form data visitor on its own. page() saves the common models, a module m1 and a page p1 over
 * HTTP on its first call only, guarded by a static flag, so later tests in the class reuse them.
 * Tests that need the current application bind a mock request to the thread and reset it
 * afterwards.
 */
package com.garnedor.speedcode.elementui;

import com.garnedor.speedcode.VueFileAssert;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.host.LocalHost;
import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.file.fileoperate.service.DataCellInfoService;
import com.garnedor.speedcode.elementui.element.Input;
import com.garnedor.speedcode.elementui.utils.DealFormDataVisitor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Element UI 页面生成：表单（输入框、下拉选择）、表格、按钮和图表生成可解析的 Vue 文件；每个注册组件都能经其访问者与模板输出
 */
@SpringBootTest(properties = "hussar-formdesign.scenes=offline")
@AutoConfigureMockMvc
class ElementUiPageGenerateTest {

    /**
     * Design JSON for a page holding a form with an input, a date picker and a select, and a table
     * with fixed, calculated and summed columns and a dictionary display config. It also holds a
     * label quoting a form column, rich text, an IoT reading, a check box group fed from the dict
     * model, candidate info, an accounting number, a button with hover and pressed scenes and a
     * disable action, and a bar chart. Used by both the direct generation test and the route test.
     */
    static final String PAGE = """
            {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
              {"name": "com.garnedor.elementui.JXDElForm", "instanceKey": "form1",
               "props": {"component_cols": [{"id": "c1", "field": "name", "title": "名称", "dataType": "string", "instanceKey": "input1"},
                                            {"id": "c2", "field": "type", "title": "类型", "dataType": "string", "instanceKey": "select1"}],
                         "formCheck": [{"id": "fc1", "checkFormCol": "name", "checkTypes": [{"checkType": "required", "errorMsg": "必填"}]}]},
               "slots": {"default": [
                 {"name": "com.garnedor.elementui.JXDElInput", "instanceKey": "input1", "position": "absolute", "top": 10, "left": 20,
                  "width": 200, "height": 32, "props": {"select": "text", "placeholder": "名称", "maxlength": 20, "showWordLimit": true},
                  "styles": {"fontSize": "14px", "backgroundImage": null}},
                 {"name": "com.garnedor.elementui.JXDElDateTimePicker", "instanceKey": "date1", "props": {"select": "yyyy-MM-dd", "placeholder": "日期"}},
                 {"name": "com.garnedor.elementui.JXDElSelect", "instanceKey": "select1",
                  "props": {"selectType": "text", "placeholder": "类型", "options": [{"name": "甲", "value": "a"}]}}
               ]}},
              {"name": "com.garnedor.elementui.JXDElTable", "instanceKey": "table1",
               "props": {"isPagination": true, "pageSize": 20, "isMessageTable": true, "columnSummary": true,
                         "opt_cols": [{"id": "t1", "field": "name", "title": "名称", "fixed": {"fixed": true}}, {"id": "t2", "field": "qty", "title": "数量"},
                                      {"id": "t3", "field": "amount", "title": "金额", "rowSummary": true, "rowCalculate": {"editFormulaReplace": "row.price*row.qty"}}],
                         "hidden_cols": [], "rowCalculate": {"columnData": ["price", "qty"], "formula": "p1*p2", "format": "", "unit": "元"},
                         "columnCalculate": {"columnFields": ["qty"], "columnUnits": "件"}},
               "datas": {"showConfigs": [{"type": "CommonModel", "dataModelId": "dict", "dictType": "sex", "dictShowField": "label", "field": "qty"}]}},
              {"name": "com.garnedor.elementui.JXDElLabel", "instanceKey": "label1",
               "props": {"text": "名称", "reference": [{"componentQuote": {"instanceKey": "form1", "instanceData": ["form1", "c1"]}}]}},
              {"name": "com.garnedor.elementui.JXDElRichText", "instanceKey": "rich1", "zIndex": 5, "width": 400, "height": 300,
               "props": {"disabled": true}, "innerStyles": {"contentHeight": "300px"}},
              {"name": "com.garnedor.elementui.JXDElIoT", "instanceKey": "iot1",
               "props": {"select": "text", "dataUrl": "/iot/data", "temperatureNum": "temp", "humidityNum": "hum"}},
              {"name": "com.garnedor.elementui.JXDElCheckBoxGroup", "instanceKey": "cbg1", "props": {"options": []},
               "datas": {"datamodel": {"dataModelId": "dict", "dictType": "sex"}}},
              {"name": "com.garnedor.elementui.JXDCandidateInfo", "instanceKey": "cand1", "props": {}},
              {"name": "com.garnedor.elementui.JXDElAccountingNum", "instanceKey": "acc1", "props": {}},
              {"name": "com.garnedor.elementui.JXDElButton", "instanceKey": "button1", "props": {"text": "锁定"}, "innerStyles": {"fontSize": "16px"},
               "interactions": {"hover": {"styles": {"color": "#f00"}}, "pressed": {"innerStyles": {"fontWeight": "300"}}},
               "events": [{"trigger": "click", "children": [{"type": "action", "id": "a1",
                 "actionQualifiedName": "Base.DisabledAction", "paramValues": {"componentSelect": "input1"}}]}]},
              {"name": "com.garnedor.elementui.JXDElBar", "instanceKey": "bar1", "width": 400, "height": 300,
               "props": {"title": "统计", "lineColor": "#ccc"}}
            ]}}
            """;

    /**
     * Temporary workspace, assigned when the workspace property is registered.
     */
    static Path workspace;

    /**
     * Static so the setup requests run once per class rather than once per test instance; it is
     * set before the requests run, so if one fails, later tests do not repeat the setup.
     */
    private static boolean saved;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    @Autowired
    private DataCellInfoService dataCellInfoService;

    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) throws Exception {
        workspace = Files.createTempDirectory("speedcode-elementui");
        registry.add("hussar-formdesign.workspace", workspace::toString);
    }

    /**
     * 页面文件（模块 m1 下的 page1），生成的文件名取自它
     */
    private PageInfo page() throws Exception {
        // First call only: read the settings, install the common models the pages' dict references
        // point to, then create module m1 and page p1 inside it.
        if (!saved) {
            saved = true;
            mvc.perform(post("/speedcode/commonModel/getList")).andExpect(status().isOk());
            mvc.perform(post("/speedcode/commonModel/getModels")).andExpect(status().isOk());
            mvc.perform(post("/speed/moduleinfo").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"id\":\"m1\",\"name\":\"mod\",\"parentId\":\"#\",\"type\":\"Module\"}")).andExpect(status().isOk());
            mvc.perform(post("/speed/pageinfo").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"id\":\"p1\",\"name\":\"page1\",\"parentId\":\"m1\",\"type\":\"WebPage\",\"data\":\"{}\"}")).andExpect(status().isOk());
        }
        // A fresh PageInfo on each call, carrying the saved page's id, name, parent and type; its
        // data stays unset because callers pass the page JSON separately.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId("p1");
        pageInfo.setName("page1");
        pageInfo.setParentId("m1");
        pageInfo.setType("WebPage");
        return pageInfo;
    }

    @Test
    void webPageBecomesVueFile() throws Exception {
        // Generation runs in memory and returns the whole .vue text, which the assertions split
        // into template, script and style.
        String vue = frontCodeGenerateService.vueGenerate(PAGE, page());

        VueFileAssert.assertParses(vue);
        String template = VueFileAssert.template(vue);
        String script = VueFileAssert.script(vue);
        // Element classes combine the instance key with a per-type class, e.g. input1
        // jxd_ins_elInput; data bindings are the instance key plus Data, or FormData for forms.
        assertTrue(template.contains("<el-form class=\"form1 jxd_ins_elForm\" :model=\"form1FormData\""), template);
        assertTrue(template.contains("<el-input class=\"input1 jxd_ins_elInput\"")
                && template.contains("v-model=\"input1Data\" placeholder=\"名称\" :maxlength=\"20\" show-word-limit>"), template);
        // The select's options loop over select1Options, and the date picker's select value
        // yyyy-MM-dd becomes value-format.
        assertTrue(template.contains("<el-option v-for=\"item in select1Options\"") && template.contains(" placeholder=\"日期\" value-format=\"yyyy-MM-dd\""), template);
        assertTrue(template.contains("<el-table ref=\"table1Ref\" :data=\"table1Data\""), template);
        assertTrue(template.contains("@current-change=\"table1HandleCurrentChange\""), template);
        // table totals: fixed columns (and the selection column with them), each row's calculated amount, the summary row
        // (row formula total with its unit, set columns with theirs), the selected rows' column sums; a message table pages through its message load
        assertTrue(template.contains("<el-table-column type=\"selection\" width=\"40\" fixed>") && template.contains("label=\"名称\" fixed>")
                && template.contains("column-key=\"rowCalculate\"><template slot-scope=\"{ row }\">{{ row.price*row.qty }}</template>")
                && template.contains("show-summary :summary-method=\"table1ColumnSummaryEvent\""), template);
        // The row formula p1*p2 from the table's rowCalculate is evaluated with p1 and p2 bound to
        // the price and qty columns in columnData order, and the qty column from columnCalculate
        // gets its own case with the 件 unit.
        assertTrue(script.matches("(?s).*if \\(column\\.columnKey === 'rowCalculate'\\) \\{.*const p2 = .*total \\+= Number\\(p1\\*p2\\) \\|\\| 0;.*format\\('0\\.00'\\) \\+ '元';.*case 'qty': .* \\+ '件';.*")
                && script.contains("table1ColumnFieldsAssignment: {'qty': 0}")
                && script.contains("self.table1ColumnFieldsAssignment['qty'] = (data || []).reduce(")
                && script.matches("(?s).*table1HandleCurrentChange\\(currentPage\\) \\{[^}]*self\\.table1SendMessageTableLoad\\(\\);.*"), script);
        // the label sits in a span of its own, which the user's font size reaches (the button itself has size 0)
        assertTrue(template.contains("@click=\"button1Click\"><span>锁定</span></el-button>"), template);
        // The chart renders as a div carrying its instance key class.
        assertTrue(template.contains("<div class=\"bar1 "), template);
        // The form data object has one empty string for each component_cols field, here name and
        // type.
        assertTrue(script.contains("form1FormData:{name :'', type :''}"), script);
        assertTrue(script.contains("table1HandleCurrentChange(currentPage) {"), script);
        // the bar chart draws with the axis line colour set, and redraws as a bar chart when its borders change
        assertTrue(script.contains("bar1OptionItem() {") && script.contains("series: [{ type: 'bar'")
                && script.contains("axisLine: { lineStyle: { color: '#ccc', ") && !script.contains("areaStyle"), script);
        // values the visitors compute for the editors, the device reading, form checks and data options: the rich text editor's
        // height, layer and disabled state; temperature and humidity fields; components quoting a checked field marked with it;
        // dictionary labels by tenant flag; check box options as text; chosen candidates by next node; the caret kept through the ref
        assertTrue(script.contains("editor.config.height = parseInt('300px');\n    editor.config.zIndex = 5;\n    editor.disable();")
                && script.contains("self.iot1Data = ['温度：' + record['temp'], '湿度：' + record['hum']].join('，');")
                && script.contains("self.$refs.label1Ref.$el.classList.toggle('checkBad', !!form1Fc1Msg);")
                && script.matches("(?s).*dict\\.GET_DICT_BY_TYPE\\('sex', '', [01]\\)\\.then\\(.*")
                && script.contains("self.cbg1Options = rows.map((row) => ({ name: row['label'], value: String(row['value']) }));")
                && script.contains("self.$set(self.jxd_0SelectCandidateObject, self.cand1SelectCandidateNextNodeId, arr.slice());")
                && script.contains("let input = self.$refs.acc1Ref && self.$refs.acc1Ref.$refs.input;"), script);
        // the input's layout and own style in one rule, under the page class, without the null background;
        // the button's hover scene has its rule, its unregistered pressed scene none
        String style = VueFileAssert.style(vue);
        // Hover rules exclude disabled buttons through :not(.is-disabled), and no style text may
        // contain null.
        assertTrue(style.contains(".button1:hover:not(.is-disabled){color:#f00;}") && !style.contains("null"), style);
        // The page name page1 appears as ModPage1 in the page class, and numeric layout values
        // gain px (top 10 → top:10px), followed by the user's fontSize as font-size.
        assertTrue(style.contains(".lcdp_axe.ModPage1 .input1.jxd_ins_elInput{position:absolute;top:10px;left:20px;"
                + "width:200px;height:32px;font-size:14px;}"), vue);
    }

    /**
     * 填满容器的表格（内边距写成一两个值的 CSS 简写）、未设左右边距的横向填满对话框、带撇号的手动默认值，照常生成可解析的页面
     */
    @Test
    void filledTablesAndDialogAndQuotedDefaultGenerate() throws Exception {
        // The vxe table pads 10px 20px and the edit table 12px; both set top 5 and bottom 8 and
        // fill vertically.
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElVxeTable", "instanceKey": "vxe1", "verticalFill": true, "top": 5, "bottom": 8,
                   "styles": {"padding": "10px 20px"}, "props": {"opt_cols": [{"id": "t1", "field": "name", "title": "名称"}], "hidden_cols": []}},
                  {"name": "com.garnedor.elementui.JXDElEditTable", "instanceKey": "edit1", "verticalFill": true, "top": 5, "bottom": 8,
                   "styles": {"padding": "12px"}, "props": {"opt_cols": [{"id": "t1", "field": "name", "title": "名称", "colEditComponent": "input"}],
                   "hidden_cols": [], "isPagination": true, "pageSize": 10}},
                  {"name": "com.garnedor.elementui.JXDElDialog", "instanceKey": "dlg1", "horizontalFill": true, "height": 100,
                   "innerStyles": {"scrollWidth": "400px"}, "props": {"text": "对话框", "showClose": true, "isResizing": false}},
                  {"name": "com.garnedor.elementui.JXDElInput", "instanceKey": "input1",
                   "props": {"select": "text", "defaults": {"isDefaultValue": true, "defaultValueType": "input", "value": "it's"}}}
                ]}}
                """;
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        String style = VueFileAssert.style(vue);
        // Vertical fill subtracts the top and bottom padding and then the top and bottom margins
        // from 100%: padding 10px 20px gives 10px twice, and a lone 12px gives 12px twice. The
        // paginated edit table takes a further 53px off, and the dialog with no horizontal margins
        // subtracts 0px.
        assertTrue(style.contains("calc(100% - 10px - 10px - 5px - 8px)") && style.contains("calc(100% - 12px - 12px - 5px - 8px - 53px)")
                && style.contains("calc(100% - 0px)"), style);
        // The apostrophe in the manual default is escaped with a backslash inside the
        // single-quoted data value.
        assertTrue(VueFileAssert.script(vue).contains("input1Data :'it\\'s'"), vue);
    }

    @Test
    void generateRouteAnswersOneForAPageAndZeroForAnUnknownComponent() throws Exception {
        // Makes sure the module and page exist before the route is called with their id and
        // parent.
        page();
        // The route answers the plain text 1 when the page generates.
        mvc.perform(post("/speedcode/generate/vue").param("json", PAGE)
                .param("id", "p1").param("name", "page1").param("parentId", "m1").param("type", "WebPage"))
                .andExpect(status().isOk()).andExpect(content().string("1"));
        String unknown = "{\"name\":\"Base.WebPage\",\"instanceKey\":\"jxd_0\",\"slots\":{\"default\":[{\"name\":\"x.Unknown\",\"instanceKey\":\"u1\"}]}}";
        // A component name with no registered type answers 0 with HTTP 200, not an error status.
        mvc.perform(post("/speedcode/generate/vue").param("json", unknown)
                .param("id", "p1").param("name", "page1").param("parentId", "m1").param("type", "WebPage"))
                .andExpect(status().isOk()).andExpect(content().string("0"));
    }

    /**
     * 每个注册组件（一行一个设计 JSON）单独放进页面，经其访问者和模板输出，生成的 Vue 文件可解析
     */
    @Test
    void everyRegisteredComponentPrintsThroughItsTemplate() throws Exception {
        PageInfo pageInfo = page();
        // the upload components read the current application (request header) and its data source
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader(GetAppInfoUtil.APP_ID_HEADER, LocalHost.APP_ID);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        // Failures are collected instead of thrown, so one run reports every component that
        // breaks.
        List<String> failures = new ArrayList<>();
        // Each line of components.jsonl is one component's design JSON, wrapped alone into a page
        // below.
        String lines = new String(new ClassPathResource("elementui/components.jsonl").getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // String.split drops trailing empty strings, so a final newline adds no empty component.
        for (String component : lines.split("\n")) {
            try {
                String vue = frontCodeGenerateService.vueGenerate(
                        "{\"name\":\"Base.WebPage\",\"instanceKey\":\"jxd_0\",\"slots\":{\"default\":[" + component + "]}}", pageInfo);
                VueFileAssert.assertParses(vue);
            } catch (Throwable e) {
                Throwable cause = e;
                // Walks to the deepest cause, so each failure records the component, the top-level
                // message and the root cause.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(component + "\n  " + e.getMessage() + "\n  " + cause);
            }
        }
        // Reset before the assertion, so a failed run does not leave the request bound to the
        // thread.
        RequestContextHolder.resetRequestAttributes();
        // The message gives the failure count and each failing component with its causes.
        assertTrue(failures.isEmpty(), failures.size() + " failed:\n" + String.join("\n", failures));
    }

    /**
     * 未设日期格式（select）的日期选择器按 datetime 生成，不因缺少格式而中断
     */
    @Test
    void datePickerWithoutFormatGenerates() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElDateTimePicker", "instanceKey": "date1", "props": {"placeholder": "日期"}}
                ]}}
                """;
        // The picker sets no select, and generation must not stop on the missing format.
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        // With no format given, the picker's type is datetime.
        assertTrue(VueFileAssert.template(vue).contains("type=\"datetime\""), vue);
    }

    /**
     * 带操作列的可编辑表格：按钮调用的编辑、删除、保存、取消行方法都已生成
     */
    @Test
    void vxeTableControlColumnGetsItsRowMethods() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElVxeTable", "instanceKey": "vxe1",
                   "props": {"opt_cols": [{"id": "t1", "field": "name", "title": "名称", "colEditComponent": "input"},
                                          {"id": "t2", "title": "操作", "colEditComponent": "control"}], "hidden_cols": []}}
                ]}}
                """;
        // One input column and one control column, whose buttons call row methods on the table.
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // The control column's edit button passes the current row to vxe1EditRowEvent.
        assertTrue(VueFileAssert.template(vue).contains("@click=\"vxe1EditRowEvent(row)\""), vue);
        // All four handlers the control buttons call must be defined among the generated methods.
        assertTrue(script.contains("vxe1EditRowEvent(row) {") && script.contains("vxe1RemoveEvent(row) {")
                && script.contains("vxe1SaveRowEvent(row) {") && script.contains("vxe1CancelRowEvent(row) {"), script);
    }

    /**
     * 流程历史表格的两个超链接列：第一列按数据引用取的页面参数和本行的列值进入它自己的跳转地址，第二列不带参数；未配页面参数的超链接照常生成，未选页面的超链接不生成跳转方法
     */
    @Test
    void workflowHistoryTableLinksPassTheirOwnPageParameters() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElWorkflowHistoryTable", "instanceKey": "wf1", "props": {"hidden_cols": [], "opt_cols": [
                    {"id": "t1", "field": "name", "title": "名称", "hyperlinks": {"fileId": "p1", "pageParamConfig": {"a": {"type": "pageParam", "configData": "id"},
                      "b": {"type": "instance", "instanceKey": "wf1", "instanceData": ["wf1", "t2"]}}}},
                    {"id": "t2", "field": "code", "title": "编码", "hyperlinks": {"fileId": "p1", "pageParamConfig": {}}},
                    {"id": "t3", "field": "memo", "title": "备注", "hyperlinks": {"fileId": "p1"}},
                    {"id": "t4", "field": "note", "title": "说明", "hyperlinks": {"pageParamConfig": {}}}]}}
                ]}}
                """;
        // Link handler names join the instance key, the field and CLICK, e.g. wf1 + name →
        // wf1nameCLICK.
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // For name, b is taken from the row's code column (instanceData wf1/t2) and a from the
        // route query id, and the query lists b before a; code has an empty parameter config, so
        // its query is empty and it takes no row. memo, with no config, still gets a handler,
        // while note, with no page chosen, gets none.
        assertTrue(script.contains("wf1nameCLICK(row) {\n      let self = this;\n      let query = `b=${row.code}&a=${self.$route.query.id}`;")
                && script.contains("wf1codeCLICK() {\n      let self = this;\n      let query = ``;") && script.contains("wf1memoCLICK() {")
                && !script.contains("wf1noteCLICK"), script);
    }

    /**
     * 自定义取数的意见回显：挂载时调用配置的函数，把结果赋给自己的数据
     */
    @Test
    void customCommentEchoFilledByItsFunctions() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElCommentEcho", "instanceKey": "echo1", "props": {"selectNode": {"selectType": "custom",
                   "function": [{"functionName": "loadComments", "fileIdentify": "util", "params": [{"type": "pageParam", "configData": "id"}]}]}}}
                ]}}
                """;
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // The function is called as fileIdentify.functionName with the id from the route query,
        // and the component's comment load method is called as well.
        assertTrue(script.contains("self.echo1Data = util.loadComments(self.$route.query.id);")
                && script.contains("self.echo1FlowCommentLoad();"), script);
    }

    /**
     * 按钮把柱状图的类目、图例数据赋给输入框：取的是图表选项数据里的数组，不是对象的文本形式
     */
    @Test
    void barChartLabelAndLegendAssignedThroughTheirOptionData() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElBar", "instanceKey": "bar1", "props": {"title": "统计"}},
                  {"name": "com.garnedor.elementui.JXDElInput", "instanceKey": "input1", "props": {"select": "text"}},
                  {"name": "com.garnedor.elementui.JXDElInput", "instanceKey": "input2", "props": {"select": "text"}},
                  {"name": "com.garnedor.elementui.JXDElButton", "instanceKey": "button1", "props": {"text": "取值"},
                   "events": [{"trigger": "click", "children": [
                     {"type": "action", "id": "a1", "actionQualifiedName": "Base.AssignmentAction", "paramValues": {"assignmentValue": {"mapping": [],
                      "from": {"type": "instance", "instanceKey": "bar1", "instanceData": ["data", "label"]},
                      "to": {"type": "instance", "instanceKey": "input1", "instanceData": ["value"]}}}},
                     {"type": "action", "id": "a2", "actionQualifiedName": "Base.AssignmentAction", "paramValues": {"assignmentValue": {"mapping": [],
                      "from": {"type": "instance", "instanceKey": "bar1", "instanceData": ["data", "legend"]},
                      "to": {"type": "instance", "instanceKey": "input2", "instanceData": ["value"]}}}}]}]}
                ]}}
                """;
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // label reads xAxisData and legend reads legendData from the chart's option data, never
        // the object's text form.
        assertTrue(script.contains("self.input1Data = self.bar1OptionData.xAxisData;")
                && script.contains("self.input2Data = self.bar1OptionData.legendData;"), script);
    }

    /**
     * 按钮把复选框组全部选项的名称列赋给输入框：选项以 name 存名称，取的是 name 而不是不存在的 label
     */
    @Test
    void checkBoxGroupOptionNamesAssignedFromTheirNameField() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElCheckBoxGroup", "instanceKey": "cbg1", "props": {"options": [{"name": "甲", "value": "a"}]}},
                  {"name": "com.garnedor.elementui.JXDElInput", "instanceKey": "input1", "props": {"select": "text"}},
                  {"name": "com.garnedor.elementui.JXDElButton", "instanceKey": "button1", "props": {"text": "取值"},
                   "events": [{"trigger": "click", "children": [
                     {"type": "action", "id": "a1", "actionQualifiedName": "Base.AssignmentAction", "paramValues": {"assignmentValue": {"mapping": [],
                      "from": {"type": "instance", "instanceKey": "cbg1", "instanceData": ["data", "label"]},
                      "to": {"type": "instance", "instanceKey": "input1", "instanceData": ["value"]}}}}]}]}
                ]}}
                """;
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // Option names are read by index from cbg1Options through their name field.
        assertTrue(script.contains("flag.push(self.cbg1Options[i].name);") && !script.contains("[i].label"), script);
    }

    /**
     * 设了默认值（defaultValue）而未设 relateForm 的输入框照常生成，挂载时把默认值（撇号转义）赋给自己的数据
     */
    @Test
    void inputWithDefaultValueAndNoRelateFormGenerates() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElInput", "instanceKey": "input1", "props": {"select": "text", "defaultValue": "it's"}}
                ]}}
                """;
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        // The mounted assignment quotes the default and escapes its apostrophe.
        assertTrue(VueFileAssert.script(vue).contains("this.input1Data='it\\'s'"), vue);
    }

    /**
     * 接口组件的返回数据集是对象：生成的数据对象带上它的全部属性，嵌套对象、数组和普通字段
     */
    @Test
    void apiComponentDataHoldsEveryPropertyOfItsObjectReturnDataSet() throws Exception {
        // A data model bookModel with an object data set ds1 is stored first, so the API component
        // below can refer to it by id.
        DataCellInfo model = new DataCellInfo();
        model.setId("bookModel");
        model.setName("book");
        model.setParentId("#");
        model.setType("DataModel");
        model.setData("{\"id\":\"bookModel\",\"name\":\"book\",\"type\":\"t\",\"dataSourceType\":[\"DATABASE\",\"MYSQL\"],"
                + "\"sourceDataModelName\":\"BOOK\",\"sourceDataModelIds\":[{\"modelId\":\"bookModel\",\"showModelId\":\"bookModel\"}],"
                + "\"fields\":[{\"name\":\"id\",\"dataType\":\"string\",\"usage\":\"primary\",\"sourceDataModelId\":\"bookModel\",\"sourceFieldName\":\"ID\"}],"
                + "\"dataSets\":[{\"id\":\"ds1\",\"name\":\"book\",\"dataType\":\"object\",\"dataSetObject\":{\"properties\":["
                + "{\"name\":\"author\",\"dataType\":\"object\",\"properties\":[{\"name\":\"name\",\"dataType\":\"string\"}]},"
                + "{\"name\":\"title\",\"dataType\":\"string\"},{\"name\":\"tags\",\"dataType\":\"array\"}]}}],"
                + "\"operations\":[{\"id\":\"o1\",\"name\":\"query\",\"type\":[\"Query\"],\"annotations\":[]}]}");
        // Stores the model, giving the generator a record to find by the dataModelId bookModel.
        dataCellInfoService.create(model);
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElApiComponent", "instanceKey": "api1", "props": {},
                   "datas": {"datamodel": {"dataModelId": "bookModel", "operationName": "o1", "returnDataSet": "ds1"}}}
                ]}}
                """;
        String vue = frontCodeGenerateService.vueGenerate(page, page());

        VueFileAssert.assertParses(vue);
        // Nested object properties become nested objects, strings become '' and arrays []; each
        // entry ends with a comma.
        assertTrue(VueFileAssert.script(vue).contains("api1Data:{author:{name: '',},title: '',tags: [],}"), vue);
    }

    /**
     * 未设 relateForm 时组件自己的数据项：文本默认值加引号写出（撇号转义，挂载赋值同样），数字照原样
     */
    @Test
    void relateFormDataQuotesTextDefaultValue() {
        // Calls the visitor directly on a bare Ctx, checking its data and mounted output without
        // generating a page.
        Ctx ctx = new Ctx();
        Input input = new Input();
        input.setInstanceKey("input1");
        input.setProps(new HashMap<>(Map.of("defaultValue", "it's")));
        new DealFormDataVisitor().dealRelateFormData(input, ctx);
        new DealFormDataVisitor().dealRelateFormMounted(input, ctx);
        // The same Input is reused with a new key and a numeric default, so both data entries
        // accumulate in one Ctx.
        input.setInstanceKey("input2");
        input.setProps(new HashMap<>(Map.of("defaultValue", 5)));
        new DealFormDataVisitor().dealRelateFormData(input, ctx);

        // Text is quoted with its apostrophe escaped, while the number 5 is written as it is.
        assertTrue(ctx.getDatas().contains("input1Data: 'it\\'s'") && ctx.getDatas().contains("input2Data: 5"), ctx.getDatas().toString());
        assertTrue(ctx.getMounteds().contains("this.input1Data='it\\'s'"), ctx.getMounteds().toString());
    }

    /**
     * 一列合并相同单元格、另一列设了行合并的可编辑表格：合并方法只生成一份（变量不重复声明）
     */
    @Test
    void vxeTableRowSpanAndRowMergeColumnsGetOneRowSpanMethod() throws Exception {
        String page = """
                {"name": "Base.WebPage", "instanceKey": "jxd_0", "slots": {"default": [
                  {"name": "com.garnedor.elementui.JXDElVxeTable", "instanceKey": "vxe1", "props": {"showIndex": false, "showSelection": true,
                   "opt_cols": [{"id": "t1", "field": "name", "title": "名称", "rowSpan": true},
                                {"id": "t2", "field": "qty", "title": "数量", "isRowMerge": true, "rowMergeFiled": {"columnData": ["name", "qty"]}}],
                   "hidden_cols": []}}
                ]}}
                """;
        // Only the script section is searched, for the merge method's field declaration.
        String script = VueFileAssert.script(frontCodeGenerateService.vueGenerate(page, page()));

        // indexOf equal to lastIndexOf means the declaration appears exactly once, and its field
        // list holds only name.
        assertTrue(script.contains("let fields = ['name'];") && script.indexOf("let fields") == script.lastIndexOf("let fields"), script);
    }
}
