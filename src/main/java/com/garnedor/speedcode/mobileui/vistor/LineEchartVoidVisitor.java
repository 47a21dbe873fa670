/*
 * Generates the mobile line-chart component: visit registers the main template, adds a ref
 * attribute, then pushes script fragments into the shared Ctx through renderMethod and renderData.
 * renderMethod fills one parameter map from the component props, with defaults, and from the bound
 * data model's label, value and legend fields, query conditions and sort condition. It then
 * renders the same watch template for eight reactive keys, plus a computed, an OptionItem method
 * and a mounted call. renderData adds data entries for border widths, width, height and Data; the
 * width, height and border names match the watch keys built in renderMethod.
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
 * Apart from the file mapping service, the visitor keeps no state between visits; everything it
 * produces is written into the component or the Ctx passed in.
 */
public class LineEchartVoidVisitor implements VoidVisitor {
    /**
     * Used only in renderMethod to turn a data model id into an API file name and a mobile import
     * path.
     */
    private FileMappingService fileMappingService;
    public LineEchartVoidVisitor() {
        // The service is fetched once, when the visitor is built, and reused for every visit.
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Only the main template is registered on the component; the watch, computed and success
        // templates in the same directory are rendered into Ctx fragments by renderMethod.
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/lineEchart/line_echart.ftl");
        this.renderAttrs(lcdpComponent, ctx);
        // Template rendering can throw IOException, which leaves visit through its throws clause
        // before renderData runs.
        this.renderMethod(lcdpComponent, ctx);
        this.renderData(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", so an instance key "line1" gives the attribute
        // ref="line1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String instanceKey = lcdpComponent.getInstanceKey();
        // Width and height are concatenated as they are, so a null height emits "line1Height:
        // null" for an instance key "line1".
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        // If the style is missing or empty, no BorderTop data entry is added at all.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // Border styles in "px" are emitted without the unit: "2px" emits "<key>BorderTop: 2".
            // A value with no "px" is treated as if the border style were absent.
            if (borderTop.contains("px")) {
                // The cut is at the first "px", so "1px solid #ccc" emits "<key>BorderTop: 1".
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }

        // Same rule as the top border: only a non-empty value containing "px" produces an entry,
        // and the part before the first "px" is kept.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom: " + borderBottom.substring(0, borderBottom.indexOf("px")));
            }
        }

        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))) {
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft: " + borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }

        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))) {
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight: " + borderRight.substring(0, borderRight.indexOf("px")));
            }
        }

        // Each data entry is a "name: value" string; these three are added whether or not any
        // border entry was.
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Height: " + height);
        // Data starts as a literal null in the generated data.
        ctx.addData(instanceKey + "Data: null");
    }



    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One parameter map feeds every template render below, so a key put here is visible to the
        // watch, computed and success templates alike.
        Map<String, Object> echartsParams = new HashMap();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // The option data is resolved for the "data" path under the _OPTION_DATA suffix, with a
        // default literal holding empty xAxisData, yAxisData and legendData arrays.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\nxAxisData: [],\nyAxisData: [],\nlegendData: [],\n}");
        // The stored value is the returned name with the _SELF prefix put in front.
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        List<String> valuePath = Collections.singletonList("data");
        // isQuoteOrGetValue is set to "true" for any value status other than NONE; for NONE the
        // key is left out of the map rather than set to false.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, valuePath))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }

        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // Everything else, including all watchers, the computed, the method and the mounted hook,
        // is registered only when the props map is non-empty; an empty props map leaves just the
        // option data and the isQuoteOrGetValue flag in a map that is never rendered.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Props with a fallback are replaced when missing or empty, so a missing titleColor
            // becomes "#000" and a missing titleFontSize "18"; props without a fallback, such as
            // title or fontFamily, go in as they are, possibly null.
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "left");
            // A missing numberOfRow becomes "10"; all fallbacks are strings, while a supplied prop
            // keeps its own type.
            echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") : "10");
            echartsParams.put("xAxisName", echartsMaps.get("xAxisName"));
            echartsParams.put("yAxisName", echartsMaps.get("yAxisName"));
            echartsParams.put("nameLocation", ToolUtil.isNotEmpty(echartsMaps.get("nameLocation")) ? echartsMaps.get("nameLocation") : "end");
            echartsParams.put("xyColor", ToolUtil.isNotEmpty(echartsMaps.get("xyColor")) ? echartsMaps.get("xyColor") : "#000");
            echartsParams.put("xyFontSize", ToolUtil.isNotEmpty(echartsMaps.get("xyFontSize")) ? echartsMaps.get("xyFontSize") : "14");
            echartsParams.put("xyFontFamily", echartsMaps.get("xyFontFamily"));
            echartsParams.put("xyFontWeight", echartsMaps.get("xyFontWeight"));
            echartsParams.put("xyFontStyle", echartsMaps.get("xyFontStyle"));
            echartsParams.put("lineColor", ToolUtil.isNotEmpty(echartsMaps.get("lineColor")) ? echartsMaps.get("lineColor") : "#000");
            echartsParams.put("lineWidth", ToolUtil.isNotEmpty(echartsMaps.get("lineWidth")) ? echartsMaps.get("lineWidth") : "1");
            echartsParams.put("xNameGap", ToolUtil.isNotEmpty(echartsMaps.get("xNameGap")) ? echartsMaps.get("xNameGap") : "10");
            echartsParams.put("yNameGap", ToolUtil.isNotEmpty(echartsMaps.get("yNameGap")) ? echartsMaps.get("yNameGap") : "10");
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize", ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize")) ? echartsMaps.get("toolFontSize") : "18");
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
            echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
            echartsParams.put("smooth", echartsMaps.get("smooth"));
            // Legend fallbacks: location "right", colour "#000000" and font size "18".
            echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") : "right");
            echartsParams.put("legendColor", ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") : "#000000");
            echartsParams.put("legendFontSize", ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") : "18");
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));
            // All eight x and y padding values fall back to "0" independently of each other.
            echartsParams.put("xPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop")) ? echartsMaps.get("xPaddingTop") : "0");
            echartsParams.put("xPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight")) ? echartsMaps.get("xPaddingRight") : "0");
            echartsParams.put("xPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom")) ? echartsMaps.get("xPaddingBottom") : "0");
            echartsParams.put("xPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft")) ? echartsMaps.get("xPaddingLeft") : "0");
            echartsParams.put("yPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingTop")) ? echartsMaps.get("yPaddingTop") : "0");
            echartsParams.put("yPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingRight")) ? echartsMaps.get("yPaddingRight") : "0");
            echartsParams.put("yPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingBottom")) ? echartsMaps.get("yPaddingBottom") : "0");
            echartsParams.put("yPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingLeft")) ? echartsMaps.get("yPaddingLeft") : "0");
            // Series marker fallbacks are the "emptyCircle" icon at size "4", with a series line
            // width of "1".
            echartsParams.put("symbolIcon", ToolUtil.isNotEmpty(echartsMaps.get("symbolIcon")) ? echartsMaps.get("symbolIcon") : "emptyCircle");
            echartsParams.put("symbolSize", ToolUtil.isNotEmpty(echartsMaps.get("symbolSize")) ? echartsMaps.get("symbolSize") : "4");
            echartsParams.put("seriesLineWidth", ToolUtil.isNotEmpty(echartsMaps.get("seriesLineWidth")) ? echartsMaps.get("seriesLineWidth") : "1");
            // The untyped datas object is written to a JSON string and parsed back, which maps it
            // onto the DataSAnalysis classes.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            // Without a data model, none of the query keys (importName, importMethod, xAxisCols,
            // seriesCols, legendCols, queryAttr, queryCheck) are put in the map.
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                // An empty string means the field was not found; the checks below rely on this.
                String labelField = "";
                String valueField = "";
                String legendField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // pick the bound field names by the last segment of their data item path
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();

                        // A later match overwrites an earlier one, so with two fields whose path
                        // ends in "label" the one iterated last wins.
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            // The non-empty check comes first so that get(size - 1) is never
                            // called on an empty path.
                            if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                labelField = dataSFieldAnalysis.getFieldName();
                            }

                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                valueField = dataSFieldAnalysis.getFieldName();
                            }

                            if (ToolUtil.isNotEmpty(dataItemPath) && "legend".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                legendField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }

                // Query wiring needs both a label and a value field; the legend field is optional
                // and stays "" when absent, giving legendCols "".
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // The operation name is built by appending, so a select condition "ByName" and
                    // sort condition "Desc" give "hussarQueryByNameDesc"; with neither it stays
                    // "hussarQuery".
                    String operationName = "hussarQuery";
                    lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // Both names are resolved only when the id is set and a data model base is
                    // found for it; otherwise they stay "" and no import is added below.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = this.fileMappingService.getFileName(dataModelId);
                        apiFilePath = this.fileMappingService.getMobileImportPath(dataModelId);
                    }

                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // queryAttr and queryCheck are set only for a non-empty condition
                            // list; queryCheck is built with the API file name, which may still be
                            // "".
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }

                    // Null when there is no condition object, which the following emptiness check
                    // skips.
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName = operationName + querySelectionName;
                    }

                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName = operationName + sortConditionName;
                        }
                    }

                    // The import is added to the Ctx only when a mobile import path was resolved,
                    // yet importName is put in the map either way.
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }

                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    echartsParams.put("xAxisCols", labelField);
                    echartsParams.put("seriesCols", valueField);
                    echartsParams.put("legendCols", legendField);
                }
            }

            // Every watch handler below is given the single argument name "n".
            List<String> args = new ArrayList();
            args.add("n");
            // The watch template is rendered once per key with the same parameters, so all eight
            // watchers get identical bodies; the six width, height and border keys match the data
            // names from renderData, the other two are OptionData and EchartsData.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_watch.ftl", echartsParams));
            // EchartsData is both a computed value, from the computed template, and one of the
            // watched keys above.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_computed.ftl", echartsParams));
            // The method is named from the instance key plus "OptionItem"; the mounted hook below
            // calls it by that same name, e.g. "this.line1OptionItem();", so the two must stay in
            // step.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/mobileui/vant/lineEchart/line_echart_success.ftl", echartsParams));
            // The call is added as a raw statement, so the method runs once when the generated
            // component is mounted.
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
