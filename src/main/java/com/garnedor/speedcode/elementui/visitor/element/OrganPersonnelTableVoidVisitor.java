/*
 * Turns an organisation-personnel table component into generated front-end code by registering the
 * table template and feeding page data, methods and attributes into the shared Ctx. visit runs its
 * renderers in a fixed order. Column props become the tableShowFields render param. Then the rows
 * and checked-rows data items are declared, a SelectRow method keyed on the first opt_cols field
 * is added, and disabled, readonly and hidden state is contributed. Last, event configs set a
 * notCheck flag and the component's trigger list is emptied. The bind-param map read once at the
 * start is handed to both the data and the method renderers.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrganPersonnelTableVoidVisitor implements VoidVisitor {
    protected static final Logger logger = LoggerFactory.getLogger(OrganPersonnelTableVoidVisitor.class);
    /**
     * Resolved from the Spring context at construction, so the context must be running before this
     * visitor is instantiated.
     */
    private FileMappingService fileMappingService;

    public OrganPersonnelTableVoidVisitor()  {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * opt_cols的第一列字段用作选中行的主键字段
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     * @see com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor#visit(com.garnedor.speedcode.codegenerator.core.component.LcdpComponent,
     *      com.garnedor.speedcode.codegenerator.core.ctx.Ctx)
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/organPersonnelTable/table.ftl");
        // Captured before any renderer runs and used as the model for table_data.ftl in
        // renderData.
        Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind();
        renderTableCol(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx, dataParams);
        renderMethod(lcdpComponent, ctx, dataParams);
        renderAttrs(lcdpComponent, ctx);
        renderEvent(lcdpComponent, ctx);

    }

    /**
     * The two item helpers run before table_data.ftl is rendered; renderTableData also stores the
     * rows binding as the component's data attribute.
     */
    public void renderData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
        renderTableData(lcdpComponent, ctx);
        renderSelectData(lcdpComponent, ctx);
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/organPersonnelTable/table_data.ftl", dataParams);
        ctx.addData(dataArrayStr);

    }
    /**
     * Declares the checked-rows item under the _TABLE_DATA_CHECKED suffix with an empty-array
     * default, passing the single name data, the same argument list the SelectRow method is
     * declared with.
     */
    private void renderSelectData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        List<String> selectItems = new ArrayList<>();
        selectItems.add("data");
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), selectItems, "[]");
    }
    private void renderTableData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Resolves the rows item (_DATA suffix, [] default) and binds the returned expression to
        // the component under the _DATA prefix.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "[]");
        lcdpComponent.addAttr(CodePrefix._DATA.getType(), valueData);
    }

    /**
     * Adds <instanceKey>SelectRow(data) from select_method.ftl; idField is the field of the first
     * opt_cols entry, so opt_cols needs at least one column or cols.get(0) throws. Example:
     * opt_cols [{field:'userId'},{field:'name'}] gives idField userId.
     */
    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        JSONArray optColsJSONArray = (JSONArray)lcdpComponent.getProps().get("opt_cols");
        List<TableOptColsAnalysis> cols = JSON.parseArray(optColsJSONArray.toJSONString() ,TableOptColsAnalysis.class);
        params.put("idField", cols.get(0).getField());

        List<String> selectRow = new ArrayList<>();
        selectRow.add("data");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow, RenderUtil.renderTemplate("/template/elementui/element/organPersonnelTable/select_method.ftl", params));
    }

    /**
     * Example: instance key tbl1 with no hidden prop adds the data entry "tbl1Hidden: false"; the
     * value is joined through its string form, so a string prop appears unquoted.
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealDisabledAttr(lcdpComponent, ctx);
        dealFormDataVisitor.dealReadonlyAttr(lcdpComponent, ctx);
        Map<String, Object> props = lcdpComponent.getProps();
        Object hiddenValue = props.get("hidden") != null ? props.get("hidden") : false;
        ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + hiddenValue);
    }

    /**
     * 根据配置信息，渲染对应的代码
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderTableCol(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染表格列方法：开始------");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取表格列参数：opt_cols------");
        }
        // A missing opt_cols leaves tableShowFields null and makes getAllColumns throw when it
        // iterates.
        JSONArray optColsJSONArray = (JSONArray)lcdpComponent.getProps().get("opt_cols");
        lcdpComponent.addRenderParam("tableShowFields", optColsJSONArray);
        JSONArray allColumns = getAllColumns(optColsJSONArray);

        for (int i = 0; i < allColumns.size(); i++) {
            Map<String, Object> params = new HashMap<>();
            if (ToolUtil.isNotEmpty(allColumns.get(i))) {
                String field = String.valueOf(((JSONObject)allColumns.get(i)).get("field"));
                if (ToolUtil.isNotEmpty(field)) {
                    params.put("field", field);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染表格列方法：结束------");
        }
    }

    /**
     * 把opt_cols里的列复制到新的数组中
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Shallow copy: the new array holds the same JSONObject instances, so changing a column
        // object is seen through both arrays; a non-object element fails the cast.
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject)col;
            allColumns.add(colObj);
        }
        return allColumns;
    }

    /**
     * 渲染事件
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        // Any config with trigger notCheck sets the flag; duplicates just set it again. The
        // component's trigger list is then cleared in place, so later readers of that list find it
        // empty.
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("notCheck".equals(eventConfig.getTrigger())) {
                    lcdpComponent.addRenderParam("notCheck", true);
                }
            }
        }

        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }
}
