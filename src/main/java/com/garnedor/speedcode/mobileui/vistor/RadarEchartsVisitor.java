/*
 * Generates the mobile page code for a radar chart component in three steps. First it adds a ref
 * attribute. Next it builds one parameter map from the component's bound option data, display
 * props and data model, and renders the computed, watch and method templates from it. Last it adds
 * data entries for border widths, size and chart data. The data model yields query parameters only
 * when fields ending in "label", "value", "group" and "maxNum" are all mapped. Unlike the pie
 * visitor, renderData here stores no render params, so the method step does not depend on it
 * running first.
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
import java.util.Optional;

/**
 * 雷达图
 *
 */
public class RadarEchartsVisitor implements VoidVisitor {

    /**
     * 文件映射服务
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 渲染组件
     *
     * @param component 组件
     * @param ctx       上下文
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        // The main template is registered before any attributes, data or methods are added to the
        // component.
        component.registerTemplatePath("/template/mobileui/vant/radarecharts/el_radarEcharts.ftl");
        renderAttrs(component, ctx);
        // renderMethod runs before renderData. This is possible because renderMethod resolves its
        // option data itself and reads nothing that renderData writes.
        renderMethod(component, ctx);
        renderData(component, ctx);
    }

    /**
     * 绘制属性.
     *
     * @param component 组件
     * @param ctx       上下文
     */
    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // 引用别名
        component.addAttr("ref", component.getInstanceKey() + "Ref");
    }

    /**
     * 绘制data属性.
     *
     * @param component 组件
     * @param ctx       上下文
     */
    private void renderData(LcdpComponent component, Ctx ctx) {
        // Border entries appear only for styles that are non-empty and contain "px". Height, width
        // and the null chart data entry are added every time.
        String instanceKey = component.getInstanceKey();
        Integer height = component.getHeight();
        Integer width = component.getWidth();
        // 边框顶部粗
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderTop"))) {
            // Only the number before "px" is kept. For example, "2px" gives
            // `chart1BorderTop: 2`. A value without "px" adds no entry.
            String borderTop = String.valueOf(component.getStyles().get("borderTop"));
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop" + ": " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        // 边框底部粗
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(component.getStyles().get("borderBottom"));
            // Everything before the first "px" is kept as the value. For example, "1.5px dashed"
            // gives "chart1BorderBottom: 1.5".
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom" + ": " + borderBottom.substring(0, borderBottom.indexOf("px")));
            }
        }
        // 边框左部粗
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderLeft"))) {
            String borderLeft = String.valueOf(component.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft" + ": " + borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }
        // 边框右粗
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderRight"))) {
            String borderRight = String.valueOf(component.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight" + ": " + borderRight.substring(0, borderRight.indexOf("px")));
            }
        }
        // Height and width are concatenated without a null check, so a missing width produces
        // "chart1Width: null".
        ctx.addData(instanceKey + "Height" + ": " + height);
        ctx.addData(instanceKey + "Width" + ": " + width);
        // 图表数据
        ctx.addData(instanceKey + "Data" + ": null");
    }

    /**
     * 设置实体参数值
     *
     * @param params 参数值
     * @param maps   属性值
     */
    private void setParamValue(Map<String, Object> params, Map<String, Object> maps) {
        // Two fallback styles are used. Keys tested with ToolUtil.isNotEmpty fall back when that
        // check fails. Keys wrapped in Optional.ofNullable fall back only on null, so any non-null
        // value is passed through unchanged.
        params.put("titleText", maps.get("title"));
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        params.put("fontFamily", maps.get("fontFamily"));
        params.put("fontWeight", maps.get("fontWeight"));
        params.put("titleAlign", maps.get("titleAlign"));
        params.put("titleVerticalAlign", maps.get("titleVerticalAlign"));
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");
        params.put("titleLeft", maps.get("titleLeft"));
        params.put("titleTop", maps.get("titleTop"));
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        params.put("toolLineHeight", maps.get("toolLineHeight"));
        // Show switches default to the boolean false rather than a string. toolShow, axisTickShow,
        // axisLabelShow, splitAreaShow, isShowName and isShowFlag all behave this way.
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        params.put("toolShadow", maps.get("toolShadow"));
        params.put("axisLineColor", Optional.ofNullable(maps.get("axisLineColor")).orElse("#E1E1E1"));
        params.put("axisLineType", maps.get("axisLineType"));
        // The axis line width falls back to the string "1". The split line width below falls back
        // to the Integer 1, so the template receives different types for the two defaults.
        params.put("axisLineWidth", ToolUtil.isNotEmpty(maps.get("axisLineWidth")) ? maps.get("axisLineWidth") : "1");
        params.put("axisTickShow", Optional.ofNullable(maps.get("axisTickShow")).orElse(false));
        params.put("axisTickLength", maps.get("axisTickLength"));
        params.put("axisLabelShow", Optional.ofNullable(maps.get("axisLabelShow")).orElse(false));
        params.put("axisLabelMargin", ToolUtil.isNotEmpty(maps.get("axisLabelMargin")) ? maps.get("axisLabelMargin") : "8");
        params.put("axisLabelColor", maps.get("axisLabelColor"));
        params.put("axisLabelFontFamily", maps.get("axisLabelFontFamily"));
        params.put("axisLabelFontSize", ToolUtil.isNotEmpty(maps.get("axisLabelFontSize")) ? maps.get("axisLabelFontSize") : "12");
        // The split line color defaults to "#E1E1E1" only when the key is absent. The split line
        // type falls back to "solid", and both split area colors fall back to "#ffffff".
        params.put("splitLineColor", Optional.ofNullable(maps.get("splitLineColor")).orElse("#E1E1E1"));
        params.put("splitLineWidth", Optional.ofNullable(maps.get("splitLineWidth")).orElse(1));
        params.put("splitLineType", ToolUtil.isNotEmpty(maps.get("splitLineType")) ? maps.get("splitLineType") : "solid");
        params.put("splitAreaShow", Optional.ofNullable(maps.get("splitAreaShow")).orElse(false));
        params.put("splitAreaColorOne", ToolUtil.isNotEmpty(maps.get("splitAreaColorOne")) ? maps.get("splitAreaColorOne") : "#ffffff");
        params.put("splitAreaColorTwo", ToolUtil.isNotEmpty(maps.get("splitAreaColorTwo")) ? maps.get("splitAreaColorTwo") : "#ffffff");
        params.put("splitAreaOpacity", Optional.ofNullable(maps.get("splitAreaOpacity")).orElse(1));
        params.put("radarShape", maps.get("radarShape"));
        // Numeric fallbacks here are Integers. They are splitNumber 5, splitAreaOpacity 1, and the
        // legend item width 22, height 10 and gap 30.
        params.put("splitNumber", Optional.ofNullable(maps.get("splitNumber")).orElse(5));
        params.put("isShowName", Optional.ofNullable(maps.get("isShowName")).orElse(false));
        params.put("indicatorNameGap", maps.get("indicatorNameGap"));
        params.put("indicatorNameColor", ToolUtil.isNotEmpty(maps.get("indicatorNameColor")) ? maps.get("indicatorNameColor") : "#666666");
        params.put("indicatorNameFontSize", maps.get("indicatorNameFontSize"));
        params.put("indicatorNameFontFamily", maps.get("indicatorNameFontFamily"));
        params.put("indicatorNameFontWeight", maps.get("indicatorNameFontWeight"));
        params.put("isShowFlag", Optional.ofNullable(maps.get("isShowFlag")).orElse(false));
        // The legend falls back to location "center", color "#999999" and font size "14". Item
        // orientation falls back to "horizontal" and the symbol icon to "none".
        params.put("legendLocation", ToolUtil.isNotEmpty(maps.get("legendLocation")) ? maps.get("legendLocation") : "center");
        params.put("legendColor", ToolUtil.isNotEmpty(maps.get("legendColor")) ? maps.get("legendColor") : "#999999");
        params.put("legendFontSize", ToolUtil.isNotEmpty(maps.get("legendFontSize")) ? maps.get("legendFontSize") : "14");
        params.put("legendFontFamily", maps.get("legendFontFamily"));
        params.put("legendFontWeight", maps.get("legendFontWeight"));
        params.put("legendFontStyle", maps.get("legendFontStyle"));
        params.put("itemIcon", maps.get("itemIcon"));
        params.put("itemWidth", Optional.ofNullable(maps.get("itemWidth")).orElse(22));
        params.put("itemHeight", Optional.ofNullable(maps.get("itemHeight")).orElse(10));
        params.put("itemGap", Optional.ofNullable(maps.get("itemGap")).orElse(30));
        params.put("itemOrient", ToolUtil.isNotEmpty(maps.get("itemOrient")) ? maps.get("itemOrient") : "horizontal");
        params.put("itemInactiveColor", maps.get("itemInactiveColor"));
        params.put("symbolIcon", ToolUtil.isNotEmpty(maps.get("symbolIcon")) ? maps.get("symbolIcon") : "none");
        params.put("symbolIconSize", maps.get("symbolIconSize"));
        // A missing topicColor leaves topicColorStr null.
        params.put("topicColorStr", maps.get("topicColor") != null ? maps.get("topicColor").toString() : null);
    }

    /**
     * 设置数据模型信息
     *
     * @param params             参数值
     * @param dataModelAnalysis  数据模型
     * @param lcdpComponent      组件
     * @param ctx                上下文
     */
    private void setDataModel(Map<String, Object> params, DataSModelAnalysis dataModelAnalysis,
                              LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        // The field roles are read from the data model's fields. Query parameters are added to
        // params only when all four roles are filled. The select and sort conditions extend the
        // query method name, and the API import is registered in the context.
        DataSConditionAnalysis dataConditionAnalysis = dataModelAnalysis.getCondition();
        Map<String, List<DataSFieldAnalysis>> dataFieldAnalysisMap = dataModelAnalysis.getFields();
        String labelField = "";
        String valueField = "";
        String maxField = "";
        String groupField = "";
        if (ToolUtil.isNotEmpty(dataFieldAnalysisMap)) {
            for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataFieldAnalysisMap.entrySet()) {
                List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                for (DataSFieldAnalysis dataFieldAnalysis : fieldAnalyses) {
                    List<String> dataItemPath = dataFieldAnalysis.getDataItemPath();
                    if (ToolUtil.isNotEmpty(dataItemPath)) {
                        String dataItemValue = dataItemPath.get(dataItemPath.size() - 1);
                        // The role is the last element of each data item path. Paths ending in
                        // anything other than the four names are ignored. If two fields share a
                        // role, the one scanned later overwrites the earlier one.
                        switch (dataItemValue) {
                            case "label":
                                labelField = dataFieldAnalysis.getFieldName();
                                break;
                            case "value":
                                valueField = dataFieldAnalysis.getFieldName();
                                break;
                            case "group":
                                groupField = dataFieldAnalysis.getFieldName();
                                break;
                            case "maxNum":
                                maxField = dataFieldAnalysis.getFieldName();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // All four roles are required. For example, a model that maps label, value and group but
        // not maxNum adds no import, method or column parameters at all.
        if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField) && ToolUtil.isNotEmpty(groupField) && ToolUtil.isNotEmpty(maxField)) {
            // The name grows by suffixes. Select condition "A" and sort condition "B" give
            // "hussarQueryAB".
            String operationName = "hussarQuery";
            String apiFileName = "";
            String apiFilePath = "";
            String dataModelId = dataModelAnalysis.getDataModelId();
            // The name and path stay "" unless the model id is non-empty and DataModelUtil finds a
            // base for it. The "" name is still passed to getQueryCheck below.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
            }
            // The query attributes and check are set only when the condition exists and its query
            // condition list is non-empty.
            if (ToolUtil.isNotEmpty(dataConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataConditionAnalysis.getQueryConditionModelList();
                if (ToolUtil.isNotEmpty(conditionList)) {
                    params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                    params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                }
            }
            String querySelectionName = ToolUtil.isNotEmpty(dataConditionAnalysis)
                    ? dataConditionAnalysis.getSelectCondition() : null;
            if (ToolUtil.isNotEmpty(querySelectionName)) {
                operationName += querySelectionName;
            }
            DataSortConditionAnalysis dataSortConditionAnalysis = dataModelAnalysis.getSortCondition();

            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName += sortConditionName;
                }
            }
            // The import is added only for a resolved path, but importName is always set inside
            // this branch, even when it is "".
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            // The column keys here are axisCols, seriesCols, maxValue and groupValue, which the
            // radar templates read. The pie visitor uses xAxisCols instead.
            params.put("importName", apiFileName);
            params.put("importMethod", operationName);
            params.put("axisCols", labelField);
            params.put("seriesCols", valueField);
            params.put("maxValue", maxField);
            params.put("groupValue", groupField);
        }
    }

    /**
     * 绘制method方法.
     *
     * @param component 组件
     * @param ctx       上下文
     * @throws LcdpException 异常
     * @throws IOException   异常
     */
    private void renderMethod(LcdpComponent component, Ctx ctx) throws LcdpException, IOException {
        // One map feeds every template rendered below. If the component has no props, it holds
        // only instanceKey, optionData and possibly isQuoteOrGetValue, and no computed, watch,
        // method or mounted code is added.
        Map<String, Object> params = new HashMap<>(100);
        // instanceKey
        params.put("instanceKey", component.getInstanceKey());
        //配置option_data数据
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"),
                "{\n" +
                        "itemName: [],\n" +
                        "itemValue: [],\n" +
                        "indicatorData: [],\n" +
                        "itemMaxValue: [],\n" +
                        "}");
        // The option data expression is resolved from the "data" item with the option data suffix.
        // An object of four empty arrays is its fallback: names, values, indicators and max
        // values. The expression is then prefixed with _SELF for use inside the templates.
        params.put("optionData", CodePrefix._SELF.getType() + optionData);
        // 检验数据绑定类型:外部引用 or 选值器和插值表达式
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(
                ComponentDataUtil.getComponentValueStatus(component, ctx, Collections.singletonList("data")))) {
            // This marks that the "data" item is bound. It is set only when the component value
            // status is not NONE.
            params.put("isQuoteOrGetValue", "true");
        }
        // The props are copied first, so setDataModel adds its keys to a map that already holds
        // the styling values.
        Map<String, Object> maps = component.getProps();
        if (ToolUtil.isNotEmpty(maps)) {
            setParamValue(params, maps);
            // The datas are serialized to JSON and parsed back to obtain a typed DataSAnalysis,
            // from which the data model is read.
            DataSAnalysis dataAnalysis = JSONObject.parseObject(JSONObject
                    .toJSONString(component.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataModelAnalysis = dataAnalysis.getDatamodel();
            // 设置数据模型信息
            if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                setDataModel(params, dataModelAnalysis, component, ctx);
            }
            // The single argument "n" is shared by every watch registered here.
            List<String> args = new ArrayList<>();
            args.add("n");
            // 添加进计算属性
            ctx.addComputed(component.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_computed.ftl", params));
            //添加进监听器
            ctx.addWatch(component.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            // The watch template, rendered with the same params, is registered for each border
            // side, for the option data and for the height and width. A change to any of them
            // triggers the same generated handler.
            ctx.addWatch(component.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(component.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(component.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(component.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(component.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(component.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(component.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_watch.ftl", params));
            //生成echarts 数据
            ctx.addMethod(component.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/mobileui/vant/radarecharts/el_radarEcharts_Success.ftl", params));
            // The mounted hook calls the generated method once the page is mounted, for example
            // "this.chart1OptionItem();".
            ctx.addMounted("this." + component.getInstanceKey() + "OptionItem();");
        }
    }
}
