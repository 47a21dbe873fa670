/*
 * Generates a person-selection table for workflow forms. visit registers the SelectPersonTable
 * table template and fetches its render params once. Those params are passed to renderData and
 * renderMethod. "opt_cols" must be a JSONArray of JSON objects, and its first column's field
 * becomes the row id for the generated methods. Next to the table data, the visitor declares
 * TemAllData, AssignTableData and Hidden entries. It generates two methods, SelectRow and
 * RowClick. The only configured event read is "notCheck", which sets a flag for the template.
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
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程中：选择人员VO类
 *
 */
public class SelectPersonTableVoidVisitor implements VoidVisitor {
    /**
     * Shared logger. Its debug messages are only built when debug logging is enabled.
     */
    protected static final Logger logger = LoggerFactory.getLogger(SelectPersonTableVoidVisitor.class);


    @Override

    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The table template here and the data and method templates used later all sit in the
        // SelectPersonTable folder.
        lcdpComponent.registerTemplatePath("/template/elementui/element/SelectPersonTable/table.ftl");
        // Fetched once and handed unchanged to renderData and renderMethod.
        Map<String,Object>  dataParams = lcdpComponent.getRenderParamsToBind();
        //1.渲染表格的列
        renderTableCol(lcdpComponent, ctx);
        //2.渲染表格的数据
        renderData(lcdpComponent, ctx, dataParams);
        //3.渲染表格的dataMethod
        renderMethod(lcdpComponent, ctx, dataParams);
        //4.渲染属性
        renderAttrs(lcdpComponent, ctx);
        //5.渲染事件
        renderEvent(lcdpComponent, ctx);
    }

    /**
     * 用于处理表格列
     * @param lcdpComponent
     * @param ctx
     */
    private void renderTableCol(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The start of column rendering and the reading of opt_cols are logged as two separate
        // guarded messages.
        if (logger.isDebugEnabled()){
            logger.debug(" -----渲染表格列方法：开始------");
        }
        if (logger.isDebugEnabled()){
            logger.debug(" -----获取表格列参数：opt_cols------");
        }
        // 拿到所有列参数
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        // The unchanged opt_cols array is exposed to the template as tableShowFields; an absent
        // prop becomes null.
        lcdpComponent.addRenderParam("tableShowFields", optColsJSONArray);
        //获取所有列
        JSONArray allColumns =getAllColumns(optColsJSONArray);
        //渲染表格解析列
        for (int i = 0; i < allColumns.size(); i++) {
            // The map is recreated per column and only gets "field" when the column is non-empty;
            // nothing keeps it after the pass.
            Map<String, Object> params = new HashMap<>();
            //单列为json对象
            if (ToolUtil.isNotEmpty(allColumns.get(i))){
                //获取单列字段
                String field = String.valueOf(((JSONObject) allColumns.get(i)).get("field"));
                if (ToolUtil.isNotEmpty(field)){
                    params.put("field",field);
                }
            }
        }
        if(logger.isDebugEnabled()){
            logger.debug(" -----渲染表格列方法：结束------");
        }
    }
    /**
     * Each element is cast to JSONObject and copied into a new array. A null input throws
     * NullPointerException, and a non-object element throws ClassCastException.
     */
    private JSONArray getAllColumns(JSONArray cols){
        JSONArray allColumns = new JSONArray();
        for (Object col : cols){
            JSONObject colObj = (JSONObject)col;
            allColumns.add(colObj);
        }
        return  allColumns;
    }

    /**
     * 渲染表格数据
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @param dataParams 模板数据参数
     * @throws LcdpException
     */
    public void renderData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams)
            throws LcdpException {

        //1.渲染表格的数据
        renderTableData(lcdpComponent, ctx);
        //2.渲染选中的数据
        renderSelectData(lcdpComponent, ctx);
        //3.渲染所有的数据
        String dataArrayStr = RenderUtil.renderTemplate(
                "/template/elementui/element/SelectPersonTable/table_data.ftl", dataParams);
        // Three entries are added in order: the rendered table_data fragment, then empty
        // TemAllData and AssignTableData arrays, e.g. "p1TemAllData: []".
        ctx.addData(dataArrayStr);
        // TemAllData and AssignTableData are both named by appending to the instance key.
        ctx.addData(lcdpComponent.getInstanceKey() + "TemAllData" +": []");
        ctx.addData(lcdpComponent.getInstanceKey() + "AssignTableData" +": []");
    }

    /**
     * 渲染表格数据
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderTableData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The _DATA expression, rendered with "[]" as the last argument, is bound as the
        // component's _DATA-prefixed attribute.
        String  valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._DATA.getType(),null,"[]");
        lcdpComponent.addAttr(CodePrefix._DATA.getType(), valueData);
    }

    /**
     * The _TABLE_DATA_CHECKED item is rendered with the single parameter "data" and "[]" as the
     * last argument.
     */
    private void renderSelectData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException{
        List<String> selectItems = new ArrayList<>();
        selectItems.add("data");
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._TABLE_DATA_CHECKED.getType(),selectItems,"[]");
    }


    /**
     * 渲染所有方法
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @param dataParams 模板数据参数
     */
    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx,Map<String,Object> dataParams) throws Exception {
        // Both generated methods render from this one map, which holds only instanceKey and
        // idField.
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());

        // 获取组件节点值
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        // 解析表格列，取第一列字段作为idField
        List<TableOptColsAnalysis> cols = JSON.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
        // Throws if opt_cols is null or empty; with columns [userId, userName], idField is
        // "userId" for both SelectRow and RowClick.
        params.put("idField",cols.get(0).getField());
        // SelectRow takes the single parameter "data".
        List<String> selectRow = new ArrayList<>();
        selectRow.add("data");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow, RenderUtil.renderTemplate(
                "/template/elementui/element/SelectPersonTable/select_method.ftl", params));

        // The RowClick parameters are row, colum and event, in that order, as spelled here, e.g.
        // "p1RowClick(row, colum, event)".
        List<String> rowClickDatas = new ArrayList<>();
        rowClickDatas.add("row");
        rowClickDatas.add("colum");
        rowClickDatas.add("event");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "RowClick", rowClickDatas, RenderUtil.renderTemplate(
                "/template/elementui/element/SelectPersonTable/row_clickMethod.ftl", params));
    }


    /**
     * 渲染属性
     * @param lcdpComponent 组件
     * @param ctx 上下文参数
     */
     private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {

        // Disabled handling runs first, then readonly, both through one DealFormDataVisitor.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealDisabledAttr(lcdpComponent, ctx);
        dealFormDataVisitor.dealReadonlyAttr(lcdpComponent, ctx);

        // hideTempData数据处理
        Map<String, Object> props = lcdpComponent.getProps();
        // A null or missing hidden prop falls back to false, e.g. "p1Hidden: false"; other values
        // are written through string concatenation.
        final Object hiddenValue = props.get("hidden") != null ? props.get("hidden") : false;

        ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + hiddenValue);
    }

    /**
     * 渲染事件
     * @param lcdpComponent
     * @param ctx
     */
    private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        // 获取事件列表
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        // The flag is set when at least one event has trigger "notCheck"; repeats leave it true.
        if(ToolUtil.isNotEmpty(eventConfigs)){
            for (EventConfig eventConfig : eventConfigs) {
                // 获取不可选事件
                if("notCheck".equals(eventConfig.getTrigger())){
                    lcdpComponent.addRenderParam("notCheck", true);
                }
            }
        }
        // 获取新版事件列表
        List<Trigger> triggers = lcdpComponent.getTrigger();
        // New-style triggers are cleared from the returned list and generate nothing here.
        if(ToolUtil.isNotEmpty(triggers)){
            // todo 新版事件暂未适配
            triggers.clear();
        }
    }
}
