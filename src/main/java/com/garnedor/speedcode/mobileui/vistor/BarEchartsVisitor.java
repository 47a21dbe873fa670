/*
 * Generates the page code for the mobile bar-chart component into a shared Ctx. visit registers
 * the bar template and adds a ref. renderData then adds height, width, border and initial data
 * entries. After that, renderMethod builds one parameter map from props and the data-model binding
 * and renders it into a computed property, watches, a method and a mounted call. The border
 * watches use the area-chart watch template, and the EchartsData, Height and Width watches use the
 * bar one. With empty props, no computed property, watch, method or mounted call is added.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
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

/**
 * ClassName:BarEchartsVisitor
 * Description:柱状图渲染逻辑类
 *
 */
public class BarEchartsVisitor implements VoidVisitor {

    /**
     * The FileMappingService bean is fetched from Spring when the visitor is built, and is used
     * only to find the API file name and mobile import path for the bound data model.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws LcdpException, IOException {
        // Here renderData runs before renderMethod, unlike in the area visitor, so the height,
        // width, border and data entries are in Ctx before the watches on those names are added.
        component.registerTemplatePath("/template/mobileui/vant/barEcharts/bar_echarts.ftl");
        renderAttrs(component, ctx);
        renderData(component, ctx);
        renderMethod(component, ctx);
    }

    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // The ref is the instance key plus "Ref", e.g. "bar1" gives "bar1Ref".
        component.addAttr("ref", component.getInstanceKey()+"Ref");
    }

    private void renderData(LcdpComponent component, Ctx ctx) throws LcdpException{
        String instanceKey = component.getInstanceKey();
        // Height and width are read once here and later written without any check.
        Integer height = component.getHeight();
        Integer width = component.getWidth();
        // Only the text before "px" in a border style is emitted as a bare number, e.g. "2px"
        // gives "bar1BorderTop: 2". A border style that is missing, empty or without "px"
        // adds no data entry.
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(component.getStyles().get("borderTop"));
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(component.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom: " + borderBottom.substring(0, borderBottom.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderLeft"))) {
            String borderLeft = String.valueOf(component.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft: " + borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderRight"))) {
            String borderRight = String.valueOf(component.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight: " + borderRight.substring(0, borderRight.indexOf("px")));
            }
        }
        // These entries are added even when null: concatenation writes "bar1Height: null" for a
        // missing height, and "bar1Height: 240" for 240.
        ctx.addData(instanceKey+ "Height: "+height);
        ctx.addData(instanceKey+ "Width: "+width);
        // The chart data entry always starts as null, whatever the styles hold.
        ctx.addData(instanceKey+ "Data: null");
    }

    private void renderMethod(LcdpComponent component, Ctx ctx) throws LcdpException, IOException{
        // echartsParams is the single model shared by every template rendered below, so one key
        // set here reaches the computed, watch and success templates alike.
        Map<String,Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey",component.getInstanceKey());
        // This default literal, unlike the area chart's, also has an empty brokenColor array, and
        // it puts newlines between its fields. It is passed with the option-data suffix for the
        // "data" item, and the self prefix is put in front of the returned expression to form
        // optionData.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\nxAxisData: [],\nyAxisData: [],\nbrokenColor: [],\nlegendData: [],\n}");
        echartsParams.put("optionData", CodePrefix._SELF.getType()+optionData);
        // 判断当前组件是否被引用
        boolean isQuoteOrGetValue = !ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(component, ctx, Collections.singletonList("data")));
        // Any status other than NONE counts; for NONE the isQuoteOrGetValue key is left out rather
        // than set to "false".
        if(isQuoteOrGetValue){
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        Map<String, Object> echartsMaps = component.getProps();
        // With empty props nothing below runs, so no computed property, watch, method or mounted
        // call is added for this chart.
        if(ToolUtil.isNotEmpty(echartsMaps)) {
            // 1.以下获取标题数据属性值 :标题文本、文本颜色、字体大小、字体格式、字体风格、字体粗细、标题位置
            echartsParams.put("titleText",echartsMaps.get("title"));
            // Keys with a ternary fall back to a fixed string when the prop is null or empty, e.g.
            // a missing titleFontSize gives "18"; plain keys are copied as they are and may be
            // null.
            echartsParams.put("titleColor",ToolUtil.isNotEmpty(echartsMaps.get("titleColor"))
                    ?echartsMaps.get("titleColor"):"#000");
            echartsParams.put("titleFontSize",ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize"))
                    ? echartsMaps.get("titleFontSize"):"18");
            echartsParams.put("fontFamily",echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle",echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight",echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign",ToolUtil.isNotEmpty(echartsMaps.get("titleAlign"))
                    ? echartsMaps.get("titleAlign"):"left");
            echartsParams.put("numberOfRow",ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow"))
                    ? echartsMaps.get("numberOfRow"):"10");
            //2. 以下获取变量属性值 : x轴名称、y轴名称、名称位置("起点，中点，终点")、变量颜色、变量大小、变量字体、变量字粗、变量样式
            echartsParams.put("xAxisName",echartsMaps.get("xAxisName"));
            echartsParams.put("yAxisName",echartsMaps.get("yAxisName"));
            echartsParams.put("nameLocation",ToolUtil.isNotEmpty(echartsMaps.get("nameLocation"))
                    ? echartsMaps.get("nameLocation"):"end");
            // The axis text default here is "#909399", and the axis line default below is
            // "#EBEEF5", where the area chart uses "#000" for both.
            echartsParams.put("xyColor",ToolUtil.isNotEmpty(echartsMaps.get("xyColor"))
                    ? echartsMaps.get("xyColor"): "#909399");
            echartsParams.put("xyFontSize",ToolUtil.isNotEmpty(echartsMaps.get("xyFontSize"))
                    ? echartsMaps.get("xyFontSize"):"14");
            echartsParams.put("xyFontFamily",echartsMaps.get("xyFontFamily"));
            echartsParams.put("xyFontWeight",echartsMaps.get("xyFontWeight"));
            echartsParams.put("xyFontStyle",echartsMaps.get("xyFontStyle"));
            //3.以下获取坐标轴相关属性值：坐标轴线条颜色、坐标轴线条宽度、x轴Gap、y轴Gap
            echartsParams.put("lineColor",ToolUtil.isNotEmpty(echartsMaps.get("lineColor"))
                    ? echartsMaps.get("lineColor"):"#EBEEF5");
            echartsParams.put("lineWidth",ToolUtil.isNotEmpty(echartsMaps.get("lineWidth"))
                    ? echartsMaps.get("lineWidth"):"1");
            echartsParams.put("xNameGap",ToolUtil.isNotEmpty(echartsMaps.get("xNameGap"))
                    ? echartsMaps.get("xNameGap"):"10");
            echartsParams.put("yNameGap",ToolUtil.isNotEmpty(echartsMaps.get("yNameGap"))
                    ? echartsMaps.get("yNameGap"):"10");
            //4.以下获取tooltip相关属性值：背景色、字体颜色、字体大小、字体格式、字体风格、字体粗细
            echartsParams.put("tooltipBgColor",echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor",echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize",ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize"))
                    ? echartsMaps.get("toolFontSize"):"18");
            echartsParams.put("toolFontFamily",echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight",echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle",echartsMaps.get("toolFontStyle"));
            //6.以下获取柱状图相关：是否显示、是否平滑
            echartsParams.put("isShowFlag",echartsMaps.get("isShowFlag"));
            // isShowFlag and smooth have no default and are passed as null when unset.
            echartsParams.put("smooth",echartsMaps.get("smooth"));
            //7.以下获取图例相关属性值:
            echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation"))
                    ? echartsMaps.get("legendLocation"):"right");
            echartsParams.put("legendColor",ToolUtil.isNotEmpty(echartsMaps.get("legendColor"))
                    ?echartsMaps.get("legendColor"):"#000000");
            echartsParams.put("legendFontSize",ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize"))
                    ? echartsMaps.get("legendFontSize"):"18");
            echartsParams.put("legendFontFamily",echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight",echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle",echartsMaps.get("legendFontStyle"));
            //8.以下获取echarts画布的内边距值：XTop、XRight、XBottom、XLeft、YTop、YRight、YBottom、YLeft
            echartsParams.put("xPaddingTop",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop"))
                    ?echartsMaps.get("xPaddingTop"):"0");
            echartsParams.put("xPaddingRight",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight"))
                    ? echartsMaps.get("xPaddingRight"):"0");
            echartsParams.put("xPaddingBottom",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom"))
                    ?echartsMaps.get("xPaddingBottom"):"0");
            echartsParams.put("xPaddingLeft",ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft"))
                    ?echartsMaps.get("xPaddingLeft"):"0");
            echartsParams.put("yPaddingTop",ToolUtil.isNotEmpty(echartsMaps.get("yPaddingTop"))
                    ?echartsMaps.get("yPaddingTop"):"0");
            echartsParams.put("yPaddingRight",ToolUtil.isNotEmpty(echartsMaps.get("yPaddingRight"))
                    ?echartsMaps.get("yPaddingRight"):"0");
            echartsParams.put("yPaddingBottom",ToolUtil.isNotEmpty(echartsMaps.get("yPaddingBottom"))
                    ?echartsMaps.get("yPaddingBottom"):"0");
            echartsParams.put("yPaddingLeft",ToolUtil.isNotEmpty(echartsMaps.get("yPaddingLeft"))
                    ?echartsMaps.get("yPaddingLeft"):"0");
            // The datas object is serialised to JSON and parsed back as DataSAnalysis, so it can
            // be read through the typed analysis classes.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(component.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            // Without a data model, the query, import and column keys are never put, and the
            // templates see the map without them.
            if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                String legendField = "";
                if(ToolUtil.isNotEmpty(dataSFieldAnalysisMap)){
                    // Fields are matched on the last element of dataItemPath, and a later field
                    // ending in the same word overwrites an earlier one, e.g. paths
                    // ["data","value"] then ["x","value"] leave the second field's name in
                    // valueField.
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            if(ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))){
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            if(ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))){
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                            if(ToolUtil.isNotEmpty(dataItemPath) && "legend".equals(dataItemPath.get(dataItemPath.size() - 1))){
                                legendField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
                // Label and value fields must both be found; legendCols may stay the empty string.
                if(ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)){
                    // The API method name is "hussarQuery" plus the select-condition name and then
                    // the sort-condition name, each appended only when non-empty; with neither set
                    // it stays "hussarQuery".
                    String operationName = "hussarQuery";
                    String apiFileName ="";
                    String apiFilePath ="";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // Without a resolvable data model base, apiFileName and apiFilePath stay "",
                    // so no import is added and importName is put as "".
                    if(ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))){
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }
                    if(ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if(ToolUtil.isNotEmpty(conditionList)){
                            // The query keys need a non-empty condition list; queryCheck is built
                            // from the possibly empty apiFileName.
                            echartsParams.put("queryAttr",QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            echartsParams.put("queryCheck",QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }                    }
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    if(ToolUtil.isNotEmpty(querySelectionName)){
                        operationName += querySelectionName;
                    }
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if(ToolUtil.isNotEmpty(dataSortConditionAnalysis)){
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if(ToolUtil.isNotEmpty(sortConditionName)){
                            operationName += sortConditionName;
                        }
                    }
                    // The import is added to Ctx only for a non-empty path.
                    if(ToolUtil.isNotEmpty(apiFilePath)){
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    echartsParams.put("xAxisCols",labelField);
                    echartsParams.put("seriesCols",valueField);
                    echartsParams.put("legendCols",legendField);
                }
            }
            // One argument list ["n"] is shared by all seven watches below.
            List<String> args = new ArrayList<>();
            args.add("n");
            // watch 监听
            ctx.addComputed(component.getInstanceKey()+"EchartsData",RenderUtil.renderTemplate("/template/mobileui/vant/barEcharts/bar_echarts_computed.ftl",echartsParams));
            // The four border watches render the area-chart watch template, while the EchartsData,
            // Height and Width watches render the bar one; no OptionData watch is added here.
            ctx.addWatch(component.getInstanceKey()+ "BorderBottom",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl",echartsParams));
            ctx.addWatch(component.getInstanceKey()+ "BorderRight",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl",echartsParams));
            ctx.addWatch(component.getInstanceKey()+ "BorderLeft",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl",echartsParams));
            ctx.addWatch(component.getInstanceKey()+ "BorderTop",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl",echartsParams));
            ctx.addWatch(component.getInstanceKey()+"EchartsData",args,RenderUtil.renderTemplate("/template/mobileui/vant/barEcharts/bar_echarts_watch.ftl",echartsParams));
            ctx.addWatch(component.getInstanceKey()+ "Height",args,RenderUtil.renderTemplate("/template/mobileui/vant/barEcharts/bar_echarts_watch.ftl",echartsParams));
            ctx.addWatch(component.getInstanceKey()+ "Width",args,RenderUtil.renderTemplate("/template/mobileui/vant/barEcharts/bar_echarts_watch.ftl",echartsParams));
            //method 方法
            ctx.addMethod(component.getInstanceKey()+"OptionItem",RenderUtil.renderTemplate("/template/mobileui/vant/barEcharts/bar_echarts_success.ftl",echartsParams));
            ctx.addMounted("this."+component.getInstanceKey()+"OptionItem();");
        }

    }
}
