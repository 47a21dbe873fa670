/*
 * Rebuilds a page from the code-warehouse rows of one page id and reads per-page settings from its
 * html row. Each method runs the same page-id query and scans the returned list. The html row
 * supplies the body, the main table and the API, while js rows are joined into the page's script
 * block.
 */
package com.garnedor.speedcode.pageinfo.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.garnedor.speedcode.pageinfo.dao.TTfCodeWareHousePOMapper;
import com.garnedor.speedcode.pageinfo.entity.codewarehouse.TTfCodeWareHousePO;
import com.garnedor.speedcode.pageinfo.service.TTfCodeWareHousePOService;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TTfCodeWareHousePOServiceImpl extends ServiceImpl<TTfCodeWareHousePOMapper, TTfCodeWareHousePO> implements TTfCodeWareHousePOService {
    @Resource
    private TTfCodeWareHousePOMapper tTfCodeWareHousePOMapper;

    @Override
    public String getPageCodeById(String reportId) {
        List<TTfCodeWareHousePO> ttfCodeList = tTfCodeWareHousePOMapper.getTtfCodeWareHouseByPageId(reportId);
        String htmlCode = "";
        StringBuilder jsCode = new StringBuilder(256);
        for (TTfCodeWareHousePO tTfCode : ttfCodeList) {
            // If several html rows exist, the last one in query order wins.
            if ("html".equals(tTfCode.getPageType())) {
                htmlCode = tTfCode.getPublishCode();
            }
            if ("js".equals(tTfCode.getPageType())) {
                jsCode.append(tTfCode.getPublishCode()).append("\n");
            }
        }
        // Chooses between filling the empty script placeholder with the collected js and removing
        // the placeholder outright.
        if (ToolUtil.isNotEmpty(jsCode)) {
            // Every exact "<script></script>" is replaced; e.g. js rows a and b give
            // "<script>\na\nb\n</script>". With no html row, htmlCode stays "" and "" is returned.
            htmlCode = htmlCode.replace("<script></script>", "<script>\n" + jsCode.toString() + "</script>");
        } else {
            htmlCode = htmlCode.replace("<script></script>", "");
        }
        return htmlCode;
    }

    @Override
    public String getMainTableById(String reportId) {
        List<TTfCodeWareHousePO> ttfCodeList = tTfCodeWareHousePOMapper.getTtfCodeWareHouseByPageId(reportId);
        // Returns from the first html row, unlike getPageCodeById, which keeps the last; gives ""
        // when there is none.
        for (TTfCodeWareHousePO tTfCode : ttfCodeList) {
            if ("html".equals(tTfCode.getPageType())) {
                return tTfCode.getMainTable();
            }
        }
        return "";
    }

    @Override
    public String getApiById(String reportId) {
        List<TTfCodeWareHousePO> ttfCodeList = tTfCodeWareHousePOMapper.getTtfCodeWareHouseByPageId(reportId);
        for (TTfCodeWareHousePO tTfCode : ttfCodeList) {
            if ("html".equals(tTfCode.getPageType())) {
                return tTfCode.getLrApi();
            }
        }
        return "";
    }
}
