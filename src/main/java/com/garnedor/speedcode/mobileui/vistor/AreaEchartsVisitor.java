/*
 * Generates the page code for the mobile area-chart component into a shared Ctx. visit registers
 * the component template and adds a ref attribute. renderMethod then builds one parameter map from
 * the component's props and data-model binding, and renders templates into watches, a computed
 * property, a method and a mounted call. renderData runs last and adds height, width, border and
 * initial data entries. The only instance state is the FileMappingService bean from Spring, which
 * is used to find the API file to import. The query and column keys are set only when fields
 * ending in "label" and "value" are both bound.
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
 * 面积图组件访问者
 *
 */
public class AreaEchartsVisitor implements VoidVisitor {

    /**
     * importfile 文件处理
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 具体访问方法
     *
     * @param lcdpComponent LCDP组件
     * @param ctx           上下文信息
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // This order fixes the order of Ctx entries: the ref first, then the option data, watches,
        // computed property and method from renderMethod, and only after that the height, width,
        // border and data entries, so the watches named after those entries are registered before
        // the entries are added.
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/areaEcharts/area_echarts.ftl");
        this.renderAttrs(lcdpComponent, ctx);
        this.renderMethod(lcdpComponent, ctx);
        this.renderData(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", so an instance key "area1" gives the ref
        // "area1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }

    /**
     * 提取高度宽度等信息
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Each entry is "key: value" text prefixed with the instance key; nothing is returned, and
        // Ctx collects the entries.
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight(); // 高度
        Integer width = lcdpComponent.getWidth(); // 宽度

        // 边框相关属性
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // The "px" unit is cut off; "2px" becomes
            // "area1BorderTop: 2". Absent, empty or non-"px" borders add no data entry.
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0,borderTop.indexOf("px")));
            }
        }
        // This follows the same rule as the top border; indexOf finds the first "px", so "1px
        // solid #ccc" gives "area1BorderBottom: 1".
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom: " + borderBottom.substring(0,borderBottom.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))) {
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft: " + borderLeft.substring(0,borderLeft.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))) {
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight: " + borderRight.substring(0,borderRight.indexOf("px")));
            }
        }

        // Height and width are added whatever their value; string concatenation turns a null
        // Integer into the text null, e.g. "area1Height: null", and 300 into "area1Height: 300".
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        // The chart data entry always starts as null; unlike the borders, it does not depend on
        // any style.
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 渲染方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // echartsParams is the one model handed to every template rendered in this method, so a
        // key set here reaches the watch, computed and success templates alike.
        Map<String, Object> echartsParams = new HashMap<>();
        // 实例key
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());

        // Gets the option-data expression for the component's "data" item, passing the option-data
        // suffix and a default object literal whose xAxisData, yAxisData and legendData arrays are
        // empty; the self prefix is put in front of the result before it is stored as optionData.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{xAxisData: [],"+"yAxisData: [],"+"legendData: [],"+"}");

        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);

        // 判断组件是否有引用或者取值， 不为none代表有
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }

        Map<String, Object> echartsMaps = lcdpComponent.getProps();

        // Everything further depends on props: when getProps() is empty, no parameter below is set
        // and no watch, computed property, method or mounted call is added, though renderData
        // still adds its data entries afterwards.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Keys with a ternary fall back to a fixed string when the prop is null or empty, e.g.
            // a missing titleColor gives "#000"; keys without one are copied as they are and may
            // be null.
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "left");
            echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") : "10");

            echartsParams.put("xAxisName", echartsMaps.get("xAxisName"));
            echartsParams.put("yAxisName", echartsMaps.get("yAxisName"));
            // nameLocation defaults to "end", and the axis colour and axis line colour both
            // default to "#000".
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

            // isShowFlag and smooth have no default and reach the templates as null when unset.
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

            // Each of the eight padding keys defaults to "0", so an unset padding reaches the
            // templates as zero rather than as null.
            echartsParams.put("xPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop")) ? echartsMaps.get("xPaddingTop") : "0");
            echartsParams.put("xPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight")) ? echartsMaps.get("xPaddingRight") : "0");
            echartsParams.put("xPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom")) ? echartsMaps.get("xPaddingBottom") : "0");
            echartsParams.put("xPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft")) ? echartsMaps.get("xPaddingLeft") : "0");
            echartsParams.put("yPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingTop")) ? echartsMaps.get("yPaddingTop") : "0");
            echartsParams.put("yPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingRight")) ? echartsMaps.get("yPaddingRight") : "0");
            echartsParams.put("yPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingBottom")) ? echartsMaps.get("yPaddingBottom") : "0");
            echartsParams.put("yPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingLeft")) ? echartsMaps.get("yPaddingLeft") : "0");

            // The datas object is written to a JSON string and parsed back as DataSAnalysis, so it
            // can be read through the typed analysis classes.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);

            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            // Without a data model, none of queryAttr, queryCheck, importName, importMethod or the
            // column keys are set, and the templates get the map without them.
            if(ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                // 1.图表数据
                String labelField = "";
                String valueField = "";
                String legendField = "";
                //  获取数据模型字段
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // A field is picked by the last element of its dataItemPath: "label" sets
                    // labelField, "value" sets valueField and "legend" sets legendField. When
                    // several fields end in the same word, the one met last in iteration wins,
                    // e.g. two "label" fields leave the second field's name.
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

                // The query part needs both a label field and a value field; a missing legend
                // field leaves legendCols as the empty string.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // operationName starts as "hussarQuery" and gets the select-condition name and
                    // then the sort-condition name appended, e.g. select "A" and sort "B" give
                    // "hussarQueryAB".
                    String operationName = "hussarQuery";//默认为查询
                    lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";

                    // 获取数据模型id
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The file name and import path are looked up only for a data model id that
                    // resolves to a data model base; otherwise both stay "", so no import is added
                    // and importName is put as the empty string.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        // 获取数据模型的名称
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }

                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // queryAttr and queryCheck are set only when there is at least one
                            // query condition; queryCheck is built with apiFileName, which may
                            // still be "".
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }

                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName += querySelectionName;
                    }

                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName += sortConditionName;
                        }
                    }
                    // 引入接口文件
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

            // The single-element argument list ["n"] is shared by every watch added below.
            List<String> args = new ArrayList<>();
            args.add("n");
            // All eight watches render the same watch template with the same params, so each of
            // the border, size, OptionData and EchartsData names gets the same handler body.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData",args,RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_watch.ftl", echartsParams));
            // EchartsData is added as a computed property from the computed template, while a
            // watch on the same name was registered just above.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData",RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_computed.ftl", echartsParams));
            // The OptionItem method comes from the success template and is called once from the
            // mounted hook, e.g. "this.area1OptionItem();".
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem",RenderUtil.renderTemplate("/template/mobileui/vant/areaEcharts/area_echarts_success.ftl", echartsParams));

            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
