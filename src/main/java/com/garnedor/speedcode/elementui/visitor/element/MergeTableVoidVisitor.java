/*
 * Generates the front-end code for an editable table component by pushing data entries, methods
 * and mounted hooks into the shared Ctx, after registering the edit-table template. visit runs
 * three steps in a fixed order: data rendering, method rendering, then option-loader rendering.
 * The order matters because renderMethod, through renderTableCol and copy, stores
 * "tableShowFields" and "isControlColumn" in the component's render params, and later code reads
 * them: the control-column branch of renderMethod and the whole of renderOptionLoad. Column
 * definitions come from the "opt_cols" prop, which several methods parse again independently.
 * Wherever a column field is resolved, the id-to-name map is tried first, and the field is
 * converted to camel case when the component's data render contains the child suffix.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.interfacemodel.SelectInterfaceConfig;
import com.garnedor.speedcode.common.analysismodel.reference.ColWidth;
import com.garnedor.speedcode.elementui.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.elementui.analysismodel.table.EditTableFieldAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;
import com.garnedor.speedcode.elementui.utils.EventUtil;
import com.garnedor.speedcode.elementui.utils.QueryAttrUtil;
import com.garnedor.speedcode.elementui.utils.ReplaceDataUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * 编辑表格的解析器
 * </p>
 */
public class MergeTableVoidVisitor implements VoidVisitor {

    /**
     * Taken from the Spring context when the visitor is constructed. It turns a data model id into
     * the API file name and import path used by the table loader and by the select option loaders.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean (FileMappingService.class);

    /**
     * Entry point. It binds referenced data first, then generates data, methods and option
     * loaders, in that order. Option loading depends on the "tableShowFields" render param that
     * method rendering sets.
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/elementui/element/editTable/el_editTable.ftl");

        //处理data
        ComponentBindUtil.renderReferenceData(component, ctx);

        // Passes the _DATA prefix type as the attribute name. renderData falls back to v-model
        // only when this value is empty.
        this.renderData(component,ctx,CodePrefix._DATA.getType());

        //处理method
        this.renderMethod(component,ctx);

        //处理表格选项数据加载方法
        this.renderOptionLoad(component,ctx);
    }

    /**
     *
     * @param component
     * @param ctx
     * @param attrName 属性名 vxe-table中是data，el-Table中是v-model
     * @throws Exception
     */
    private void renderData(LcdpComponent component, Ctx ctx, String attrName) throws Exception {
        // Renders the table's base data block from the component's bind params and adds it as one
        // data entry before any column data is emitted.
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_data.ftl",component.getRenderParamsToBind());
        ctx.addData(dataArrayStr);

        /** 生成列配置数据：字段名与编辑组件**/

        String instanceKey = component.getInstanceKey();

        // Maps configured field ids to field names. When a column's field is a key here, the
        // mapped name replaces the id in everything generated below.
        Map<String, String> fieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(component);
        //复杂列逻辑
        List<Map<String, Object>> optColsList = (List<Map<String, Object>>)component.getProps().get("opt_cols");

        // Builds one JS array literal named "<instanceKey>OptCols" with one object per top-level
        // opt_cols entry. For a column with field f1 and colEditComponent input on key t1, the
        // entry is "{ field: \n    'f1',\ncolEditComponent: \n    'input'},". A column without a
        // field opens with a bare "{". A column without an edit component closes with "},".
        StringBuilder stringBuffer = new StringBuilder(instanceKey + "OptCols: [");
        for(Map<String, Object> optCol : optColsList ){
            String field = optCol.get("field").toString();
            if(ToolUtil.isNotEmpty(fieldIdNameMap) && fieldIdNameMap.containsKey(field)){
                field = fieldIdNameMap.get(field);
            }
            if(ToolUtil.isNotEmpty(field)){
                stringBuffer.append( "{ field: \n");
                stringBuffer.append( "    '").append( field );
                stringBuffer.append( "',\n");
            } else {
                stringBuffer.append( "{\n");
            }
            if(ToolUtil.isNotEmpty(optCol.get("colEditComponent"))){
                stringBuffer.append( "colEditComponent: \n");
                stringBuffer.append( "    '").append( optCol.get("colEditComponent").toString() );
                stringBuffer.append( "'},\n");
            } else {
                stringBuffer.append( "},\n");
            }
        }
        stringBuffer.append( "]");
        ctx.addData(stringBuffer.toString());

        // Applies the v-model fallback for the binding attribute when the caller passed no
        // attribute name.
        if (ToolUtil.isEmpty(attrName)) {
            attrName = CodePrefix._V_MODEL.getType();
        }

        //对数据的获取与赋值
        String referCol = ComponentBindUtil.getSetReferenceCol(component,ctx);

        // Builds a single default row as a JS array literal. Every leaf column field gets an empty
        // string value. Top-level columns with children are flattened through getMultilistField,
        // which appends their fields exactly as stored. Only top-level fields go through the id
        // mapping or the camel-case conversion.
        StringBuilder dataString=new StringBuilder();
        //如果设置了 【获取引用的模型集合】的值，该值作为data
        dataString.append("[{");
        for(Map<String,Object> optCol :optColsList){
            if(ToolUtil.isNotEmpty(optCol.get("children"))){
                List<Map<String, Object>> children = (List<Map<String, Object>>)optCol.get("children");
                this.getMultilistField(dataString,children);
            } else if(ToolUtil.isNotEmpty(optCol.get("field"))) {
                String field = optCol.get("field").toString();
                if(ToolUtil.isNotEmpty(fieldIdNameMap) && fieldIdNameMap.containsKey(field)){
                    field = fieldIdNameMap.get(field);
                } else {
                    // 查询未开启字段驼峰命名时，需强制将字段转换为小驼峰，方便渲染模版
                    if(ComponentBindUtil.getComponentDataRender(component,ctx,CodeSuffix._DATA.getType()).contains(CodeSuffix._CHILD.getType())){
                        field = SpeedCodeStringUtil.underlineToCamel(field);
                    }
                }
                dataString.append(field).append(": '',\n");
            }
        }

        //额外添加id字段
        dataString.append("id:  getUuid(20),\n");
        dataString.append("}]\n");
        //逻辑成立的话，表格数据双向绑定的模型为引用的模型
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(component)) {
            //将原表格绑定的模型值设置为引用的模型，数据为空时填充默认行
            component.addAttr(attrName, referCol);
            component.addRenderParam("data", referCol);
            // Fills the referenced model with the default row only when it exists and is empty.
            // For referCol orderList the hook reads "if(this.orderList && this.orderList.length
            // === 0){this.orderList= [{...}]}".
            ctx.addMounted("if(this." + referCol + " && this." + referCol + ".length === 0){this." + referCol + "= " + dataString + "}");
        } else {
            component.addAttr(attrName, component.getInstanceKey() + CodeSuffix._DATA.getType());
            //设置了引用的模型且未选择获取引用的模型，无须创建默认值
            if (!ComponentBindUtil.isSetReference(component)) {
                // The own data property and its "data" render param are created only when no
                // reference is set. A set reference that is not fetched therefore gets neither a
                // default value nor a "data" param.
                ctx.addData(component.getInstanceKey() + CodeSuffix._DATA.getType() + ":" + dataString);
                component.addRenderParam("data", component.getInstanceKey() + "Data");
            }
        }

