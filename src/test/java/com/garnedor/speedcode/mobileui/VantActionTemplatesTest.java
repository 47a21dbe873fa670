/*
 * Generates one mobile (Vant) page whose buttons each trigger one mobile action, and checks the
 * resulting Vue file. Each test builds page JSON from the constants and buttons(), registers a
 * PageInfo through mobilePage(), and passes both to FrontCodeGenerateService.vueGenerate.
 * VueFileAssert then parses the output and splits it into script and template for substring
 * checks. All tests share one static temp workspace, which is fed to the Spring context as
 * hussar-formdesign.workspace. A separate test calls ProcessTableUpdate.getFlowComponentsId
 * directly on an in-memory component tree.
 */
package com.garnedor.speedcode.mobileui;

import com.garnedor.speedcode.VueFileAssert;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.generate.front.FrontCodeGenerateService;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.file.fileoperate.service.PageInfoService;
import com.garnedor.speedcode.mobileui.event.ProcessTableUpdate;
import com.garnedor.speedcode.mobileui.vant.MobileContainer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 移动端（Vant）动作：每个动作由按钮点击触发，页面生成后脚本可解析，且每个按钮都有其点击方法
 */
@SpringBootTest
class VantActionTemplatesTest {

    /**
     * Shared form-target fragment that is spliced into the formSelect or formSelect-like
     * parameters of many actions; form1 matches the instanceKey of the form on the generated page.
     */
    private static final String FORM = "{\"formInsKey\": \"form1\", \"operationName\": \"flowOperation\"}";

    /**
     * Link settings spliced in as hyperlinksParams for FlowFormRecallAction and
     * FlowFormSaveStartAction only; the second test covers the same two actions without it.
     */
    private static final String LINK = "{\"reFreshValue\": \"none\", \"title\": \"\", \"openPositionValue\": \"inSystem\","
            + " \"returnPageValue\": \"currentPage\", \"clearCache\": false, \"openModeValue\": \"currentTab\","
            + " \"returnTypeValue\": \"none\", \"selectParam\": {}}";

    /**
     * Shared list-target fragment; list1 and its primary field id match the checked list placed on
     * the page in the first test.
     */
    private static final String LIST = "{\"instanceKey\": \"list1\", \"operationName\": \"listOperation\", \"primaryFieldName\": \"id\"}";

