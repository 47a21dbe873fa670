/*
 * Integration tests that save html and js code rows for a page id, can link a fault report to that
 * page through its mould id, and check the page text the page service assembles. Each test uses a
 * fresh random page id, so rows from other runs in the same database stay out of the result. The
 * expected strings show the js rows joined inside the html's empty script tag, each row on its own
 * line. On lookups by report, a line that sets pageId and the given parameter is added just before
 * mounted's closing brace.
 */
package com.garnedor.speedcode.pageinfo.service.impl;

import com.garnedor.speedcode.pageinfo.dao.FaultManagementPOMapper;
import com.garnedor.speedcode.pageinfo.entity.codewarehouse.TTfCodeWareHousePO;
import com.garnedor.speedcode.pageinfo.entity.faultmanagement.FaultManagementPO;
import com.garnedor.speedcode.pageinfo.service.TTfCodeWareHousePOService;
import com.garnedor.speedcode.pageinfo.service.TfPageService;

import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 页面代码（html 行与 js 行）与故障报告存于数据库，按报告取出其页面的代码并注入参数；
 * 表单数据从 speedcode.lr-url（本程序）读取，故启动本程序的端口
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class TfPageServiceImplTest {

    @Autowired
    private TTfCodeWareHousePOService codeWareHouseService;

    @Autowired
    private FaultManagementPOMapper faultManagementPOMapper;

    @Autowired
    private TfPageService tfPageService;

    /**
     * Overload for rows with no data-service path; it passes null as lrApi.
     */
    private void saveCode(String pageId, String pageType, String code) {
        saveCode(pageId, pageType, code, null);
    }

    /**
     * Rows of one page share pageId. The expected output shows that pageType "html" supplies the
     * outer text and "js" rows go inside its script tag.
     */
    private void saveCode(String pageId, String pageType, String code, String lrApi) {
        TTfCodeWareHousePO po = new TTfCodeWareHousePO();
        po.setPageId(pageId);
        po.setPageType(pageType);
        po.setPublishCode(code);
        po.setLrApi(lrApi);
        codeWareHouseService.save(po);
    }

    @Test
    void reportOpensThePageCodeOfItsMould() {
        // A random UUID keeps this page's rows apart from any rows already stored.
        String pageId = UUID.randomUUID().toString();
        saveCode(pageId, "html", "<div id=\"app\"></div><script></script>");
        saveCode(pageId, "js", "export default { data() { return { orderId: '' }; }, mounted() {} }");
        FaultManagementPO report = new FaultManagementPO();
        report.setMouldId(pageId);
        // The report id is read after the insert, both for the lookup and in the expected string,
        // so the insert must have filled it in.
        faultManagementPOMapper.insert(report);

        // Worked value: the parameter o'7 comes out as 'o\'7', with the quote escaped so it stays
        // inside the single-quoted JS string.
        String code = tfPageService.getPackagePageCodeByReportId(report.getId(), Collections.singletonMap("orderId", "o'7"));

        // The injected line sets pageId to the report id, not the page id, and it goes before the
        // closing brace of mounted(). The js row sits between "<script>\n" and "\n</script>".
        assertEquals("<div id=\"app\"></div><script>\nexport default { data() { return { orderId: '' }; }, mounted() {\n"
                + "this.pageId = '" + report.getId() + "' ;this.orderId = 'o\\'7';} }\n</script>", code);
    }

    @Test
    void jsRowsJoinInTheOrderTheyWereStored() {
        String pageId = UUID.randomUUID().toString();
        saveCode(pageId, "html", "<script></script>");
        // Six js rows are saved in order 1 to 6, and the expected text lists them in that order,
        // one per line.
        for (int i = 1; i <= 6; i++) {
            saveCode(pageId, "js", "// " + i);
        }

        assertEquals("<script>\n// 1\n// 2\n// 3\n// 4\n// 5\n// 6\n</script>", tfPageService.getPage(pageId));
    }

    @Test
    void unpublishedDataServiceLeavesTheFormDataEmpty() {
        String pageId = UUID.randomUUID().toString();
        // "/nosuch" is the data-service path for this page; the test expects no form data from it.
        saveCode(pageId, "html", "<script></script>", "/nosuch");
        saveCode(pageId, "js", "const pageFormData = '';");
        FaultManagementPO report = new FaultManagementPO();
        report.setMouldId(pageId);
        faultManagementPOMapper.insert(report);

        // The expected result is the plain joined code: pageFormData stays '' and no line is
        // added, since this js has no mounted() and the parameter map is empty.
        assertEquals("<script>\nconst pageFormData = '';\n</script>",
                tfPageService.getFullDataPackagePageCodeByReportId(report.getId(), Collections.emptyMap()));
    }
}
