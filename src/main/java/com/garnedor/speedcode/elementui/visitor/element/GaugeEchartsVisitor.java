/*
 * Generates the code for an ECharts gauge component by feeding one shared Ctx with attributes,
 * mounted hooks, computed values, watchers, methods and data entries. visit registers the gauge
 * template and then calls the four render steps in a fixed order. renderMethod does most of the
 * work. It merges props with defaults into one parameter map. When the component's data model
 * binds one field ending in "label" and one ending in "value", it adds a query import and a method
 * name to that map. The same map then feeds the computed, watch, method and success templates.
 * renderData declares the reactive border, size and data entries that those watchers observe.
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

public class GaugeEchartsVisitor implements VoidVisitor {

    /**
     * Taken from the Spring context when the visitor is built. renderMethod uses it to turn a data
     * model id into the API file name and import path.
     */
    private FileMappingService fileMappingService;

    public GaugeEchartsVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    };

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // The template is registered before any render step runs, so each attribute and render
        // value added later belongs to this template.
        lcdpComponent.registerTemplatePath("/template/elementui/element/gaugeEcharts/gauge_echarts.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * Names the chart's ref after the instance key, so key "gauge1" gets "gauge1Ref".
     * DealFormDataVisitor then adds whatever hidden-state handling it provides.
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染mounted，绑定处理图表自适应事件
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException 
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The resize template receives only the instance key. It is added to mounted only when the
        // component fills vertically or horizontally, so fixed-size gauges get no resize binding.
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", params));
        }
    }

    /**
     * 渲染data
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // height and width are Integer objects concatenated into text, so a missing size is
        // written as "null" rather than failing.
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();

        // A border data entry exists only when that style is set with "px". It keeps the text
        // before the first "px", so "2px" becomes 2.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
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
        // Height, width and a null-initialised Data entry are always declared. The four border
        // entries exist only when the matching style passed the checks above.
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 渲染method
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // Collects every value the gauge templates read. Keys left out of the map are simply
        // absent when the templates render.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        echartsParams.put("strategy", ctx.getStrategy());
        // Resolves the expression behind the component's "data" path under the _OPTION_DATA
        // suffix. The object with empty valueData and nameData is the fallback passed when nothing
        // is bound.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(),
                Collections.singletonList("data"), "{\n" +
                        "valueData: '',\n" +
                        "nameData: '',\n" +
                        "}");
        // The resolved expression is stored with the _SELF prefix added in front.
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // isQuoteOrGetValue is set, as the string "true", only when the "data" path has a value
        // status other than NONE. Otherwise the key stays absent.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }

        // Everything from here to the end of the method runs only when props are non-empty. With
        // empty props, no computed value, watcher, OptionItem method or mounted call is produced.
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        if(ToolUtil.isNotEmpty(echartsMaps)){
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Blank props fall back to fixed defaults: title colour "#000", font sizes "18",
            // alignment "center", rows "10", min "0", max "100", gauge value "50" and detail
            // colour "#348FE0". Props with no default pass through as they are, including null.
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            echartsParams.put("fontFamily",echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle",echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight",echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign",ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "center");
            echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") : "10");
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize", ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize")) ? echartsMaps.get("toolFontSize") : "18");
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
            echartsParams.put("pointerName", ToolUtil.isNotEmpty(echartsMaps.get("pointerName")) ? echartsMaps.get("pointerName") : "");
            echartsParams.put("max", ToolUtil.isNotEmpty(echartsMaps.get("max")) ? echartsMaps.get("max") : "100");
            echartsParams.put("min", ToolUtil.isNotEmpty(echartsMaps.get("min")) ? echartsMaps.get("min") : "0");
            echartsParams.put("unit", ToolUtil.isNotEmpty(echartsMaps.get("unit")) ? echartsMaps.get("unit") : "");
            // lineColor is turned into its string form when present. Unlike its neighbours, a
            // blank but non-null value is kept rather than replaced.
            echartsParams.put("lineColor", echartsMaps.get("lineColor") != null ? echartsMaps.get("lineColor").toString() : null);
            echartsParams.put("gaugeName", ToolUtil.isNotEmpty(echartsMaps.get("gaugeName")) ? echartsMaps.get("gaugeName") : "");
            echartsParams.put("gaugeValue", ToolUtil.isNotEmpty(echartsMaps.get("gaugeValue")) ? echartsMaps.get("gaugeValue") : "50");
            echartsParams.put("seriesName", echartsMaps.get("seriesName"));
            echartsParams.put("detailColor", ToolUtil.isNotEmpty(echartsMaps.get("detailColor")) ? echartsMaps.get("detailColor") : "#348FE0");

            // Round-trips the raw datas through JSON text so fastjson can bind it onto the typed
            // DataSAnalysis model.
            DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Scans every field of every group. The last field whose data item path ends
                    // in "label" becomes the label field, and likewise for "value". For example, a
                    // field at path [data, value] named "amount" sets valueField to "amount".
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldEntry : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldEntry.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                        }

                    }
                }
                // The query wiring is produced only when both a label field and a value field were
                // found. Otherwise the templates get no import, query method or series fields from
                // the data model.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    //dataApi
                    String operationName = "hussarQuery";
                    lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId  = dataSModelAnalysis.getDataModelId();
                    // The file name and import path are resolved only for a non-empty model id
                    // that DataModelUtil also resolves to a base. Otherwise both stay "", no
                    // import is added, and importName is rendered as "".
                    if(ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                            apiFileName = fileMappingService.getFileName(dataModelId);
                            apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }

                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        // 渲染查询条件
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // Query attributes and checks are added only for a non-empty condition
                            // list. The check is built against apiFileName, which may still be "".
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }

                    }
                    // 渲染查询接口名称
                    String querySelectionName = dataSConditionAnalysis != null ? dataSConditionAnalysis.getSelectCondition() : null;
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
                    
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    // This overwrites the seriesName prop stored earlier with the bound label
                    // field name.
                    echartsParams.put("seriesName", labelField);
                    echartsParams.put("seriesValue", valueField);
                }
            }
            // Each watcher handler declares a single parameter named "n".
            List<String> args = new ArrayList<>();
            args.add("n");

            // The computed value is rendered from the finished parameter map, so every default and
            // every data model value above is already in place.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_computed.ftl", echartsParams));
            // The same watch template is rendered for the computed data, the four borders, height,
            // width and option data. A change to any of them runs the same handler body.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));

            // The OptionItem method comes from the success template. The mounted call that follows
            // runs it once when the component mounts.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/elementui/element/gaugeEcharts/gauge_echarts_success.ftl", echartsParams));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }

    }

}
