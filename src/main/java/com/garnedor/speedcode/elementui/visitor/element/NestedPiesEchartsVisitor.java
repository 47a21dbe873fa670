/*
 * Generates the front-end code for a nested pie chart component by filling the component's own
 * attributes and adding data, computed, watch, method and mounted entries to the shared generation
 * context. visit registers the template and then runs four render steps. renderMethod builds a
 * single parameter map from the component's props, adding defaults where props are empty. If the
 * bound data model exposes both a label field and a value field, it also adds a query method name
 * and an import. That one map then feeds the computed, watch and method templates. Every generated
 * name is the instance key plus a fixed suffix, and the watch names in renderMethod must match the
 * data names that renderData writes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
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
 * <p>
 * 嵌套饼图图形 渲染类
 * </p>
 */
public class NestedPiesEchartsVisitor implements VoidVisitor {
    /**
     * Taken from the Spring container when the visitor is constructed. It is used only to turn a
     * data model id into the file name and import path of its API.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        lcdpComponent.registerTemplatePath("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // Uses the same naming scheme as every other generated entry: the instance key plus a
        // suffix, so a key "pie1" gives the ref "pie1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // 隐藏绑定配置
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染 mounted 的模板
     *
     * @param lcdpComponent {@link LcdpComponent} 当前组件
     * @param ctx           {@link Ctx} 当前上下文
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());

        // The resize hook is added only when the component fills vertically or horizontally. A
        // chart with a fixed size gets no mounted entry from this step.
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 渲染 data 字段的模板
     *
     * @param lcdpComponent {@link LcdpComponent} 当前组件
     * @param ctx           {@link Ctx} 当前上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();

        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // The text before "px" becomes the number, so "2px"
            // gives 2. Without "px", no entry is added.
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }

        // Follows the same rule as borderTop and cuts at the first "px". For example, "3px solid
        // red" has indexOf("px") equal to 1, so the entry is "3".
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
        // Height and width are written every time, unlike the borders. A null Integer is
        // concatenated as the text "null".
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        // The data entry always starts as null in the generated code.
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 渲染echarts的配置项
     *
     * @param lcdpComponent {@link LcdpComponent} 当前组件
     * @param ctx           {@link Ctx} 当前上下文
     * @throws LcdpException 自定义异常类
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // The context's strategy is passed straight through so the templates can branch on it.
        echartsParams.put("strategy", ctx.getStrategy());

        // Resolves the "data" item either as a data entry or as a computed entry with the
        // option-data suffix. When it becomes a data entry, the fallback object with empty
        // xAxisData and seriesData arrays is its initial value. The expression returned is
        // prefixed with the _SELF code prefix before the templates receive it.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n"
                + "xAxisData: [],\n"
                + "seriesData: [],\n"
                + "}");
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);

        // The flag is the string "true" only when the data value status is anything other than
        // NONE. Otherwise the key is left out of the map rather than set to "false".
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }

        Map<String, Object> echartsMaps = lcdpComponent.getProps();

        // Everything that follows, including the computed, watch, method and mounted entries, is
        // generated only when props are non-empty. With empty props the chart gets no option
        // method at all.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            echartsParams.put("titleText", echartsMaps.get("title"));
            // An empty prop falls back to a fixed default: "#000" for the title colour, "18" for
            // the title and tooltip font sizes, "center" for the title alignment and legend
            // location, "10" for numberOfRow, "#000000" for the legend colour and "14" for the
            // legend font size. Props without a default are passed through as they are, which may
            // be null.
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "center");
            echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") : "10");
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize", ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize")) ? echartsMaps.get("toolFontSize") : "18");
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
            echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
            echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") : "center");
            echartsParams.put("legendIcon", echartsMaps.get("legendIcon"));
            echartsParams.put("legendColor", ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") : "#000000");
            echartsParams.put("legendFontSize", ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") : "14");
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));

            // Round-tripping through a JSON string maps the loosely typed datas into the typed
            // analysis classes.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";

                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Scans every field list and picks the fields whose data item path ends in
                    // "label" or "value", for example a path of ["data", "label"]. If several
                    // fields match, the last one visited wins, so the result follows the map's
                    // iteration order.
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
                        }
                    }
                }

                // Query parameters are produced only when both a label field and a value field
                // were found. Otherwise the templates receive no importName, importMethod,
                // xAxisCols or seriesCols.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    String operationName = "hussarQuery";
                    lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The file name and path are resolved only when the model id is non-empty and
                    // DataModelUtil returns a base for it. Otherwise both stay "", importName is
                    // still set to "", and no import is added.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }

                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            // The query check is built with apiFileName, which is "" when the
                            // model could not be resolved.
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }

                    // The operation name is "hussarQuery" followed by the select condition and
                    // then the sort condition, each only if non-empty. For example, a select of
                    // "ByName" and a sort of "Desc" give "hussarQueryByNameDesc".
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
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    echartsParams.put("xAxisCols", labelField);
                    echartsParams.put("seriesCols", valueField);
                }
            }

            // Each generated watch handler takes a single parameter named n.
            List<String> args = new ArrayList<>();
            args.add("n");

            // The computed entry "EchartsData" is also one of the watched names below, so a change
            // in the computed result reaches the same watch body.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_computed.ftl", echartsParams));
            // The same watch template, rendered with the same parameters, is attached to eight
            // names: the four borders, EchartsData, Height, Width and OptionData. Border watches
            // are added even when renderData adds no border entry because the style lacked "px".
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            // This method is also called from mounted, so the chart options are built once when
            // the component mounts, in addition to any later watch triggers.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/elementui/element/nestedPiesEcharts/nested_pies_echarts_success.ftl", echartsParams));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
