/*
 * Builds the page code for a report: the report id is mapped to a mould id through the
 * fault-management mapper, the stored html and js for that mould come from the code-warehouse
 * service, assignments are injected into each "mounted() {" block, and a pageFormData placeholder
 * can be filled with data fetched through PageDataService. getFullDataPackagePageCodeByReportId
 * calls getPackagePageCodeByReportId, which calls getModuleIdByReportId and then getPage, so the
 * mould id is looked up twice per full call. Every injected parameter value passes through
 * escapeJsString before it is placed inside a single-quoted JS string. All dependencies are final
 * fields set by the constructor, and no mutable state is shared between calls.
 */
package com.garnedor.speedcode.pageinfo.service.impl;

import com.garnedor.speedcode.pageinfo.dao.FaultManagementPOMapper;
import com.garnedor.speedcode.pageinfo.entity.faultmanagement.FaultManagementPO;
import com.garnedor.speedcode.pageinfo.service.PageDataService;
import com.garnedor.speedcode.pageinfo.service.TTfCodeWareHousePOService;
import com.garnedor.speedcode.pageinfo.service.TfPageService;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TfPageServiceImpl implements TfPageService {
    private final TTfCodeWareHousePOService tTfCodeWareHousePOService;
    private final FaultManagementPOMapper faultManagementPOMapper;
    private final PageDataService pageDataService;

    @Autowired
    public TfPageServiceImpl(TTfCodeWareHousePOService tTfCodeWareHousePOService, FaultManagementPOMapper faultManagementPOMapper, PageDataService pageDataService) {

        this.tTfCodeWareHousePOService = tTfCodeWareHousePOService;
        this.faultManagementPOMapper = faultManagementPOMapper;
        this.pageDataService = pageDataService;
    }

    @Override
    public String getPage(String pageId) {
        // The argument goes straight to the warehouse lookup as a page id; when called from
        // getPackagePageCodeByReportId it is the mould id, not the report id.
        return tTfCodeWareHousePOService.getPageCodeById(pageId);
    }

    /**
     * 将参数注入到代码的 mounted() 中
     */
    @Override
    public String getPackagePageCode(String code, Map<String, String> paramMap) {
        // paramMap must be non-null whenever code is non-empty. A "pageId" key is never injected,
        // and "designId" is injected as this.pageId instead.
        String htmlCode = code;
        // Null or empty code is returned as given, and paramMap is not read in that case.
        if (ToolUtil.isNotEmpty(htmlCode)) {
            StringBuilder mountedCodeBuiler = new StringBuilder(256);
            // Assignments are appended in the map's iteration order.
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String paramName = entry.getKey();
                if (!"pageId".equals(paramName)) {
                    if ("designId".equals(paramName)) {
                        // Example: {"designId": "42"} with code containing "pageId:" appends
                        // "this.pageId = '42';".
                        paramName = "pageId";
                    }
                    //不在代码里则不注入参数
                    if (htmlCode.contains(paramName + ":")) {
                        // Example: key "type" with value "a'b" appends "this.type = 'a\'b';". A
                        // null value is appended by StringBuilder as the text null, giving
                        // "this.type = 'null';".
                        mountedCodeBuiler.append("this.").append(paramName).append(" = ").append("'").append(escapeJsString(entry.getValue())).append("'").append(";");
                    }
                }
            }
            String mountedCode = mountedCodeBuiler.toString();
            // The builder stays empty when no key appears in the code, and the code is then left
            // unchanged.
            if (ToolUtil.isNotEmpty(mountedCode)) {
                // Every "mounted() {" in the code gets the same assignments.
                htmlCode = htmlCode.replace("mounted() {", "mounted() {\n" + mountedCode);
            }
        }
        return htmlCode;
    }

    @Override
    public String getModuleIdByReportId(String reportId) {
        FaultManagementPO faultManagementPO = faultManagementPOMapper.selectFaultManageById(reportId);
        // An unknown report gives "", and a found record may still return a null mould id.
        if (ToolUtil.isNotEmpty(faultManagementPO)) {
            return faultManagementPO.getMouldId();
        }
        return "";
    }

    @Override
    public String getPackagePageCodeByReportId(String reportId, Map<String, String> paramMap) {
        String moduleId = getModuleIdByReportId(reportId);
        // An unknown reportId gives moduleId "", which usually gives empty page code, and then ""
        // is returned.
        String htmlCode = getPage(moduleId);
        if (ToolUtil.isNotEmpty(htmlCode)) {
            StringBuilder mountedCodeBuiler = new StringBuilder(256);
            //pageId传参数带过来
            mountedCodeBuiler.append("this.pageId = '").append(escapeJsString(reportId)).append("' ;");
            if (ToolUtil.isNotEmpty(paramMap)) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String paramName = entry.getKey();
                    if (!"pageId".equals(paramName)) {
                        //不在代码里则不注入参数
                        if (htmlCode.contains(paramName + ":")) {
                            mountedCodeBuiler.append("this.").append(paramName).append(" = ").append("'").append(escapeJsString(entry.getValue())).append("'").append(";");
                        }
                    }
                }
            }
            String mountedCode = mountedCodeBuiler.toString();
            if (ToolUtil.isNotEmpty(mountedCode)) {
                htmlCode = htmlCode.replace("mounted() {", "mounted() {\n" + mountedCode);
            }
            return htmlCode;
        }
        return "";
    }

    @Override
    public String getMainTableByReportId(String reportId) {
        // An unknown report passes "" as the mould id to the lookup.
        return tTfCodeWareHousePOService.getMainTableById(getModuleIdByReportId(reportId));
    }

    /**
     * 获取代码，并将接口返回的表单数据回填到代码中
     */
    @Override
    public String getFullDataPackagePageCodeByReportId(String reportId, Map<String, String> paramMap) {
        //传过来id为空直接返回空
        if (ToolUtil.isEmpty(reportId)) {
            // An empty id returns at once, before any database or HTTP call.
            return "";
        }
        //先获取代码
        String packageCode = getPackagePageCodeByReportId(reportId, paramMap);
        //根据报告id获取模型id
        String moduleId = getModuleIdByReportId(reportId);
        // The placeholder must match exactly, including spacing; otherwise the code is returned
        // without form data.
        if (ToolUtil.isNotEmpty(packageCode) && ToolUtil.isNotEmpty(moduleId) && packageCode.contains("const pageFormData = '';")) {
            // The api comes from the module's html row, but the data is fetched with reportId.
            String api = tTfCodeWareHousePOService.getApiById(moduleId);
            // With no api configured, the code is returned with the placeholder still in place.
            if (ToolUtil.isEmpty(api)) {
                return packageCode;
            }
            String resData = pageDataService.getInfoData(reportId, api);
            // getInfoData returns "" on any failure, which also leaves the placeholder. The data
            // is inserted unquoted, as a JS expression: {"a":1} gives "const pageFormData =
            // {"a":1};". Changing "</" to "<\/" keeps a "</script>" inside the data from ending
            // the script element.
            if (ToolUtil.isNotEmpty(resData)) {
                //手动将数据回填到代码中
                packageCode = packageCode.replace("const pageFormData = '';", "const pageFormData = " + resData.replace("</", "<\\/") + ";");
            }
        }
        return packageCode;
    }

    /**
     * 转义单引号字符串中的内容，防止参数值跳出 JS 字符串
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            // A null value is returned as null rather than escaped.
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not escaped again:
        // "it's" becomes "it\'s". Changing "</" to "<\/" stops a value containing "</script>" from
        // closing the script element.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("</", "<\\/");
    }
}
