/*
 * Generates the area-chart part of a page by pushing code fragments into the shared Ctx: an
 * attribute, mounted hooks, data properties, watches, a computed value and a method. visit
 * registers the component template and then calls renderAttrs, renderMounted, renderMethod and
 * renderData in that order, each writing its own fragments. renderMethod does most of the work. It
 * builds one parameter map from the component props, filling in defaults, and from the bound data
 * model's fields and conditions. It then renders the same watch template for eight reactive keys,
 * some of which are the data properties that renderData declares. Every generated name is the
 * component's instance key plus a fixed suffix, so the fragments refer to each other through those
 * names.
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
 * 区域图visitor
 *
 */
public class AreaEchartsVisitor implements VoidVisitor {


    /**
     * Looked up from the Spring context in the instance initializer, so it is set before visit can
     * run. renderMethod uses it to turn a data model id into the import name and import path of
     * the generated API file.
     */
    private FileMappingService fileMappingService;

    {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * Registers the chart template, then lets the four render steps add their fragments to ctx.
     * Each step writes to ctx independently and none returns a value.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        lcdpComponent.registerTemplatePath("/template/elementui/element/areaEcharts/area_echarts.ftl");
        this.renderAttrs(lcdpComponent, ctx);
        this.renderMounted(lcdpComponent, ctx);
        this.renderMethod(lcdpComponent, ctx);
        this.renderData(lcdpComponent, ctx);

    }

    /**
     * renderMounted方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The template model holds only the instance key. The resize snippet is added to mounted
        // only when the component fills vertically or horizontally; a fixed-size chart gets no
        // resize hook.
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }

    }

    /**
     * 渲染组件属性
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", so a component keyed "area1" gets ref
        // "area1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Hidden-attribute handling is delegated to DealFormDataVisitor, which receives the same
        // component and ctx.
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);

    }

    /**
     * renderData方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Declares the chart's data properties. The four border entries are added only when the
        // matching style parses. Height, Width and Data are always added, and Data always starts
        // as null.
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // Keeps only the text before the first "px", so "2px solid #ccc" becomes 2. A blank
            // or missing style, or one without "px", adds no data property.
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        // Bottom, left and right borders follow the same parsing rule as the top border above,
        // each adding its own property only when the style contains "px".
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
        // Height and width are joined into the text unchecked, so a null size yields "area1Height:
        // null" rather than omitting the property.
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * renderMethod方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One map serves as the model for every template rendered below (watch, computed and
        // success). Each key placed here, or left out, affects all of them.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        echartsParams.put("strategy", ctx.getStrategy());
        // Resolves the name of the option-data item for the "data" binding. If none exists, the
        // given literal with empty xAxisData, yAxisData and legendData arrays is the fallback, and
        // the result is prefixed with CodePrefix._SELF.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\nxAxisData: [],\nyAxisData: [],\nlegendData: [],\n}");
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // The flag is stored as the string "true" and only when the "data" binding status is
        // anything other than NONE; otherwise the key is absent from the model.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        // When props are empty, the whole block is skipped. The component then gets no watches, no
        // computed value, no OptionItem method and no mounted call, only what the other render
        // steps add.
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Styling keys follow one pattern: a prop that ToolUtil judges empty is replaced by a
            // default string (here "#000"). Keys with no fallback, such as fontFamily, are copied
            // as they are and may be null.
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "left");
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
            echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") : "right");
            echartsParams.put("legendColor", ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") : "#000000");
            echartsParams.put("legendFontSize", ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") : "18");
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));
            echartsParams.put("symbolIcon", ToolUtil.isNotEmpty(echartsMaps.get("symbolIcon")) ? echartsMaps.get("symbolIcon") : "emptyCircle");
            echartsParams.put("symbolSize", ToolUtil.isNotEmpty(echartsMaps.get("symbolSize")) ? echartsMaps.get("symbolSize") : "4");
            echartsParams.put("seriesLineWidth", ToolUtil.isNotEmpty(echartsMaps.get("seriesLineWidth")) ? echartsMaps.get("seriesLineWidth") : "1");
            // The eight axis padding values default to "0" each, so an unset padding still reaches
            // the templates as a number string.
            echartsParams.put("xPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop")) ? echartsMaps.get("xPaddingTop") : "0");
            echartsParams.put("xPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight")) ? echartsMaps.get("xPaddingRight") : "0");
            echartsParams.put("xPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom")) ? echartsMaps.get("xPaddingBottom") : "0");
            echartsParams.put("xPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft")) ? echartsMaps.get("xPaddingLeft") : "0");
            echartsParams.put("yPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingTop")) ? echartsMaps.get("yPaddingTop") : "0");
            echartsParams.put("yPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingRight")) ? echartsMaps.get("yPaddingRight") : "0");
            echartsParams.put("yPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingBottom")) ? echartsMaps.get("yPaddingBottom") : "0");
            echartsParams.put("yPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingLeft")) ? echartsMaps.get("yPaddingLeft") : "0");
            // Serialising the raw datas to JSON and parsing it back converts the generic structure
            // into the typed DataSAnalysis tree that the field and condition lookups below read.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition(); // 条件
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                String legendField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    //遍历字段，查找 label、value、legend 对应的字段名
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
                        }
                    }
                }
                //没有必填的 labelField、valueField 值时不加载数据模型相关内容
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // The query method name starts as "hussarQuery" and is extended by the
                    // select-condition name and then the sort-condition name. For example, select
                    // "ByName" with sort "Asc" gives "hussarQueryByNameAsc".
                    String operationName = "hussarQuery";
                    lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    //获取调用数据模型拆成name 和 path 均不为空
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The file name and path are resolved only when the model id is set and
                    // DataModelUtil finds a model base for it. Otherwise both stay "", no import
                    // is added, and importName is "".
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // queryAttr值的拼接
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    //查询选择条件字段拼接
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    // A missing condition object and a blank select name both leave operationName
                    // unchanged.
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
                    // The import goes into ctx only when the path was resolved, but importName is
                    // stored even when it is "".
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
            // This one list, holding the single parameter "n", is reused as the argument list of
            // all eight watches.
            List<String> args = new ArrayList<>();
            args.add("n");
            // The same watch template is rendered with the same model for every key below. A
            // change to any border, the size, the option data or the computed EchartsData
            // therefore runs the same body.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            // EchartsData is registered here as a watch and on the next line as a computed value,
            // so the watch follows the value the computed template produces.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_computed.ftl", echartsParams));
            // The method rendered from the success template is named instance key plus
            // "OptionItem", and the mounted call on the next line invokes it through this. The
            // resize snippet from renderMounted was added to mounted earlier in visit, before this
            // call.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/elementui/element/areaEcharts/area_echarts_success.ftl", echartsParams));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
