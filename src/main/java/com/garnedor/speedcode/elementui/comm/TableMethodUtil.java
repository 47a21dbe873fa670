/*
 * Registers two generated methods on the code-generation context for a table component: one for
 * Excel template download and one for Excel export. Both names begin with the component's instance
 * key, both take a single colIndex argument, and both bodies come from the same template rendered
 * with an empty model map.
 */
package com.garnedor.speedcode.elementui.comm;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表格方法工具
 */
public class TableMethodUtil {

    private TableMethodUtil() {
    }

    /**
     * 表格数据导出，模板下载方法
     * @param lcdpComponent 组件
     * @param ctx 上下文
     */
    public static void tableExportOrTemplateDown(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 获取表格组件id
        String dataTableId = lcdpComponent.getInstanceKey();
        // 有方法参数
        List<String> args = new ArrayList<>(1);
        Map<String, Object> map = new HashMap<>(1);
        // Both generated methods share this one-element argument list and the empty map, so the
        // template gets no variables.
        args.add("colIndex");
        // 导出、模板下载方法
        ctx.addMethod(dataTableId + "ExcelDownloadForArea", args, RenderUtil.renderTemplate("/template/elementui/event/ExcelDownloadAndExportForArea.ftl", map));
        // The export method differs from the download method only in its name suffix.
        ctx.addMethod(dataTableId + "ExcelExportForArea", args, RenderUtil.renderTemplate("/template/elementui/event/ExcelDownloadAndExportForArea.ftl", map));
    }
}