    /**
     * 动作 bean 名称（去掉 com.garnedor.mobileui. 前缀）与其参数
     */
    private static final String[][] ACTIONS = {
            {"AddCustomNodeAction", "{\"isRelateGateway\": true}"},
            {"AnyNodeRejectAction", "{\"formSelect\": " + FORM + ", \"formMatch\": true, \"pageClose\": true, \"isSelectRejectNode\": true,"
                    + " \"commentBox\": {\"optionType\": \"unified\", \"unifiedOption\": \"input1\"}}"},
            {"ApiComponentMethodAction", "{\"apiComponentMethod\": {\"selectDomKey\": \"list1\"}}"},
            {"CheckFlowSheetFormAction", "{\"selectWorkFlowInfo\": {\"identity\": \"flow1\"}}"},
            {"CheckFlowSheetTableAction", "{\"selectWorkFlowInfo\": {\"identity\": \"flow1\"}}"},
            {"DisplayFlowSheetFormAction", "{\"isDialog\": true}"},
            {"DisplayFlowSheetRowAction", "{\"selectDomInfo\": {\"instanceKey\": \"list1\", \"primaryFieldName\": \"id\"}}"},
            {"DisplayFlowSheetTableAction", "{\"selectDomInfo\": {\"instanceKey\": \"list1\", \"primaryFieldName\": \"id\"}}"},
            {"EndProcessAction", "{\"formSelect\": " + FORM + "}"},
            {"FlowFormSubmitAction", "{\"formSelect\": " + FORM + ", \"isSelectParticipant\": true, \"commentBox\": {\"optionType\": \"alone\"}}"},
            {"FlowFormSubmitRejectAction", "{\"formSelect\": " + FORM + ", \"isSelectParticipant\": true}"},
            {"FlowTableQueryAction", "{\"tableQuery\": " + LIST + ", \"selectFlow\": {\"identity\": \"flow1\"}}"},
            {"FormQueryAction", "{\"formQuery\": {\"instanceKey\": \"form1\"}}"},
            {"FormResetAction", "{\"formSelect\": \"form1\"}"},
            {"FormSaveAction", "{\"cascadeFormSelect\": " + FORM + ", \"formMatch\": true, \"pageClose\": true}"},
            {"InitialNodeRejectAction", "{\"formSelect\": " + FORM + "}"},
            {"OpenOrClosePopupAction", "{\"openOrClosePopup\": \"popup1\"}"},
            {"PrevNodeRejectAction", "{\"formSelect\": " + FORM + "}"},
            {"ProcessTableDeleteAction", "{\"processTableDelete\": " + LIST + ", \"deleteStart\": true}"},
            {"ProcessTableDeleteRowAction", "{\"processTableDelete\": " + LIST + ", \"deleteStart\": true}"},
            {"ProcessTableHandleRowAction", "{\"processTableHandle\": {\"openType\": \"dialog\", \"openDialog\": \"popup1\"}}"},
            {"ProcessTableUpdateAction", "{\"processTableUpdate\": " + LIST + ", \"chooseTablePage\": {\"openType\": \"dialog\", \"openDialog\": \"popup1\"},"
                    + " \"chooseFlow\": {\"identity\": \"flow1\"}}"},
            {"ProcessTableUpdateRowAction", "{\"processTableUpdate\": " + LIST + ", \"chooseTablePage\": {\"openType\": \"dialog\", \"openDialog\": \"popup1\"}}"},
            {"TableDeleteAction", "{\"tableDelete\": " + LIST + "}"},
            {"TableDeleteRowAction", "{\"tableDelete\": " + LIST + "}"},
            {"TableQueryAction", "{\"tableQuery\": " + LIST + "}"},
            {"TaskEntrustAction", "{\"formSelect\": " + FORM + ", \"isSelectEntrust\": true}"},
            {"UpdateTableAction", "{\"updateTable\": " + LIST + ", \"jumpTablePage\": {\"id\": \"actionPage\"}, \"tablePageTitle\": \"编辑\"}"},
            {"UpdateTableRowAction", "{\"updateTable\": " + LIST + "}"},
            {"AddListRowAction", "{\"addListRow\": \"list1\"}"},
            {"FlowFormRecallAction", "{\"formSelect\": " + FORM + ", \"hyperlinksParams\": " + LINK + "}"},
            {"FlowFormSaveStartAction", "{\"formSelect\": " + FORM + ", \"hyperlinksParams\": " + LINK + "}"},
            {"FormDeleteAction", "{\"formDelete\": {\"instanceKey\": \"form1\", \"operationName\": \"formOperation\"}}"},
            {"FormFlagDeleteAction", "{\"formFlagDelete\": {\"instanceKey\": \"form1\", \"operationName\": \"formOperation\"}}"},
            {"ListCheckAllAction", "{\"listCheckAll\": \"list1\"}"},
            {"ListDeleteAction", "{\"listDelete\": \"list1\"}"},
            {"ProcessTableFlagDeleteRowAction", "{\"processTableFlagDelete\": " + LIST + ", \"deleteStart\": true}"},
            {"StepQueryAction", "{\"stepQuery\": " + LIST + "}"},
            {"TableFlagDeleteRowAction", "{\"tableFlagDelete\": " + LIST + "}"},
    };

    /**
     * Static so that JUnit fills it before the class's Spring context is built and the supplier in
     * workspace() can read it; every test in the class writes into this same directory.
     */
    @TempDir
    static Path workspace;

    @Autowired
    private FrontCodeGenerateService frontCodeGenerateService;

