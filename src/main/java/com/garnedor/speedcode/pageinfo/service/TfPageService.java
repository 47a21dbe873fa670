/*
 * Builds page code by page id or report id, optionally filled from a parameter map, and looks up a
 * report's module id and main table.
 */
package com.garnedor.speedcode.pageinfo.service;

import java.util.Map;

public interface TfPageService {
    String getPage(String id);

    String getPackagePageCode(String code, Map<String, String> paramMap);

    String getModuleIdByReportId(String reportId);

    String getPackagePageCodeByReportId(String reportId, Map<String, String> paramMap);

    String getMainTableByReportId(String reportId);

    String getFullDataPackagePageCodeByReportId(String reportId, Map<String, String> paramMap);
}
