/*
 * Converts a bar-chart component into mobile page code built from the ECharts templates. visit
 * adds a ref attribute and data entries for the chart data, width and height. renderMethod then
 * builds one template parameter map from the props with defaults and from the data model query
 * settings. Only after both are filled does it render the watchers, the EchartsData computed and
 * the OptionItem method, which the mounted hook calls. If the component has no props, renderMethod
 * stops before any of that, leaving only the ref and data entries. Query settings appear only when
 * label, value and legend fields are all bound.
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
 * <p>
 * 功能描述：条形图组件代码扫描
 */
public class StripShapeVisitor implements VoidVisitor {

    /**
     * Resolved from the Spring context when the visitor is constructed; setModelValue uses it to
     * turn a data model id into the API file name and its mobile import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 渲染组件
     *
     * @param component 组件
     * @param ctx       上下文
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts.ftl");

        // 渲染属性
        this.renderAttrs(component, ctx);
        // 渲染data
        this.renderData(component, ctx);
        // 渲染method
        this.renderMethod(component, ctx);
    }

    /**
     * 渲染属性
     *
     * @param component 组件
     * @param ctx       上下文
     */
    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // The ref is named after the instance key, e.g. key chart1 gives chart1Ref.
        component.addAttr("ref", component.getInstanceKey() + "Ref");
    }

    /**
     * 渲染data
     *
     * @param component 组件
     * @param ctx       上下文
     */
    private void renderData(LcdpComponent component, Ctx ctx) {
        // 实例key
        String instanceKey = component.getInstanceKey();
        // 图表宽度
        Integer width = component.getWidth();
        // 图表高度
        Integer height = component.getHeight();
        // 图表数据
        ctx.addData(instanceKey + "Data: null");
        // Width and height are Integer, so an unset size is written as the text null; the chart
        // data entry always starts as null.
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Height: " + height);
    }

    /**
     * 渲染method
     *
     * @param component 组件
     * @param ctx       上下文
     */
    private void renderMethod(LcdpComponent component, Ctx ctx) throws LcdpException, IOException {
        // 模板参数
        Map<String, Object> echartsParams = new HashMap<>(5);
        // 实例key
        echartsParams.put("instanceKey", component.getInstanceKey());
        // 拼接op
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, CodeSuffix._OPTION_DATA.getType(),
                Collections.singletonList("data"), "{\nxAxisData: [],\nyAxisData: [],\nlegendData: [],\n}");
        // The option data reference comes from the data item at path data, with a default object
        // literal of empty xAxisData, yAxisData and legendData arrays passed alongside. It is
        // prefixed with CodePrefix._SELF before going into the templates.
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // 判断是否用计算属性或data属性
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE
                .equals(ComponentDataUtil.getComponentValueStatus(component, ctx, Collections.singletonList("data")))) {
            // isQuoteOrGetValue is set only when getComponentValueStatus reports anything other
            // than NONE; otherwise the key is left out of the map.
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        // 获取图例属性
        Map<String, Object> maps = component.getProps();
        if (!ToolUtil.isNotEmpty(maps)) {
            // With no props the method returns before query params, watchers, the computed and the
            // mounted call are added.
            return;
        }
        // 渲染模板参数
        this.params(echartsParams, maps);

        // 数据模型
        this.setModelValue(component, ctx, echartsParams);

        // watch监听
        List<String> args = new ArrayList<>();
        // params and setModelValue must both fill echartsParams before this point, because every
        // template below is rendered from that map at the time of the call. The same watch
        // template, with the single argument n, is rendered for the four border keys, OptionData,
        // Width, Height and EchartsData. A change to any of them therefore runs the same handler
        // code.
        args.add("n");
        // 底部边框数据
        ctx.addWatch(component.getInstanceKey() + "BorderBottom", args,
                RenderUtil.renderTemplate("/template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
        // 右侧边框数据
        ctx.addWatch(component.getInstanceKey() + "BorderRight", args,
                RenderUtil.renderTemplate("/template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
        // 左侧边框数据
        ctx.addWatch(component.getInstanceKey() + "BorderLeft", args,
                RenderUtil.renderTemplate("/template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
        // 顶部边框数据
        ctx.addWatch(component.getInstanceKey() + "BorderTop", args,
                RenderUtil.renderTemplate("/template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
        // op
        ctx.addWatch(component.getInstanceKey() + "OptionData", args,
                RenderUtil.renderTemplate("template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
        // 宽
        ctx.addWatch(component.getInstanceKey() + "Width", args,
                RenderUtil.renderTemplate("template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
        // 高
        ctx.addWatch(component.getInstanceKey() + "Height", args,
                RenderUtil.renderTemplate("template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
        // 数据监听
        ctx.addWatch(component.getInstanceKey() + "EchartsData", args,
                RenderUtil.renderTemplate("/template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));

        // 对应计算属性设值
        ctx.addComputed(component.getInstanceKey() + "EchartsData",
                RenderUtil.renderTemplate("/template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_computed.ftl", echartsParams));

        // 创建echarts图表
        ctx.addMethod(component.getInstanceKey() + "OptionItem",
                RenderUtil.renderTemplate("template/mobileui/vant/StripShapeEcharts/el_stripShapeEcharts_Success.ftl", echartsParams));
        // 触发创建图表事件
        ctx.addMounted("this." + component.getInstanceKey() + "OptionItem();");
    }

    /**
     * 渲染模板参数
     *
     * @param params 模板参数
     * @param maps   属性
     */
    private void params(Map<String, Object> params, Map<String, Object> maps) {
        // Two defaulting styles are used. A ternary on ToolUtil.isNotEmpty swaps in the default
        // for any value that check rejects, e.g. an unset titleColor becomes #000.
        // Optional.ofNullable replaces only null and lets every other value through unchanged.
        // Keys with neither are passed as they are and may be null.
        params.put("titleText", maps.get("title"));
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        params.put("fontFamily", maps.get("fontFamily"));
        params.put("fontWeight", maps.get("fontWeight"));
        params.put("titleAlign", maps.get("titleAlign"));
        params.put("titleVerticalAlign", maps.get("titleVerticalAlign"));
        params.put("titleLeft", maps.get("titleLeft"));
        params.put("titleTop", maps.get("titleTop"));
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");
        params.put("xAxisName", maps.get("xAxisName"));
        // The y axis name is read from the prop yBarAxisName, not yAxisName.
        params.put("yAxisName", maps.get("yBarAxisName"));
        params.put("nameLocation", ToolUtil.isNotEmpty(maps.get("nameLocation")) ? maps.get("nameLocation") : "end");
        params.put("xyColor", ToolUtil.isNotEmpty(maps.get("xyColor")) ? maps.get("xyColor") : "#999999");
        params.put("xyFontSize", ToolUtil.isNotEmpty(maps.get("xyFontSize")) ? maps.get("xyFontSize") : "12");
        params.put("xyFontFamily", maps.get("xyFontFamily"));
        params.put("xyFontWeight", maps.get("xyFontWeight"));
        params.put("xyFontStyle", maps.get("xyFontStyle"));
        params.put("lineColor", ToolUtil.isNotEmpty(maps.get("lineColor")) ? maps.get("lineColor") : "#E1E1E1");
        params.put("lineWidth", ToolUtil.isNotEmpty(maps.get("lineWidth")) ? maps.get("lineWidth") : "1");
        // The Optional defaults here are numbers or booleans (nameGap 10, xSplitLineShow false),
        // whereas the ternary defaults are strings such as 18 or 60.
        params.put("nameGap", Optional.ofNullable(maps.get("nameGap")).orElse(10));
        params.put("xSplitLineShow", Optional.ofNullable(maps.get("xSplitLineShow")).orElse(false));
        params.put("xSplitLineType", ToolUtil.isNotEmpty(maps.get("xSplitLineType")) ? maps.get("xSplitLineType") : "solid");
        params.put("xSplitLineColor", Optional.ofNullable(maps.get("xSplitLineColor")).orElse("#dddddd"));
        params.put("barMin", maps.get("barMin"));
        params.put("barMax", maps.get("barMax"));
        params.put("gridLeft", ToolUtil.isNotEmpty(maps.get("gridLeft")) ? maps.get("gridLeft") : "60");
        params.put("gridTop", ToolUtil.isNotEmpty(maps.get("gridTop")) ? maps.get("gridTop") : "50");
        params.put("gridRight", ToolUtil.isNotEmpty(maps.get("gridRight")) ? maps.get("gridRight") : "60");
        params.put("gridBottom", ToolUtil.isNotEmpty(maps.get("gridBottom")) ? maps.get("gridBottom") : "45");
        params.put("containLabel", Optional.ofNullable(maps.get("containLabel")).orElse(false));
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        // The line height is reduced to the text before the first px, e.g. 24px gives 24 and a
        // plain 24 stays 24; a missing value gives 0.
        String toolLineHeight = maps.get("toolLineHeight") == null ? "0" : String.valueOf(maps.get("toolLineHeight")).split("px")[0];
        params.put("toolLineHeight", toolLineHeight);
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        params.put("toolShadow", maps.get("toolShadow"));
        params.put("xyAxisTickLength", maps.get("xyAxisTickLength"));
        params.put("xyAxisPointerType", maps.get("xyAxisPointerType"));
        params.put("xyAxisPointerColor", maps.get("xyAxisPointerColor"));
        params.put("isShowFlag", Optional.ofNullable(maps.get("isShowFlag")).orElse(false));
        params.put("legendLocation", ToolUtil.isNotEmpty(maps.get("legendLocation")) ? maps.get("legendLocation") : "right");
        params.put("legendColor", ToolUtil.isNotEmpty(maps.get("legendColor")) ? maps.get("legendColor") : "#999999");
        params.put("legendFontSize", ToolUtil.isNotEmpty(maps.get("legendFontSize")) ? maps.get("legendFontSize") : "16");
        params.put("legendFontFamily", maps.get("legendFontFamily"));
        params.put("legendFontWeight", maps.get("legendFontWeight"));
        params.put("legendFontStyle", maps.get("legendFontStyle"));
        params.put("itemWidth", Optional.ofNullable(maps.get("itemWidth")).orElse(22));
        params.put("itemHeight", Optional.ofNullable(maps.get("itemHeight")).orElse(10));
        params.put("itemGap", Optional.ofNullable(maps.get("itemGap")).orElse(30));
        params.put("itemOrient", ToolUtil.isNotEmpty(maps.get("itemOrient")) ? maps.get("itemOrient") : "horizontal");
        params.put("itemIcon", maps.get("itemIcon"));
        params.put("itemInactiveColor", maps.get("itemInactiveColor"));
        params.put("labelShow", Optional.ofNullable(maps.get("labelShow")).orElse(false));
        params.put("labelColor", ToolUtil.isNotEmpty(maps.get("labelColor")) ? maps.get("labelColor") : "#E1E1E1");
        params.put("labelFontSize", ToolUtil.isNotEmpty(maps.get("labelFontSize")) ? maps.get("labelFontSize") : "14");
        params.put("labelPosition", maps.get("labelPosition"));
        params.put("labelDistance", maps.get("labelDistance"));
        params.put("barUnit", maps.get("barUnit"));
        // barWidth defaults to 12, and barRadius below defaults to 0, when the prop is null.
        params.put("barWidth", Optional.ofNullable(maps.get("barWidth")).orElse(12));
        params.put("barGap", maps.get("barGap"));
        params.put("barSeriesName", maps.get("barSeriesName"));
        // Unlike the other props, topicColor gets no default and is converted to a string; a
        // missing one leaves topicColorStr null.
        params.put("topicColorStr", maps.get("topicColor") != null ? maps.get("topicColor").toString() : null);
        params.put("barRadius", Optional.ofNullable(maps.get("barRadius")).orElse(0));
    }

    /**
     * 渲染模板数据模型参数
     *
     * @param component 组件
     * @param ctx       上下文
     * @param params    模板参数
     */
    private void setModelValue(LcdpComponent component, Ctx ctx, Map<String, Object> params) throws LcdpException, IOException {
        // 解析数据模型
        DataSAnalysis datasAnalysis = JSONObject.parseObject(JSONObject.toJSONString(component.getDatas()), DataSAnalysis.class);
        // The datas are round-tripped through JSON into DataSAnalysis. With no data model the
        // method returns, and params get no import or query keys. The model type is not checked
        // here.
        DataSModelAnalysis datasModelAnalysis = datasAnalysis.getDatamodel();
        if (!ToolUtil.isNotEmpty(datasModelAnalysis)) {
            return;
        }
        // 查询条件
        DataSConditionAnalysis datasConditionAnalysis = datasModelAnalysis.getCondition();

        // 查询字段集合
        Map<String, List<DataSFieldAnalysis>> datasFieldAnalysisMap = datasModelAnalysis.getFields();
        // 绑定的字段名
        String labelField = "";
        String valueField = "";
        // All three start empty, and a field name is recorded only when its data item path ends
        // with label, value or legend.
        String legendField = "";

        // 查询字段处理
        if (ToolUtil.isNotEmpty(datasFieldAnalysisMap)) {
            for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : datasFieldAnalysisMap.entrySet()) {
                List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                // The last element of each field's data item path decides its role, and other
                // endings are ignored; e.g. path [data, legend] makes that field the legend
                // column. When several fields share a role, the last one visited wins.
                for (DataSFieldAnalysis datasFieldAnalysis : fieldAnalyses) {
                    List<String> dataItemPath = datasFieldAnalysis.getDataItemPath();
                    if (ToolUtil.isNotEmpty(dataItemPath)) {
                        String dataItemValue = dataItemPath.get((dataItemPath.size() - 1));
                        switch (dataItemValue) {
                            case "label":
                                labelField = datasFieldAnalysis.getFieldName();
                                break;
                            case "value":
                                valueField = datasFieldAnalysis.getFieldName();
                                break;
                            case "legend":
                                legendField = datasFieldAnalysis.getFieldName();
                                break;
                        }
                    }
                }
            }
        }
        // 字段判空
        if (!ToolUtil.isNotEmpty(labelField) || !ToolUtil.isNotEmpty(valueField) || !ToolUtil.isNotEmpty(legendField)) {
            // All three fields are required. If any is missing, the method returns without setting
            // importName, importMethod or the column keys.
            return;
        }

        // 接口名
        String operationName = "hussarQuery";
        // 引入JsAPI
        String apiFileName = "";
        String apiFilePath = "";
        // 获取接口文件
        String dataModelId = datasModelAnalysis.getDataModelId();
        // The API file is resolved only when the model id is set and DataModelUtil finds a base
        // for it; otherwise the name and path stay empty.
        if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
            apiFileName = fileMappingService.getFileName(dataModelId);
            apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
        }

        //设置查询条件
        if (ToolUtil.isNotEmpty(datasConditionAnalysis)) {
            List<DataSConditionListAnalysis> conditionList = datasConditionAnalysis.getQueryConditionModelList();
            if (ToolUtil.isNotEmpty(conditionList)) {
                params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                // queryAttr and queryCheck are added only for a non-empty condition list, and
                // queryCheck is built against the API file name, which may be empty.
                params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
            }
        }

        // 设置查询条件-之一
        String querySelectionName = ToolUtil.isNotEmpty(datasConditionAnalysis) ? datasConditionAnalysis.getSelectCondition() : null;
        if (ToolUtil.isNotEmpty(querySelectionName)) {
            // The method name is assembled in order: hussarQuery, then the select condition, then
            // the sort condition. E.g. ByName and OrderByAge give hussarQueryByNameOrderByAge.
            operationName = operationName + querySelectionName;
        }
        // 设置排序条件
        DataSortConditionAnalysis dataSortConditionAnalysis = datasModelAnalysis.getSortCondition();
        if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
            String sortConditionName = dataSortConditionAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(sortConditionName)) {
                operationName = operationName + sortConditionName;
            }
        }
        // 设置导入API
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The import is registered only when a path was resolved, but importName is still set
            // below, possibly to an empty string.
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        params.put("importName", apiFileName);
        params.put("importMethod", operationName);
        // The label field feeds the y axis columns, the value field the series columns and the
        // legend field the legend columns.
        params.put("yAxisCols", labelField);
        params.put("seriesCols", valueField);
        params.put("legendCols", legendField);
    }

}