    @Autowired
    private PageInfoService pageInfoService;

    @Autowired
    private ProcessTableUpdate processTableUpdate;

    /**
     * Points the generator's workspace property at the temp directory, so pages created through
     * PageInfoService and the generated files land there instead of a configured location.
     */
    @DynamicPropertySource
    static void workspace(DynamicPropertyRegistry registry) {
        registry.add("hussar-formdesign.workspace", () -> workspace.toString());
    }

    @Test
    void everyActionRendersIntoTheClickMethodOfItsButton() throws Exception {
        // Every action parameter that names a component (form1, input1, list1, popup1) resolves
        // against this page: form1 holds input1, list1 is a checked list with check boxes, and
        // popup1 is the dialog the process-table actions open; the buttons follow after the
        // trailing comma.
        String page = "{\"name\": \"Base.MobilePage\", \"instanceKey\": \"mobilePage\", \"props\": {}, \"styles\": {}, \"slots\": {\"default\": ["
                + "{\"name\": \"com.garnedor.mobileui.JXDMobileForm\", \"instanceKey\": \"form1\", \"height\": 300, \"events\": [],"
                + " \"props\": {\"component_cols\": [{\"id\": \"c1\", \"field\": \"name\", \"dataType\": \"string\"}]}, \"slots\": {\"default\": ["
                + "{\"name\": \"com.garnedor.mobileui.JXDMobileInput\", \"instanceKey\": \"input1\", \"events\": [], \"props\": {}}]}},"
                + "{\"name\": \"com.garnedor.mobileui.JXDMobileCheckedList\", \"instanceKey\": \"list1\", \"events\": [],"
                + " \"slots\": {\"default\": []}, \"props\": {\"lineSize\": 1, \"checkBox\": true, \"checkDataType\": \"object\"}},"
                + "{\"name\": \"com.garnedor.mobileui.JXDMobilePopup\", \"instanceKey\": \"popup1\", \"width\": 300, \"height\": 200, \"events\": [], \"props\": {}},"
                + buttons(ACTIONS) + "]}}";

        // The PageInfo id actionPage is also the jumpTablePage id in UpdateTableAction's
        // parameters, so that action jumps to the page being generated.
        String vue = frontCodeGenerateService.vueGenerate(page, mobilePage("actionPage"));

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        // Only checks that a click method exists for each button index, not what the method body
        // contains.
        assertEveryButtonHasItsClickMethod(ACTIONS, script);
        // a save with the form check waits for the form's verify, whose check methods may be async
        assertTrue(script.contains("Promise.resolve(typeof self.form1_FORM_VERIFY !== 'function' || self.form1_FORM_VERIFY()).then((valid) => {"), script);
        String template = VueFileAssert.template(vue);
        // button9 is the tenth ACTIONS entry, FlowFormSubmitAction, which is the one with
        // isSelectParticipant true; inserting or moving entries in ACTIONS renumbers the buttons
        // and breaks this expectation.
        assertTrue(template.contains("<SelectParticipant v-model=\"mobilePagebutton9SelectParticipantShow\""), template);
        assertTrue(template.contains("<CustomFlowNode v-model=\"mobilePageCustomFlowNodeVisible\""), template);
        assertTrue(template.contains("<flowfile v-if=\"mobilePageShowFlowFileDialog\""), template);
    }

