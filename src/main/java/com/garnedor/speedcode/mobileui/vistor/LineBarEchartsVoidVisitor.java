/*
 * Generates a mobile combined line and bar chart component. It registers the component template,
 * adds a ref, and fills the page context with a computed chart-data property, eight watchers, an
 * option-building method and a mounted call to it. It also adds the size and border data fields
 * those watchers are named after. visit runs renderAttrs, then renderMethod, then renderData.
 * renderMethod collects title, axis, tooltip, legend, padding and series settings from the props
 * into one echartsParams map, applying string defaults. When a data model binds label and value
 * fields, it adds the query method name, the API import and the column names for the x axis,
 * series, legend and type.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineBarEchartsVoidVisitor implements VoidVisitor {

    /**
     * The FileMappingService bean is looked up from the Spring context when the visitor is
     * constructed. renderMethod uses it to resolve a data model's API file name and import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // The template is registered first, so every attribute, method and data entry below
        // belongs to it.
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/lineBarEcharts/line_bar_echarts.ftl");
        renderAttrs(lcdpComponent, ctx);
        // The watchers added by renderMethod and the data entries added by renderData are both
        // named from the instance key. With key "chart1", for example, both use "chart1Width".
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", for example "chart1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }

    /**
     * Adds the reactive fields that the generated watchers observe. A border field is only added
     * when that style is set in "px". Height and width are always added, and a null Integer is written as
     * the literal text "null".
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        // border widths are stored without the "px" unit
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))){
            // Only the text before the first "px" is kept. For example, "1px solid #000" yields
            // "1", while a value such as "thin" passes the emptiness check but adds no entry.
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey +"BorderTop" + ": " + borderTop.substring(0,borderTop.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))){
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey +"BorderBottom" + ": " + borderBottom.substring(0,borderBottom.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))){
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey +"BorderLeft" + ": " + borderLeft.substring(0,borderLeft.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))){
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey +"BorderRight" + ": " + borderRight.substring(0,borderRight.indexOf("px")));
            }
        }
        ctx.addData(instanceKey +"Height" + ": " + height);
        ctx.addData(instanceKey +"Width" + ": " + width);
        ctx.addData(instanceKey +"Data" + ": null");
    }

    /**
     * Renders the chart options, data query, watchers and init method of the component.
     *
     * @param lcdpComponent
     * @param ctx
     * @throws IOException
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One map is the model for every template rendered below, so query keys added later are
        // visible to the computed, watch and success templates.
        Map<String,Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // When nothing is bound to the "data" item, the default is an object literal with four
        // empty arrays: xAxisData, yAxisData, legendData and typeData. The resolved expression is
        // stored with the _SELF prefix in front of it.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" + "xAxisData: [],\n" + "yAxisData: [],\n" + "legendData: [],\n" + "typeData: [],\n" + "}");
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // The string "true" is put only for a value status other than NONE. Otherwise the key
        // stays absent.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // The computed property, the watchers, the OptionItem method and the mounted call are all
        // registered inside this block. A component with empty props gets none of them.
        if(ToolUtil.isNotEmpty(echartsMaps)){
            // title
            echartsParams.put("titleText",echartsMaps.get("title")) ;
            // Title defaults: colour "#000", font size "18", alignment "left" and numberOfRow
            // "10". The font family, style and weight have no defaults and pass through as read,
            // null included.
            echartsParams.put("titleColor",ToolUtil.isNotEmpty(echartsMaps.get("titleColor"))?echartsMaps.get("titleColor"):"#000" );
            echartsParams.put("titleFontSize",ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize"))?echartsMaps.get("titleFontSize"):"18") ;
            echartsParams.put("fontFamily",echartsMaps.get("fontFamily")) ;
            echartsParams.put("fontStyle",echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight",echartsMaps.get("fontWeight") );
            echartsParams.put("titleAlign",ToolUtil.isNotEmpty(echartsMaps.get("titleAlign"))?echartsMaps.get("titleAlign"):"left") ;
            echartsParams.put("numberOfRow",ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow"))?echartsMaps.get("numberOfRow"):"10") ;
            // X and Y axes
            echartsParams.put("xAxisName",echartsMaps.get("xAxisName")) ;
            echartsParams.put("yBarAxisName",echartsMaps.get("yBarAxisName")) ;
            echartsParams.put("yLineAxisName",echartsMaps.get("yLineAxisName")) ;
            // Axis defaults: nameLocation "end", xyColor and lineColor "#000", xyFontSize "14",
            // lineWidth "1", empty units, an x name gap of "35" and a y name gap of "10".
            echartsParams.put("nameLocation",ToolUtil.isNotEmpty(echartsMaps.get("nameLocation"))?echartsMaps.get("nameLocation"):"end") ;
            echartsParams.put("xyColor",ToolUtil.isNotEmpty(echartsMaps.get("xyColor"))?echartsMaps.get("xyColor"):"#000") ;
            echartsParams.put("xyFontSize",ToolUtil.isNotEmpty(echartsMaps.get("xyFontSize"))?echartsMaps.get("xyFontSize"):"14") ;
            echartsParams.put("xyFontFamily",echartsMaps.get("xyFontFamily")) ;
            echartsParams.put("xyFontWeight",echartsMaps.get("xyFontWeight")) ;
            echartsParams.put("xyFontStyle",echartsMaps.get("xyFontStyle")) ;
            echartsParams.put("lineColor",ToolUtil.isNotEmpty(echartsMaps.get("lineColor"))?echartsMaps.get("lineColor"):"#000") ;
            echartsParams.put("lineWidth",ToolUtil.isNotEmpty(echartsMaps.get("lineWidth"))?echartsMaps.get("lineWidth"):"1") ;
            echartsParams.put("barUnit",ToolUtil.isNotEmpty(echartsMaps.get("barUnit"))?echartsMaps.get("barUnit"):"") ;
            echartsParams.put("lineUnit",ToolUtil.isNotEmpty(echartsMaps.get("lineUnit"))?echartsMaps.get("lineUnit"):"") ;
            echartsParams.put("xNameGap",ToolUtil.isNotEmpty(echartsMaps.get("xNameGap"))?echartsMaps.get("xNameGap"):"35") ;
            echartsParams.put("yNameGap",ToolUtil.isNotEmpty(echartsMaps.get("yNameGap"))?echartsMaps.get("yNameGap"):"10") ;
            // tooltip
            echartsParams.put("tooltipBgColor",echartsMaps.get("tooltipBgColor")) ;
            echartsParams.put("toolColor",echartsMaps.get("toolColor")) ;
            // Tooltip font size defaults to "18". The other tooltip settings pass through as read.
            echartsParams.put("toolFontSize",ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize"))?echartsMaps.get("toolFontSize"):"18") ;
            echartsParams.put("toolFontFamily",echartsMaps.get("toolFontFamily") );
            echartsParams.put("toolFontWeight",echartsMaps.get("toolFontWeight") );
            echartsParams.put("toolFontStyle",echartsMaps.get("toolFontStyle") );
            // legend
            echartsParams.put("isShowFlag",echartsMaps.get("isShowFlag")) ;
            echartsParams.put("legendLocation",ToolUtil.isNotEmpty(echartsMaps.get("legendLocation"))?echartsMaps.get("legendLocation"):"right") ;
            echartsParams.put("legendIcon",echartsMaps.get("legendIcon") );
            echartsParams.put("legendColor",ToolUtil.isNotEmpty(echartsMaps.get("legendColor"))?echartsMaps.get("legendColor"):"#000000") ;
            echartsParams.put("legendFontSize",ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize"))?echartsMaps.get("legendFontSize"):"18") ;
            echartsParams.put("legendFontFamily",echartsMaps.get("legendFontFamily") );
            echartsParams.put("legendFontWeight",echartsMaps.get("legendFontWeight") );
            echartsParams.put("legendFontStyle",echartsMaps.get("legendFontStyle") );
            // axis paddings
            echartsParams.put("xPaddingTop",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop"))?echartsMaps.get("xPaddingTop"):"0") ;
            echartsParams.put("xPaddingRight",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight"))?echartsMaps.get("xPaddingRight"):"0") ;
            echartsParams.put("xPaddingBottom",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom"))?echartsMaps.get("xPaddingBottom"):"0") ;
            echartsParams.put("xPaddingLeft",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft"))?echartsMaps.get("xPaddingLeft"):"0") ;
            echartsParams.put("yBarPaddingTop",ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingTop"))?echartsMaps.get("yBarPaddingTop"):"0") ;
            echartsParams.put("yBarPaddingRight",ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingRight"))?echartsMaps.get("yBarPaddingRight"):"0") ;
            echartsParams.put("yBarPaddingBottom",ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingBottom"))?echartsMaps.get("yBarPaddingBottom"):"0") ;
            echartsParams.put("yBarPaddingLeft",ToolUtil.isNotEmpty(echartsMaps.get("yBarPaddingLeft"))?echartsMaps.get("yBarPaddingLeft"):"0") ;
            echartsParams.put("yLinePaddingTop",ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingTop"))?echartsMaps.get("yLinePaddingTop"):"0") ;
            echartsParams.put("yLinePaddingRight",ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingRight"))?echartsMaps.get("yLinePaddingRight"):"0") ;
            echartsParams.put("yLinePaddingBottom",ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingBottom"))?echartsMaps.get("yLinePaddingBottom"):"0") ;
            echartsParams.put("yLinePaddingLeft",ToolUtil.isNotEmpty(echartsMaps.get("yLinePaddingLeft"))?echartsMaps.get("yLinePaddingLeft"):"0") ;
            // series
            echartsParams.put("seriesLineWidth",ToolUtil.isNotEmpty(echartsMaps.get("seriesLineWidth"))?echartsMaps.get("seriesLineWidth"):"1") ;
            echartsParams.put("smooth",echartsMaps.get("smooth")) ;
            echartsParams.put("barSeriesName",echartsMaps.get("barSeriesName")) ;
            echartsParams.put("lineSeriesName",echartsMaps.get("lineSeriesName")) ;

            // The axis minimum and maximum values have no defaults, so they are put as null when
            // unset.
            echartsParams.put("lineMin",echartsMaps.get("lineMin")) ;
            echartsParams.put("lineMax",echartsMaps.get("lineMax")) ;
            echartsParams.put("barMin",echartsMaps.get("barMin")) ;
            echartsParams.put("barMax",echartsMaps.get("barMax")) ;

            // bound data source
            DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            // Without a data model, the keys importName, importMethod, queryAttr, queryCheck and
            // the four column keys are never put.
            if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                // fields bound to the label, value, legend and type data items
                String labelField = "";
                String valueField = "";
                String legendField = "";
                String typeField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Each field is matched by the last segment of its data item path. A path
                    // ending in "legend", for example, sets legendField to that field's name. When
                    // several fields match, the one visited last wins.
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

                // Only the label and value fields are required. legendCols and typeCols are put as
                // "" when no field ends in "legend" or "type".
                if(ToolUtil.isNotEmpty(labelField)&&ToolUtil.isNotEmpty(valueField)){
                    String operationName = "hussarQuery";
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The API file is resolved only when the model id is set and DataModelUtil
                    // returns a base for it. Otherwise apiFileName and apiFilePath stay "", so
                    // importName is "" and no import is added.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }
                    // query conditions
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        // queryAttr and queryCheck are added only for a non-empty condition list.
                        // queryCheck is given apiFileName, which may be "".
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList,ctx));
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList,apiFileName).toString());
                        }
                    }
                    // selected query condition is appended to the method name
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName = operationName + querySelectionName;
                    }

                    // sort condition is appended to the method name
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    // The sort condition is appended after the select condition. For example,
                    // select "ByType" and sort "Asc" give "hussarQueryByTypeAsc".
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName = operationName + sortConditionName;
                        }
                    }
                    // The import is registered only when a path was resolved. importName is still
                    // put when it is "".
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    // x axis field
                    echartsParams.put("xAxisCols", labelField);
                    // series value field
                    echartsParams.put("seriesCols", valueField);
                    echartsParams.put("legendCols", legendField);
                    echartsParams.put("typeCols", typeField);
                }
            }
            // Every watcher shares this argument list, whose one parameter is named n.
            List<String> args = new ArrayList<>();
            args.add("n");
            // The computed "<key>EchartsData" is rendered from the computed template with the full
            // parameter map.
            ctx.addComputed(lcdpComponent.getInstanceKey()+"EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_computed.ftl",echartsParams));
            // redraw the chart when size, borders or data change
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderBottom", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderRight", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderLeft", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderTop", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"EchartsData", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"Height", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"Width", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"OptionData", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_watch.ftl", echartsParams));

            // The success template becomes the "<key>OptionItem" method. The mounted hook calls it
            // once, for example "this.chart1OptionItem();".
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/mobileui/vant/lineBarEcharts/line_bar_echarts_success.ftl", echartsParams));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