        //表格选中行对象
        ctx.addData(component.getInstanceKey() + "SelectedRow: {}");
    }

    /**
     * 获取复杂表头列表
     *
     * @param dataString 模型
     * @param children 孩子
     */
    private void getMultilistField(StringBuilder dataString, List<Map<String, Object>> children) {
        // Walks nested header groups depth-first. Groups recurse into their children, and only
        // leaf columns with a field add "field: ''," to the row literal, in pre-order. No id
        // mapping or camel-case conversion is applied here.
        for(Map<String,Object> optCol :children) {
            if (ToolUtil.isNotEmpty(optCol.get("children"))) {
                List<Map<String, Object>> childCols = (List<Map<String, Object>>) optCol.get("children");
                this.getMultilistField(dataString, childCols);
            } else if (ToolUtil.isNotEmpty(optCol.get("field"))) {
                dataString.append(optCol.get("field")).append(": '',\n");
            }
        }
    }

    /**
     * 渲染methods中的方法
     */
    private void renderMethod(LcdpComponent component, Ctx ctx) throws Exception {

        // This snapshot is read again after renderTableCol. That call adds "isControlColumn" to
        // the render params, and the control-column check below needs to see it.
        Map<String, Object> renderParamsMap = component.getRenderParams();
        // One parameter map is shared by every method template rendered in this method. Values
        // added here are visible to all of them.
        Map<String,Object> params = new HashMap<>(16);
        params.put("instanceKey", component.getInstanceKey());

        //处理参与行统计的列的数据设定
        StringBuilder rowCalculateColumnContact = new StringBuilder();
        // The rowCalculate prop may carry columnData (a list of column names), format, formula and
        // unit.
        Map<String, Object> rowCalculateMap = (Map<String, Object>) component.getProps().get("rowCalculate");
        if (ToolUtil.isNotEmpty(rowCalculateMap) && ToolUtil.isNotEmpty(rowCalculateMap.get("columnData"))) {
            // Emits the column list as "<instanceKey>RowCalculateColumn" so the generated
            // constants can index it at runtime.
            ctx.addData(component.getInstanceKey() + "RowCalculateColumn:" +  rowCalculateMap.get("columnData"));
            List<String> rowCalculateColumn = (List<String>) rowCalculateMap.get("columnData");
            if (rowCalculateColumn.size() > 0) {
                for (int i = 0; i < rowCalculateColumn.size(); i++) {
                    // Emits one numbered constant per configured column. Names start at p1 while
                    // list indexes start at 0. For columnData ["price","qty"] on key t1 with an
                    // empty format, the first line is "const p1 =
                    // Number(this.$numeral(row[this.t1RowCalculateColumn[0]]).format('0.00'));".
                    rowCalculateColumnContact.append("const ")
                            .append("p")
                            .append(i+1).append(" = ")
                            .append("Number(this.$numeral(row[this.")
                            .append(component.getInstanceKey()).append("RowCalculateColumn[")
                            .append(i).append("]]).format('")
                            .append(ToolUtil.isEmpty(rowCalculateMap.get("format")) ? "0.00" : rowCalculateMap.get("format"))
                            .append("'))")
                            .append(";\n");
                }
            }
        }
        // Put even when empty, so templates always receive the key, with an empty builder when no
        // row-calculate columns are configured.
        params.put("rowCalculateColumnContact", rowCalculateColumnContact);
        // Formula, unit and format reach the templates only when a rowCalculate prop exists. They
        // may be null inside it.
        if (ToolUtil.isNotEmpty(rowCalculateMap)) {
            // 行统计的规则
            params.put("rowCalculateFormula", rowCalculateMap.get("formula"));
            // 行统计的单位
            params.put("unit", rowCalculateMap.get("unit"));
            // 行统计的格式
            params.put("format", rowCalculateMap.get("format"));
        }


        // Column-summary settings are passed straight through from the columnCalculate prop when
        // present.
        Map<String, Object> columnCalculateMap = (Map<String, Object>) component.getProps().get("columnCalculate");
        if (ToolUtil.isNotEmpty(columnCalculateMap)) {
            // 列统计的字段
            params.put("columnFields", columnCalculateMap.get("columnFields"));
            // 列统计的单位
            params.put("columnUnits", columnCalculateMap.get("columnUnits"));

            // 列统计的类型
            params.put("columnType", columnCalculateMap.get("columnType"));
            // 列统计的格式
            params.put("columnFormat", columnCalculateMap.get("columnFormat"));
        }


        // 获取表格绑定的数据名
        LcdpComponent editTableIns = ctx.getComponentMap().get(component.getInstanceKey());
        // Asks the table's own value visitor, looked up in the context component map, for the
        // expression its data is bound to. Here that value is passed unchanged. renderTableLoad
        // strips it up to the first dot.
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getValue(null);
        params.put("dataName", dataName);

        //选择行方法参数集合
        List<String> selectRow = new ArrayList<String>();
        // Each list holds the parameter names of one generated method. Some are JS destructuring
        // patterns used as a single parameter.
        selectRow.add("data");

        //条数变更方法参数集合
        List<String> handleSizeChange = new ArrayList<String>();
        handleSizeChange.add("pageSize");

        //页码变更方法参数集合
        List<String> handleCurrentChange = new ArrayList<String>();
        handleCurrentChange.add("currentPage");

        //编辑行事件集合
        List<String> handleEditRowEvent = new ArrayList<String>();
        handleEditRowEvent.add("row");

        //单元格点击事件集合
        List<String> handleCellClickEvent = new ArrayList<String>();
        handleCellClickEvent.add("{ row, rowIndex }");

        //合计行事件集合
        List<String> handleColumnSummaryEvent = new ArrayList<String>();
        handleColumnSummaryEvent.add("{ columns, data }");

        //单行合计金额事件集合
        List<String> handleCountAllAmountEvent = new ArrayList<String>();
        handleCountAllAmountEvent.add("data");

        //格式化数据事件
        List<String> handleDataFormattingEvent = new ArrayList<String>();
        handleDataFormattingEvent.add("{ cellValue, column }");


        //处理激活行唯一性
        ctx.addMethod(component.getInstanceKey()+"ActiveRowMethod",handleCellClickEvent,
                RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_activeRowMethod.ftl",params));

        //处理单元格点击事件
        ctx.addMethod(component.getInstanceKey()+ "CellClickEvent",handleCellClickEvent,
                RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_cellClickEvent.ftl",params));

        //处理传入了cellClassName属性的表格中的单元格样式
        ctx.addMethod(component.getInstanceKey()+ "CellClassName ",handleCellClickEvent,
                RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_cellClassName.ftl",params));


        // The rowSummary prop is cast to boolean after a non-empty check. Only a true value adds
        // the row summary method, which takes a single row parameter.
        if (ToolUtil.isNotEmpty(component.getProps().get("rowSummary")) && (boolean)component.getProps().get("rowSummary")) {
            //行统计事件
            ctx.addMethod(component.getInstanceKey() + "RowSummaryEvent", handleEditRowEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleRowSummaryEventMethod.ftl",params));
        }

        // Column summary adds two methods. The footer refresh method is added without a parameter
        // list.
        if (ToolUtil.isNotEmpty(component.getProps().get("columnSummary")) && (boolean)component.getProps().get("columnSummary")) {
            //列统计事件
            ctx.addMethod(component.getInstanceKey() + "ColumnSummaryEvent", handleColumnSummaryEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleColumnSummaryEventMethod.ftl",params));
            //刷新表格底部数据函数
            ctx.addMethod(component.getInstanceKey() + "UpdateFooterEvent",
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleUpdateFooterEventMethod.ftl",params));
        }

        // The all-amount method needs both row and column summary enabled.
        if (ToolUtil.isNotEmpty(component.getProps().get("rowSummary")) && (boolean)component.getProps().get("rowSummary") &&
                ToolUtil.isNotEmpty(component.getProps().get("columnSummary")) && (boolean)component.getProps().get("columnSummary")) {
            // 单行合计金额方法
            ctx.addMethod(component.getInstanceKey() + "CountAllAmountEvent", handleCountAllAmountEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleCountAllAmountEventMethod.ftl",params));
        }

        //数据格式化事件
        List<Map<String,Object>> opt_colsList = (List<Map<String,Object>>)component.getProps().get("opt_cols");
        //获取字段名称id映射map
        Map<String, String> fieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(component);
        // Holds exactly one builder per opt_cols entry, in column order. An entry stays empty when
        // no format applies, because every path through the loop adds one builder before moving
        // on.
        List<StringBuilder> formatDataMap = new ArrayList<>();
        if(ToolUtil.isNotEmpty(opt_colsList)){
            for(Map<String,Object> optCol : opt_colsList){
                StringBuilder formatData = new StringBuilder();
                // Formatting is considered only for columns that have both an edit component and a
                // selectType map.
                if(ToolUtil.isNotEmpty(optCol) && ToolUtil.isNotEmpty(optCol.get("colEditComponent"))){
                    String colEditComponent = (String) optCol.get("colEditComponent");
                    Map<String,Object> selectTypeMap = (Map<String,Object>) optCol.get("selectType");
                    if(ToolUtil.isNotEmpty(selectTypeMap)){
                        String field = (String) optCol.get("field");
                        if(ToolUtil.isNotEmpty(fieldIdNameMap) && fieldIdNameMap.containsKey(field)){
                            field = fieldIdNameMap.get(field);
                        } else {
                            // 查询未开启字段驼峰命名时，需强制将字段转换为小驼峰，方便渲染模版
                            if(ComponentBindUtil.getComponentDataRender(component,ctx,CodeSuffix._DATA.getType()).contains(CodeSuffix._CHILD.getType())){
                                field = SpeedCodeStringUtil.underlineToCamel(field);
                            }
                        }
                        if(ToolUtil.isNotEmpty(field)){
                            // A number column becomes an object literal. For field price and
                            // format 0,0.00 it is "{\nfield: 'price',\nformat: '0,0.00',\ntype:
                            // 'number'\n}". A date column contributes only the raw date format
                            // string, with no field name.
                            if("number".equals(colEditComponent)){
                                String numberFmt = (String) selectTypeMap.get("numberFmtSelect");
                                if(ToolUtil.isNotEmpty(numberFmt)){
                                    formatData.append("{\n")
                                            .append("field: '").append(field).append("',\n")
                                            .append("format: '").append(numberFmt).append("',\n")
                                            .append("type: 'number'\n}");
                                    formatDataMap.add(formatData);
                                    continue;
                                }
                            } else if("date".equals(colEditComponent)){
                                String dateFmt = (String) selectTypeMap.get("dateFmtSelect");
                                if(ToolUtil.isNotEmpty(dateFmt)){
                                    formatData.append(dateFmt);
                                    formatDataMap.add(formatData);
                                    continue;
                                }
                            }
                        }
                    }
                }
                formatDataMap.add(formatData);
            }

            // When the list is non-empty it becomes a render param, and the format event method is
            // generated.
            if(ToolUtil.isNotEmpty(formatDataMap)){
                component.addRenderParam("formatDataMap",formatDataMap);
                //格式化数据事件
                ctx.addMethod(component.getInstanceKey() + "FormatEvent",handleDataFormattingEvent,
                        RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleFormatEventMethod.ftl",params));
            }
        }

        //获取显示字段配置集合
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil
                .getReplaceDataInfo(component, "showConfigs");

        //替换数据
        this.renderReplaceData(component, ctx, showConfigAnalyses);

        //表格加载方法
        this.renderTableLoad(component,ctx,showConfigAnalyses,formatDataMap);

        //表格列渲染
        this.renderTableCol(component,showConfigAnalyses,ctx);

        //只有开启了操作列，才有编辑行事件和移除行事件
        renderParamsMap = component.getRenderParams();
        // The edit, remove, save and cancel row methods exist only when copy found a column whose
        // edit component is "control" and set this flag.
        if(ToolUtil.isNotEmpty(renderParamsMap) && ToolUtil.isNotEmpty(renderParamsMap.get("isControlColumn")) && (boolean)renderParamsMap.get("isControlColumn")){
            //编辑行事件
            ctx.addMethod(component.getInstanceKey()+"EditRowEvent",handleEditRowEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleEditRowEventMethod.ftl",params));

            //移除行事件
            ctx.addMethod(component.getInstanceKey()+"RemoveEvent",handleEditRowEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleRemoveEventMethod.ftl",params));

            //保存行事件
            ctx.addMethod(component.getInstanceKey()+"SaveRowEvent",handleEditRowEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleSaveRowEventMethod.ftl",params));

            //取消行事件
            ctx.addMethod(component.getInstanceKey()+"CancelRowEvent",handleEditRowEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleCancelRowEventMethod.ftl",params));
        }

        //渲染初始化方法
        this.renderTableInit(component,ctx,showConfigAnalyses);
    }

    /**
     * Generates the table init method, named from the instance key plus the _TABLE_INTI suffix. It
     * passes the reference column and a replace-data flag only when each applies.
     */
    private void renderTableInit(LcdpComponent component, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String, Object> tableInitMap = new HashMap<>(16);
        tableInitMap.put("instanceKey",component.getInstanceKey());
        String referCol = ComponentBindUtil.getSetReferenceCol(component, ctx);
        // referenceData is left out entirely when no reference column is set, so the template sees
        // the key as absent.
        if (ToolUtil.isNotEmpty(referCol)) {
            tableInitMap.put("referenceData", referCol);
        }
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            tableInitMap.put("replaceData", true);
        }
        ctx.addMethod(component.getInstanceKey()+ CodeSuffix._TABLE_INTI.getType(),
                RenderUtil.renderTemplate("/template/elementui/element/editTable/initEditTable.ftl",tableInitMap));
    }

    /**
     * 渲染表格加载
     */
    @SuppressWarnings("unchecked")
    private void renderTableLoad(LcdpComponent component, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses, List<StringBuilder> formatDataMap) throws Exception {
        // Parameters for the table load template. The default operation name is extended below by
        // query, sort and pagination parts.
        Map<String, Object> tableMap = new HashMap<>(16);
        //设置默认值
        String operationName = "hussarQuery";

        String dataTableId = component.getInstanceKey();
        // File name and path stay empty when there is no data model or model id. The template then
        // receives an empty import name and no import is added.
        String apiFileName = "";
        String apiFilePath = "";
        //queryAttr获取数据
        StringBuilder queryAttr = new StringBuilder(128);

        //获取列表数据源信息，查询方法使用
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(component.getDatas()), DataSAnalysis.class);
        // Serialises the component's datas to JSON and parses them back to get the typed
        // DataSAnalysis view.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

        if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
            String dataModelId = dataSModelAnalysis.getDataModelId();
            if (ToolUtil.isNotEmpty(dataModelId)){
                // The import path is lower-cased before use. The file name is used as returned.
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
            }
            //获取数据模型的查询条件
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if(ToolUtil.isNotEmpty(dataSConditionAnalysis)){

                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();

                // Replaces the empty default with the query attribute code built from the model's
                // condition list.
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);

                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    // The operation name grows by appending, in order: the select-condition name,
                    // the sort-condition name, and the pagination suffix. With select condition
                    // ByName and sort OrderById it becomes "hussarQueryByNameOrderById", with the
                    // page suffix added after that when pagination is on.
                    operationName = operationName + querySelectionName;
                }
            }

            //获取数据模型的排序条件
            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if(ToolUtil.isNotEmpty(dataSortConditionAnalysis)){
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)){
                    operationName = operationName + sortConditionName;
                }
            }

            //获取分页开关状态
            Object isPagination = component.getProps().get("isPagination");
            // Parsed through toString and Boolean.valueOf, so both a boolean true and the string
            // "true" enable pagination. This is checked only when a data model exists.
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())){
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
            }
        }
        // The API module import is added to the context only when an import path was resolved.
        if(ToolUtil.isNotEmpty(apiFilePath)){
            EventUtil.addCtxImport(ctx,apiFilePath);
        }
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr", queryAttr);

        //标识是否配置显示字段
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            tableMap.put("isShowConfig", true);
        }

        // Bind params are copied after the keys above, so a bind param with the same key
        // overwrites the value set here.
        tableMap.putAll(component.getRenderParamsToBind());

        LcdpComponent editTableIns = ctx.getComponentMap().get(component.getInstanceKey());
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getValue(null);
        // Keeps the text after the first dot. "form.rows" becomes "rows". A value without a dot
        // gives indexOf -1, so substring starts at 0 and the whole value is kept.
        tableMap.put("dataName", dataName.substring(dataName.indexOf(".")+1));

        // Tells the load template to apply formatting whenever any format entry list was built.
        if(ToolUtil.isNotEmpty(formatDataMap)){
            tableMap.put("isformat", true);
        }

        ctx.addMethod(component.getInstanceKey() + "TableLoad",
                RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_tableLoadMethod.ftl",tableMap));
    }


    /**
     * 表格列渲染
     */
    @SuppressWarnings("unchecked")
    private void renderTableCol(LcdpComponent component, List<ShowConfigAnalysis> showConfigAnalyses, Ctx ctx) throws Exception {
        //列项获取并解析
        JSONArray optColsJSONArray = (JSONArray)component.getProps().get("opt_cols");

        //获取字段名称id映射map
        Map<String, String> fieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(component);

        //隐藏项列项获取
        JSONArray hiddenColsJSONArray = (JSONArray)component.getProps().get("hidden_cols");
        // Hidden columns are appended to the visible ones, so copy converts both. Each hidden
        // column is also listed in a "customColumns" data array with visible set to false.
        if(ToolUtil.isNotEmpty(optColsJSONArray)){
            //正常显示列
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);

            //隐藏列列项加入custom-col中
            if(ToolUtil.isNotEmpty(hiddenColsJSONArray)){
                //隐藏列
                List<TableOptColsAnalysis> tableHiddenColsAnalyses = JSONObject.parseArray(hiddenColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                //归集到正常列中
                tableOptColsAnalyses.addAll(tableHiddenColsAnalyses);
                //添加到customColumns中的数据
                JSONArray customColumns = new JSONArray();

                for(TableOptColsAnalysis tableOptColsAnalysis:tableHiddenColsAnalyses){
                    JSONObject hideCol = new JSONObject();
                    // A hidden column's field is resolved in the same order used elsewhere: id
                    // mapping first, then camel case when the data render contains the child
                    // suffix, otherwise the raw field.
                    if(ToolUtil.isNotEmpty(fieldIdNameMap) && fieldIdNameMap.containsKey(tableOptColsAnalysis.getField())){
                        hideCol.put("field",fieldIdNameMap.get(tableOptColsAnalysis.getField()));
                    } else {
                        // 查询未开启字段驼峰命名时，需强制将字段转换为小驼峰，方便渲染模版
                        if (ComponentBindUtil.getComponentDataRender(component, ctx, CodeSuffix._DATA.getType()).contains(CodeSuffix._CHILD.getType())) {
                            hideCol.put("field", SpeedCodeStringUtil.underlineToCamel(tableOptColsAnalysis.getField()));
                        } else {
                            hideCol.put("field", tableOptColsAnalysis.getField());
                        }
                    }
                    hideCol.put("visible", false);
                    customColumns.add(hideCol);
                }

                // Emitted as a single data entry, and the render param tells the template that
                // customColumns exists.
                ctx.addData("customColumns:" + customColumns.toJSONString());

                component.addRenderParam("customColumns", true);
            }

            //解析整理成统一描述列配置
            List<EditTableFieldAnalysis> tableFieldAnalyses = copy(tableOptColsAnalyses,ctx,component,showConfigAnalyses);

            // Later read by renderOptionLoad, which matches data model columns against these
            // props.
            component.addRenderParam("tableShowFields", tableFieldAnalyses);

            // 获取实例名
            String instanceKey = component.getInstanceKey();

            if(ToolUtil.isNotEmpty(tableFieldAnalyses)){
                for(EditTableFieldAnalysis fieldItem : tableFieldAnalyses){
                    if(ToolUtil.isNotEmpty(fieldItem)){
                        EditTableFieldAnalysis editTableFieldAnalysis = fieldItem;
                        // Every select column gets an options data entry named
                        // "<instanceKey><Capitalized prop>Options". For key t1 and prop status
                        // that is "t1StatusOptions".
                        if("select".equals(editTableFieldAnalysis.getColEditComponent())){
                            // Missing options default to an empty array. The text replace renames
                            // "name" keys to "label", so '[{"name":"A"}]' becomes
                            // '[{"label":"A"}]'.
                            String options = ToolUtil.isNotEmpty(editTableFieldAnalysis.getOptions())? editTableFieldAnalysis.getOptions() : "[]";
                            options = options.replace("{\"name\":", "{\"label\":");
                            ctx.addData(instanceKey + StringUtils.capitalize(editTableFieldAnalysis.getProp()) + "Options: " + options);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts parsed column configs into the uniform field description the templates use,
     * recursing into the children of parent columns. The prop is chosen in three stages: id
     * mapping or camel case or raw field, then possibly overridden by a data model field, then
     * checked against the show configs. It also marks the component as having a control column.
     */
    private List<EditTableFieldAnalysis> copy(List<TableOptColsAnalysis> list, Ctx ctx, LcdpComponent component, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception{
        //获取字段名称id映射map
        Map<String, String> fieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(component);
        // Parsed once per call, including each recursive call for children.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(component.getDatas()), DataSAnalysis.class);
        //判断控制列是否已经添加过
        boolean isSetControlColumn = false;
        List<EditTableFieldAnalysis> tableFieldAnalyses=new ArrayList<>();
        for(TableOptColsAnalysis tableOptColsAnalysis : list){
            EditTableFieldAnalysis editTableFieldAnalysis=new EditTableFieldAnalysis();
            editTableFieldAnalysis.setIsParent(tableOptColsAnalysis.isParent());
            // Children are converted recursively and receive the same context, component and show
            // configs.
            if(editTableFieldAnalysis.getIsParent() && tableOptColsAnalysis.getChildren().size()>0){
                editTableFieldAnalysis.setChildren(copy(tableOptColsAnalysis.getChildren(), ctx, component, showConfigAnalyses));
            }
            editTableFieldAnalysis.setAlign(tableOptColsAnalysis.getAlign());
            editTableFieldAnalysis.setBodyAlign(tableOptColsAnalysis.getBodyAlign());
            editTableFieldAnalysis.setLabel(tableOptColsAnalysis.getTitle());
            if(ToolUtil.isNotEmpty(fieldIdNameMap) && fieldIdNameMap.containsKey(tableOptColsAnalysis.getField())){
                editTableFieldAnalysis.setProp(fieldIdNameMap.get(tableOptColsAnalysis.getField()));
            } else {
                // 查询未开启字段驼峰命名时，需强制将字段转换为小驼峰，方便渲染模版
                if(ComponentBindUtil.getComponentDataRender(component,ctx,CodeSuffix._DATA.getType()).contains(CodeSuffix._CHILD.getType())){
                    editTableFieldAnalysis.setProp(SpeedCodeStringUtil.underlineToCamel(tableOptColsAnalysis.getField()));
                } else {
                    editTableFieldAnalysis.setProp(tableOptColsAnalysis.getField());
                }
            }
            editTableFieldAnalysis.setInterfaces(tableOptColsAnalysis.getInterfaces());
            editTableFieldAnalysis.setOptions(tableOptColsAnalysis.getOptions());
            editTableFieldAnalysis.setDataType(tableOptColsAnalysis.getDataType());
            editTableFieldAnalysis.setSort(tableOptColsAnalysis.isSort());
            editTableFieldAnalysis.setVisible(tableOptColsAnalysis.isVisible());
            editTableFieldAnalysis.setColEditComponent(tableOptColsAnalysis.getColEditComponent());
            ColWidth colWidth=tableOptColsAnalysis.getColWidth();
            // A width is set only when a column width exists, its number is not "0", and it is
            // marked self-custom. Otherwise the field has no width.
            if(ToolUtil.isNotEmpty(colWidth)&&!"0".equals(colWidth.getNumber())){
                if(colWidth.isSelfCustom()){
                    editTableFieldAnalysis.setWidth(colWidth.getNumber());
                }
            }
            //如果该列是操作列，则向属性集合中添加操作列字段
            if("control".equals(tableOptColsAnalysis.getColEditComponent()) && !isSetControlColumn){
                component.addRenderParam("isControlColumn", true);
                isSetControlColumn = true;
            }

            //按数据模型字段的数据项路径匹配列，使用模型字段名作为prop
            if(ToolUtil.isNotEmpty(dataSAnalysis) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel()) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel().getFields())){

                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSAnalysis.getDatamodel().getFields();

                for(Map.Entry<String, List<DataSFieldAnalysis>> fieldEntry : dataSFieldAnalysisMap.entrySet()){
                    List<DataSFieldAnalysis> fieldAnalyses = fieldEntry.getValue();
                    for(DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses){
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        if(dataItemPath.size() > 0 && ((dataItemPath.get(dataItemPath.size() - 1)).equals(tableOptColsAnalysis.getId()))){
                            editTableFieldAnalysis.setProp(dataSFieldAnalysis.getFieldName());
                            break;
                        }
                    }
                }
            }

            // Compared against the final prop, after any data model override, so show configs must
            // name the model field name when one matched.
            if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                for(ShowConfigAnalysis showConfigAnalysis : showConfigAnalyses){
                    if (showConfigAnalysis.getField().equals(editTableFieldAnalysis.getProp())) {
                        editTableFieldAnalysis.setShowConfig(true);
                        break;
                    }
                }
            }

            tableFieldAnalyses.add(editTableFieldAnalysis);
        }

        return tableFieldAnalyses;
    }

    /**
     * Generates an "OptionLoad" method for select columns from two sources. The first is interface
     * configs on a freshly copied column list. The second is entries of the datas
     * "datamodelColumn" list matched against the "tableShowFields" render param. A configured
     * loader is also called from mounted. Otherwise an empty method is registered under the same
     * name.
     */
    private void renderOptionLoad(LcdpComponent component, Ctx ctx) throws Exception {
        Map<String, Object> renderParamsMap = component.getRenderParams();
        List<EditTableFieldAnalysis> editTableFieldAnalyses = new ArrayList<>();
        // Falls back to an empty list when renderTableCol stored no fields. In that case no data
        // model column can match below.
        if (ToolUtil.isNotEmpty(renderParamsMap) && ToolUtil.isNotEmpty(renderParamsMap.get("tableShowFields"))){
            editTableFieldAnalyses = (List<EditTableFieldAnalysis>) renderParamsMap.get("tableShowFields");
        }
        //列项获取并解析
        JSONArray optColsJSONArray = (JSONArray)component.getProps().get("opt_cols");

        if(ToolUtil.isNotEmpty(optColsJSONArray)) {
            //正常显示列
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            //解析整理成统一描述列配置
            List<EditTableFieldAnalysis> tableFieldAnalyses = copy(tableOptColsAnalyses, ctx, component, null);

            if (ToolUtil.isNotEmpty(tableFieldAnalyses)) {
                for(EditTableFieldAnalysis fieldItem : tableFieldAnalyses){
                    if(ToolUtil.isNotEmpty(fieldItem)){
                        EditTableFieldAnalysis editTableFieldAnalysis = fieldItem;
                        if ("select".equals(editTableFieldAnalysis.getColEditComponent())) {
                            boolean isBindData = false;
                            // The same name base as the options data entry from renderTableCol.
                            // For key t1 and prop status it yields "t1StatusOptionLoad", which
                            // fills "t1StatusOptions".
                            String optionName = component.getInstanceKey() + StringUtils.capitalize(editTableFieldAnalysis.getProp());
                            //正常下拉接口无接口配置，有接口配置则为接口获取下拉
                            SelectInterfaceConfig interfaceConfig = editTableFieldAnalysis.getInterfaces();
                            // An interface loader is generated only when the config exists, is
                            // switched on, and has a URL, a label field and a value field. Missing
                            // any of them gives the empty method.
                            if (ToolUtil.isNotEmpty(interfaceConfig) && interfaceConfig.isConfig() && ToolUtil.isNotEmpty(interfaceConfig.getUrl()) && ToolUtil.isNotEmpty(interfaceConfig.getLabelField()) && ToolUtil.isNotEmpty(interfaceConfig.getValueField())) {
                                    /* 接口加载方法的渲染 */
                                isBindData = true;
                                Map<String, Object> selectMap = new HashMap<>(16);
                                selectMap.put("config", interfaceConfig);
                                selectMap.put("insOption", optionName + "Options");
                                selectMap.put("vxe", "vxe");
                                ctx.addMethod(optionName + "OptionLoad",
                                        RenderUtil.renderTemplate("/template/elementui/element/select/select_interfaceOptionLoadMethod.ftl", selectMap));
                            }

                            if (!isBindData) {
                                // Registers the method with an empty body, so the name still
                                // exists in the generated methods when nothing is loaded.
                                ctx.addMethod(optionName + "OptionLoad", "");
                            } else {
                                // Only configured loaders are invoked on mount, with the _THIS
                                // prefix added before the method name.
                                ctx.addMounted(CodePrefix._THIS.getType() + optionName + "OptionLoad();");
                            }
                        }
                    }
                }
            }
        }

        Map<String, Object> dataSAnalysis = component.getDatas();

        // Each entry may carry fieldId, selectLabel, selectValue, dataModelId and condition. A
        // fieldId is matched against the prop of each select field.
        List<Map<String, Object>> datamodelColumnMap = (List<Map<String, Object>>)dataSAnalysis.get("datamodelColumn");
        if(ToolUtil.isNotEmpty(datamodelColumnMap) && datamodelColumnMap.size() > 0){
            for(Map<String, Object> column : datamodelColumnMap){
                if(ToolUtil.isNotEmpty(column) && editTableFieldAnalyses.size() > 0){
                    for(EditTableFieldAnalysis fieldAnalysis : editTableFieldAnalyses){
                        if(ToolUtil.isNotEmpty(column.get("fieldId"))&& ToolUtil.isNotEmpty(fieldAnalysis)){
                            String columnField = (String) column.get("fieldId");
                            EditTableFieldAnalysis editTableFieldAnalysis = fieldAnalysis;
                            if(columnField.equals(editTableFieldAnalysis.getProp()) && "select".equals(editTableFieldAnalysis.getColEditComponent())){
                                boolean isBindData = false;
                                String labelField = (String)column.get("selectLabel");
                                String valueField = (String)column.get("selectValue");
                                String optionName = component.getInstanceKey()+ StringUtils.capitalize(columnField);
                                // A loader is generated only when both the label field and the
                                // value field are set. Otherwise this column gets the empty
                                // method.
                                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)){
                                    /* 接口加载方法的渲染 */
                                    isBindData = true;
                                    Map<String, Object> selectMap = new HashMap<>(16);
                                    String operationName = "hussarQuery";

                                    String apiFileName = "";
                                    String apiFilePath = "";
                                    //queryAttr获取数据
                                    StringBuilder queryAttr = new StringBuilder(128);

                                    // Resolves the column's own data model to an API file name and
                                    // a lower-cased import path, the same way renderTableLoad does
                                    // for the table.
                                    String dataModelId = (String)column.get("dataModelId");
                                    if(ToolUtil.isNotEmpty(dataModelId)) {
                                        apiFileName = fileMappingService.getFileName(dataModelId);
                                        apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
                                    }
                                    //获取数据模型的查询条件
                                    DataSConditionAnalysis dataSConditionAnalysis = JSONObject.parseObject(JSONObject.toJSONString(column.get("condition")), DataSConditionAnalysis.class);
                                    if(ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                                        // Query attributes and the query check are passed only
                                        // when the condition list is non-empty. The template then
                                        // lacks both keys.
                                        if(ToolUtil.isNotEmpty(conditionList)) {
                                            queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                                            StringBuilder queryCheck = QueryAttrUtil.getQueryCheck(conditionList, apiFileName);
                                            selectMap.put("queryAttr", queryAttr);
                                            selectMap.put("queryCheck", queryCheck.toString());
                                        }
                                    }
                                    // The select-condition name extends the operation name even
                                    // when the condition list is empty.
                                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                                        String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                                        if (ToolUtil.isNotEmpty(querySelectionName)) {
                                            operationName = operationName + querySelectionName;
                                        }
                                    }

                                    if(ToolUtil.isNotEmpty(apiFilePath)){
                                        EventUtil.addCtxImport(ctx,apiFilePath);
                                    }

                                    selectMap.put("importName", apiFileName);
                                    selectMap.put("importMethod", operationName);
                                    selectMap.put("insOption", optionName + "Options");
                                    selectMap.put("label", labelField);
                                    selectMap.put("value", valueField);

                                    // Bind params are copied last and overwrite any matching keys
                                    // set above.
                                    selectMap.putAll(component.getRenderParamsToBind());

                                    ctx.addMethod(optionName + "OptionLoad",
                                            RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_optionLoadMethod.ftl",selectMap));
                                }

                                // Without a loader the empty method is registered. With one, a
                                // mounted call is added.
                                if(!isBindData){
                                    ctx.addMethod(optionName + "OptionLoad", "");
                                } else {
                                    ctx.addMounted(CodePrefix._THIS.getType() + optionName + "OptionLoad();");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 渲染数据替换方法
     *
     * @param component            组件实例
     * @param ctx                  上下文语境
     * @param showConfigAnalyses   显示字段配置
     * @throws Exception 异常
     */
    private void renderReplaceData(LcdpComponent component, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Nothing is generated when there are no show configs. Otherwise a replace-data method is
        // built from the processed show config items and the table's data expression.
        Map<String, Object> replaceDataMap = new HashMap<>(16);
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil
                    .handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos",showConfigItemInfos);
            replaceDataMap.put("instanceKey",component.getInstanceKey());
            // Uses this component's own value visitor, not a lookup through the context map. The
            // table data expression is passed unstripped.
            ValueVisitor valueVisitor = (ValueVisitor) component
                    .getProvideVisitor("value");
            valueVisitor.visit(component, ctx, null);
            replaceDataMap.put("tableData",valueVisitor.getValue(null));

            ctx.addMethod(component.getInstanceKey()+CodeSuffix._REPLACE_DATA.getType(),
                    RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_replaceDataMethod.ftl", replaceDataMap));
        }
    }
}