    /**
     * 流程撤回、保存并发起未设跳转（无 hyperlinksParams）时，仍生成其点击方法
     */
    @Test
    void flowActionsWithoutLinkSettingsRenderTheirClickMethods() throws Exception {
        // Same two flow actions as in ACTIONS but without hyperlinksParams; FlowFormRecallAction
        // also sets pageClose here.
        String[][] actions = {
                {"FlowFormRecallAction", "{\"formSelect\": " + FORM + ", \"pageClose\": true}"},
                {"FlowFormSaveStartAction", "{\"formSelect\": " + FORM + "}"},
        };
        // The page holds only form1, because both actions refer only to it through FORM; the
        // buttons are appended after the trailing comma.
        String page = "{\"name\": \"Base.MobilePage\", \"instanceKey\": \"mobilePage\", \"props\": {}, \"styles\": {}, \"slots\": {\"default\": ["
                + "{\"name\": \"com.garnedor.mobileui.JXDMobileForm\", \"instanceKey\": \"form1\", \"height\": 300, \"events\": [],"
                + " \"props\": {\"component_cols\": [{\"id\": \"c1\", \"field\": \"name\", \"dataType\": \"string\"}]}, \"slots\": {\"default\": []}},"
                + buttons(actions) + "]}}";

        // A page id distinct from the first test's, since both tests create pages in the same
        // shared workspace.
        String vue = frontCodeGenerateService.vueGenerate(page, mobilePage("noLinkPage"));

        VueFileAssert.assertParses(vue);
        String script = VueFileAssert.script(vue);
        assertEveryButtonHasItsClickMethod(actions, script);
    }

    /**
     * 处理表格更新打开的对话框中，容器里的流程节点组件列为要刷新的流程组件
     */
    @Test
    void processTableUpdateListsTheFlowComponentsInItsDialog() {
        // An in-memory tree with no generation step: one container whose default slot holds a
        // single child.
        LcdpComponent container = new MobileContainer();
        LcdpComponent flowSelect = new MobileContainer();
        // The child's type is given only by its name; the expected result below lists it under
        // type flowSelect.
        flowSelect.setName("com.garnedor.mobileui.JXDElFlowSelect");
        flowSelect.setInstanceKey("flow1");
        container.addChildComponent("default", flowSelect);

        // The method receives a list of top-level components and has to look inside their slots,
        // because the flow component sits one level down.
        List<Map<String, String>> flowComponents = processTableUpdate.getFlowComponentsId(List.of(container));

        // Exactly one entry is expected, holding the type and the instance key flow1, so the
        // container itself is not listed.
        assertEquals(List.of(Map.of("type", "flowSelect", "instanceKey", "flow1")), flowComponents);
    }

    /**
     * 每个动作一个移动端按钮 button0、button1……，点击时执行其动作
     */
    private static String buttons(String[][] actions) {
        List<String> buttons = new ArrayList<>();
        // The loop index becomes the instance key suffix, so the action at ACTIONS[i] is always
        // attached to button i; the button text is the action's short name.
        for (int i = 0; i < actions.length; i++) {
            // paramValues is inserted raw, so each second column must already be a JSON object;
            // the qualified name is the short name prefixed with com.garnedor.mobileui.
            buttons.add("{\"name\": \"com.garnedor.mobileui.JXDMobileButton\", \"instanceKey\": \"button" + i + "\", \"position\": \"relative\","
                    + " \"props\": {\"text\": \"" + actions[i][0] + "\", \"disabled\": false}, \"events\": [{\"trigger\": \"click\", \"children\": [{\"type\": \"action\","
                    + " \"actionQualifiedName\": \"com.garnedor.mobileui." + actions[i][0] + "\", \"paramValues\": " + actions[i][1] + "}]}]}");
        }
        // The callers put a comma before this text, so an empty actions array would leave a
        // dangling comma in the page JSON; each caller passes at least one action.
        return String.join(",", buttons);
    }

    private static void assertEveryButtonHasItsClickMethod(String[][] actions, String script) {
        for (int i = 0; i < actions.length; i++) {
            // The trailing "Click(" keeps button1 from being satisfied by button10Click( through
            // button19Click(; the failure message names the action and prints the whole script.
            assertTrue(script.contains("button" + i + "Click("), actions[i][0] + " gave no click method:\n" + script);
        }
    }

    /**
     * Registers the page under the root parent "#" with type MobilePage and empty data before
     * generation, and returns the same object so vueGenerate receives what was stored.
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
