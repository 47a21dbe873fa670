/*
 * Generates the front-end code for a combined line and bar chart component. It registers the
 * markup template, then adds attributes, mounted code, data entries, a computed value, watchers
 * and a method to the shared generation context. visit runs four steps in a fixed order:
 * attributes, mounted code, methods, then data. renderMethod builds one parameter map from the
 * component's props and its data-model binding, and renders several templates from that map. The
 * watchers it registers are keyed on names such as Height, Width and the four borders, which match
 * the data entries renderData adds. When the component has no props, renderMethod adds no computed
 * value, watcher, method or mounted call.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 函数说明：折线柱状图表组件的代码生成
 */
public class LineBarEchartsVoidVisitor implements VoidVisitor {
    /**文件替换接口*/
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 函数说明：对组件的渲染函数
     * @param lcdpComponent form表单集合中的组件
     * @param ctx 上下文参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // Sets the template that renders the component's own markup. The four steps below only add
        // entries to ctx and do not touch this path.
        lcdpComponent.registerTemplatePath("/template/elementui/element/lineBarEcharts/line_bar_echarts.ftl");
        //属性处理
        renderAttrs(lcdpComponent, ctx);
        //渲染mounted函数
        renderMounted(lcdpComponent, ctx);
        //函数处理
        renderMethod(lcdpComponent, ctx);
        //数据处理
        renderData(lcdpComponent, ctx);
    }

    /**
     * 函数说明：对折线柱状图组件的属性处理
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", so a component keyed "chart1" gets the ref
        // "chart1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // A new helper is created on each call. The hidden-attribute handling is delegated to it
        // and fully depends on that class.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 函数说明：对折线柱状图组件的mounted函数处理
     * @param lcdpComponent form表单集合中的组件
     * @param ctx 上下文参数
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // This map holds only the instance key and is the whole model passed to the resize
        // template.
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        // Resize code is added only when the component fills its container vertically or
        // horizontally. A chart with a fixed size gets no resize hook from this method.
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 函数说明：对折线柱状图组件的数据处理
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The instance key is the prefix for every data entry name below, so entries from
        // different chart instances stay apart by key.
        String instanceKey = lcdpComponent.getInstanceKey();
        // Height and width are boxed Integers. If either is null, the concatenation below writes
        // the text "null", for example "chart1Height: null".
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        // Only the text before the first "px" is kept, so "2px solid #ccc" becomes 2. A border
        // value without "px" adds no entry. The same rule applies to the other three borders.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            // String.valueOf turns the style object into text before the "px" search. The
            // non-empty check above means a missing border style adds nothing.
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            if (borderTop.contains("px")) {
                // Each entry is a "name: value" fragment. A borderTop of "1.5px dashed" on
                // "chart1" gives "chart1BorderTop: 1.5".
                ctx.addData(instanceKey + "BorderTop: " +
                        borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom: " +
                        borderBottom.substring(0, borderBottom.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))) {
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft: " +
                        borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))) {
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight: " +
                        borderRight.substring(0, borderRight.indexOf("px")));
            }
        }
        // Height, Width and Data are added on every call. The four border entries appear only when
        // the matching style is set and contains "px".
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 函数说明：对折线柱状图组件的函数处理
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // A single map is shared by every template rendered in this method. Each template
        // therefore sees the same keys, including those added later for the data model.
        Map<String, Object> echartsParams = new HashMap();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // The context's strategy is passed through unchanged, so the templates can read it.
        echartsParams.put("strategy", ctx.getStrategy());
        //判断是echarts组件是否引用某字段值或被某字段值引用
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"),
                "{\n" +
                        "xAxisData: [],\n" +
                        "yAxisData: [],\n" +
                        "legendData: [],\n" +
                        "brokenColor: [],\n" +
                        "typeData: [],\n" +
                        "}");
        // The helper gets the "data" item path and a default literal with five empty arrays. Its
        // result is prefixed with CodePrefix._SELF, so the templates receive a complete expression
        // to read the option data from.
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // The flag is set to "true" only when the value status of the "data" path is anything
        // other than NONE. Otherwise the key is left out of the map entirely, not set to "false".
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(
                ComponentDataUtil.getComponentValueStatus(
                        lcdpComponent, ctx,
                        Collections.singletonList("data")
                )
        )) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        // If the props map is empty, everything below is skipped. The parameters gathered above
        // are then never rendered, and no computed value, watcher, method or mounted call is
        // added.
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            //title
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Each defaulted key follows the same pattern: a non-empty prop is used as is,
            // otherwise a fixed string is used. A missing titleColor becomes "#000", and a missing
            // titleFontSize becomes "18".
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            //所有的字体
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "left");
            //number
            echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") : "10");
            //xy轴
            echartsParams.put("xAxisName", echartsMaps.get("xAxisName"));
            echartsParams.put("yBarAxisName", echartsMaps.get("yBarAxisName"));
            echartsParams.put("yLineAxisName", echartsMaps.get("yLineAxisName"));
            // Axis name placement defaults to "end". The name gaps below default to "35" for the x
            // axis and "10" for the y axes.
            echartsParams.put("nameLocation", ToolUtil.isNotEmpty(echartsMaps.get("nameLocation")) ? echartsMaps.get("nameLocation") : "end");
            echartsParams.put("xyColor", ToolUtil.isNotEmpty(echartsMaps.get("xyColor")) ? echartsMaps.get("xyColor") : "#000");
            echartsParams.put("xyFontSize", ToolUtil.isNotEmpty(echartsMaps.get("xyFontSize")) ? echartsMaps.get("xyFontSize") : "14");
            echartsParams.put("xyFontFamily", echartsMaps.get("xyFontFamily"));
            echartsParams.put("xyFontWeight", echartsMaps.get("xyFontWeight"));
            echartsParams.put("xyFontStyle", echartsMaps.get("xyFontStyle"));
            echartsParams.put("lineColor", ToolUtil.isNotEmpty(echartsMaps.get("lineColor")) ? echartsMaps.get("lineColor") : "#000");
            echartsParams.put("lineWidth", ToolUtil.isNotEmpty(echartsMaps.get("lineWidth")) ? echartsMaps.get("lineWidth") : "1");
            // The unit defaults are empty strings. The barUnit and lineUnit keys are therefore
            // always present, even when no unit was set.
            echartsParams.put("barUnit", ToolUtil.isNotEmpty(echartsMaps.get("barUnit")) ? echartsMaps.get("barUnit") : "");
            echartsParams.put("lineUnit", ToolUtil.isNotEmpty(echartsMaps.get("lineUnit")) ? echartsMaps.get("lineUnit") : "");
            echartsParams.put("xNameGap", ToolUtil.isNotEmpty(echartsMaps.get("xNameGap")) ? echartsMaps.get("xNameGap") : "35");
            echartsParams.put("yNameGap", ToolUtil.isNotEmpty(echartsMaps.get("yNameGap")) ? echartsMaps.get("yNameGap") : "10");
            //tooltip
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize", ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize")) ? echartsMaps.get("toolFontSize") : "18");
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
            //legend
            echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
            // The legend is placed "right" by default, and its text color defaults to "#000000".
            echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") : "right");
            echartsParams.put("legendIcon", echartsMaps.get("legendIcon"));
            echartsParams.put("legendColor", ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") : "#000000");
            echartsParams.put("legendFontSize", ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") : "18");
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));
            //grid
            echartsParams.put("xPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop")) ? echartsMaps.get("xPaddingTop") : "0");
            echartsParams.put("xPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight")) ? echartsMaps.get("xPaddingRight") : "0");
            echartsParams.put("xPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom")) ? echartsMaps.get("xPaddingBottom") : "0");
            echartsParams.put("xPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft")) ? echartsMaps.get("xPaddingLeft") : "0");
            echartsParams.put("yBarPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingTop")) ? echartsMaps.get("yBarPaddingTop") : "0");
            echartsParams.put("yBarPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingRight")) ? echartsMaps.get("yBarPaddingRight") : "0");
            echartsParams.put("yBarPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingBottom")) ? echartsMaps.get("yBarPaddingBottom") : "0");
            echartsParams.put("yBarPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingLeft")) ? echartsMaps.get("yBarPaddingLeft") : "0");
            echartsParams.put("yLinePaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingTop")) ? echartsMaps.get("yLinePaddingTop") : "0");
            echartsParams.put("yLinePaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingRight")) ? echartsMaps.get("yLinePaddingRight") : "0");
            echartsParams.put("yLinePaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingBottom")) ? echartsMaps.get("yLinePaddingBottom") : "0");
            echartsParams.put("yLinePaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingLeft")) ? echartsMaps.get("yLinePaddingLeft") : "0");
            //series
            echartsParams.put("seriesLineWidth", ToolUtil.isNotEmpty(echartsMaps.get("seriesLineWidth")) ? echartsMaps.get("seriesLineWidth") : "1");
            echartsParams.put("smooth", echartsMaps.get("smooth"));
            echartsParams.put("barSeriesName", echartsMaps.get("barSeriesName"));
            echartsParams.put("lineSeriesName", echartsMaps.get("lineSeriesName"));
            echartsParams.put("lineMin", echartsMaps.get("lineMin"));
            echartsParams.put("lineMax", echartsMaps.get("lineMax"));
            echartsParams.put("barMin", echartsMaps.get("barMin"));
            echartsParams.put("barMax", echartsMaps.get("barMax"));
            // Serializing the datas object to JSON and parsing it back turns it into the typed
            // DataSAnalysis model. This gives typed access to its data model, fields and
            // conditions.
            DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()),
                    DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            // The query-related keys below are filled only when a data model is bound. Without
            // one, the templates get no importName, importMethod or column keys.
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                //调用接口
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                String legendField = "";
                String typeField = "";
                // Every field in every group is checked. Its role is chosen by the last element of
                // its data item path. A later field with the same role overwrites an earlier one.
                // For example, a path ending in "label" with field name "month" sets labelField to
                // "month".
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath) && "legend".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                legendField = dataSFieldAnalysis.getFieldName();
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath) && "type".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                typeField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
                // A query is wired only when both label and value fields were found. The legend
                // and type fields are optional and stay "" if no path ends in "legend" or "type".
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // The called operation starts as "hussarQuery". The select condition name and
                    // then the sort condition name are appended. A select condition "A" and a sort
                    // condition "B" give "hussarQueryAB".
                    String operationName = "hussarQuery";
                    String dataShow = lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    //通过数据模型获取接口
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }
                    //查询条件
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        // queryAttr and queryCheck are added only for a non-empty condition list.
                        // queryCheck uses apiFileName, so it must run after the file lookup above.
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            //消费vue代码的传入参数
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    // 选择条件
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis)
                            ? dataSConditionAnalysis.getSelectCondition() : null;
                    // An empty or null select condition leaves the operation name unchanged.
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName += querySelectionName;
                    }
                    //排序
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    // The sort condition name is appended after any select condition name, so the
                    // order of these two blocks defines the final operation name.
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName += sortConditionName;
                        }
                    }
                    // The import is registered in ctx only when an import path was found. This
                    // matches the lookup above.
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    // These keys link the generated code to the API: which file to import, which
                    // operation to call, and which fields supply the x axis, series, legend and
                    // type.
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    echartsParams.put("xAxisCols", labelField);
                    echartsParams.put("seriesCols", valueField);
                    echartsParams.put("legendCols", legendField);
                    echartsParams.put("typeCols", typeField);
                }
            }

            // Every watcher below is registered with this one-element parameter list containing
            // "n".
            List<String> args = new ArrayList<String>();
            args.add("n");
            // The computed value is named after the instance key plus "EchartsData". The watcher
            // registered on that same name below reacts to it.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData",
                    RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_computed.ftl",
                    echartsParams));
            // The same watch template is rendered with the same parameters for each of the eight
            // watched names. Every watcher therefore gets an identical body, and each render is
            // repeated rather than reused.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            // OptionData is the last of the eight watched names. The other seven are the four
            // borders, EchartsData, Height and Width.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData",
                    args, RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_watch.ftl",
                            echartsParams));
            // The success template is rendered into a method named after the instance key plus
            // "OptionItem". The mounted line below calls this method.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem",
                    RenderUtil.renderTemplate("/template/elementui/element/lineBarEcharts/line_bar_echarts_success.ftl",
                    echartsParams));
            // This call is added to mounted code only when props exist. renderMounted has already
            // run, so any resize code was added to ctx before this call.
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem" + "();");

        }
    }
}
