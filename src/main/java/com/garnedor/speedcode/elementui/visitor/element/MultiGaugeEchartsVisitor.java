/*
 * Generates the front-end code for a multi-gauge ECharts component by writing into the shared Ctx:
 * a template path, attributes, mounted code, a computed property, watchers, a method and data
 * fields, all named from the component's instance key. renderMethod builds one parameter map from
 * the component props (with defaults) and, when a data model is configured, from its label and
 * value fields and query name. That map feeds the computed, watch and method templates. renderData
 * declares the border, height, width and data fields that the watchers observe, so both methods
 * must keep the same instance-key prefix and suffixes.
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
import java.util.Optional;

/**
 * 多仪表盘
 *
 */
public class MultiGaugeEchartsVisitor implements VoidVisitor {

    /**
     * 采用spring ioc 初始化
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 访问方法
     *
     * @param lcdpComponent 组件的信息
     * @param ctx           上下文
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The template is registered first, and the later steps only add to ctx. Because
        // renderMounted runs before renderMethod, any resize snippet reaches ctx's mounted code
        // before the OptionItem call that renderMethod adds.
        lcdpComponent.registerTemplatePath("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 组件属性
     *
     * @param lcdpComponent 组件信息
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 增加ref属性来获取组件
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        // A new DealFormDataVisitor is created on each call; it keeps no state between components
        // here.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // 处理隐藏属性
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * mounted初始化项
     *
     * @param lcdpComponent 组件信息
     * @param ctx           上下文
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The resize template receives only the instance key, so its output is tied to this one
        // component.
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        //通过百分比/自适应布局设置echarts宽高
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            // Resize code is added only when the component fills vertically or horizontally;
            // fixed-size components get none.
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 渲染组件双向绑定
     *
     * @param lcdpComponent 组件信息
     * @param ctx           运行时上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // Height and width are Integers joined by string concatenation, so a null size is emitted
        // as the text null, for example "<key>Height: null".
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // The "px" suffix is cut off so that the data value is numeric. For example, a
            // borderTop of "2px" emits "<key>BorderTop: 2". Each side is emitted only when that
            // style is set with "px", but a watcher is registered for all four regardless.
            if (borderTop.contains("px")) {
                // Only the text before the first "px" is kept. For example, "1px solid #ccc" gives
                // indexOf 1 and emits "<key>BorderTop: 1".
                ctx.addData(instanceKey + "BorderTop" + ": " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        // The bottom border follows the same rule as the top: it is emitted only when the style is
        // set and contains "px".
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom" + ": " + borderBottom.substring(0, borderBottom.indexOf("px")));
            }
        }
        // The left border follows the same rule as the top, keyed with the BorderLeft suffix used
        // by the matching watcher.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))) {
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft" + ": " + borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }
        // The right border follows the same rule, keyed with the BorderRight suffix.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))) {
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight" + ": " + borderRight.substring(0, borderRight.indexOf("px")));
            }
        }
        // Height, width and data are emitted unconditionally, unlike the borders, so their
        // watchers always have a declared field.
        ctx.addData(instanceKey + "Height" + ": " + height);
        ctx.addData(instanceKey + "Width" + ": " + width);
        // The data field starts as null and is filled later by the generated code.
        ctx.addData(instanceKey + "Data" + ": null");
    }

    /**
     * 全量参数获取
     *
     * @param params 模板参数
     * @param maps   组件属性
     */
    private void setParamValue(Map<String, Object> params, Map<String, Object> maps) {
        // Two fallback styles are used here. Keys checked with ToolUtil.isNotEmpty take the
        // default whenever that check fails. Keys wrapped in Optional.ofNullable take it only on
        // null, so a present but empty value passes through unchanged. The defaults also differ in
        // type: isNotEmpty defaults are strings such as "18", while Optional defaults are numbers
        // or booleans such as 19 or false.
        params.put("titleText", maps.get("title"));
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        params.put("gaugeTitleColor", ToolUtil.isNotEmpty(maps.get("gaugeTitleColor")) ? maps.get("gaugeTitleColor") : "#61646A");
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        // Keys copied without a default go to the template as-is, including null when the prop is
        // absent.
        params.put("fontFamily", maps.get("fontFamily"));
        params.put("fontWeight", maps.get("fontWeight"));
        params.put("gaugeTitleFontSize", ToolUtil.isNotEmpty(maps.get("gaugeTitleFontSize")) ? maps.get("gaugeTitleFontSize") : "18");
        params.put("gaugeFontFamily", ToolUtil.isNotEmpty(maps.get("gaugeFontFamily")) ? maps.get("gaugeFontFamily") : "Microsoft Yahei");
        params.put("gaugeFontWeight", ToolUtil.isNotEmpty(maps.get("gaugeFontWeight")) ? maps.get("gaugeFontWeight") : "400");
        params.put("titleAlign", maps.get("titleAlign"));
        params.put("titleLeft", maps.get("titleLeft"));
        params.put("titleTop", maps.get("titleTop"));
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");
        // The show flags (axisLine, splitLine, axisTick, axisLabel, pointer, detail, tool) default
        // to false when the prop is missing.
        params.put("axisLineShow", Optional.ofNullable(maps.get("axisLineShow")).orElse(false));
        params.put("axisLineWidth", ToolUtil.isNotEmpty(maps.get("axisLineWidth")) ? maps.get("axisLineWidth") : "20");
        params.put("axisLineOpacity", ToolUtil.isNotEmpty(maps.get("axisLineOpacity")) ? maps.get("axisLineOpacity") : "1");
        params.put("innerAxisLine", Optional.ofNullable(maps.get("innerAxisLine")).orElse(5));
        params.put("splitLineShow", Optional.ofNullable(maps.get("splitLineShow")).orElse(false));
        params.put("splitLineLength", Optional.ofNullable(maps.get("splitLineLength")).orElse(19));
        params.put("splitLineWidth", Optional.ofNullable(maps.get("splitLineWidth")).orElse(20));
        params.put("splitLineColor", Optional.ofNullable(maps.get("splitLineColor")).orElse("#fff"));
        params.put("splitLineType", ToolUtil.isNotEmpty(maps.get("splitLineType")) ? maps.get("splitLineType") : "solid");
        params.put("axisTickShow", Optional.ofNullable(maps.get("axisTickShow")).orElse(false));
        params.put("axisTickColor", Optional.ofNullable(maps.get("axisTickColor")).orElse("#fff"));
        params.put("axisTickLength", Optional.ofNullable(maps.get("axisTickLength")).orElse(25));
        params.put("axisTickWidth", Optional.ofNullable(maps.get("axisTickWidth")).orElse(2));
        params.put("axisTickSplitNumber", ToolUtil.isNotEmpty(maps.get("axisTickSplitNumber")) ? maps.get("axisTickSplitNumber") : "4");
        // splitNumber and splitNumberSmall default to the numbers 10 and 6, while
        // axisTickSplitNumber above defaults to the string "4".
        params.put("splitNumber", Optional.ofNullable(maps.get("splitNumber")).orElse(10));
        params.put("splitNumberSmall", Optional.ofNullable(maps.get("splitNumberSmall")).orElse(6));
        params.put("axisLabelShow", Optional.ofNullable(maps.get("axisLabelShow")).orElse(false));
        params.put("axisLabelDistance", ToolUtil.isNotEmpty(maps.get("axisLabelDistance")) ? maps.get("axisLabelDistance") : "12");
        params.put("axisLabelColor", maps.get("axisLabelColor"));
        params.put("axisLabelFontSize", ToolUtil.isNotEmpty(maps.get("axisLabelFontSize")) ? maps.get("axisLabelFontSize") : "12");
        params.put("pointerShow", Optional.ofNullable(maps.get("pointerShow")).orElse(false));
        params.put("pointerWidth", ToolUtil.isNotEmpty(maps.get("pointerWidth")) ? maps.get("pointerWidth") : "5");
        params.put("detailShow", Optional.ofNullable(maps.get("detailShow")).orElse(false));
        params.put("detailColor", ToolUtil.isNotEmpty(maps.get("detailColor")) ? maps.get("detailColor") : "#61646A");
        params.put("detailUnit", maps.get("detailUnit"));
        params.put("detailFontSize", ToolUtil.isNotEmpty(maps.get("detailFontSize")) ? maps.get("detailFontSize") : "14");
        params.put("detailFontWeight", maps.get("detailFontWeight"));
        params.put("detailBackgroundColor", maps.get("detailBackgroundColor"));
        params.put("detailShadowColor", maps.get("detailShadowColor"));
        params.put("detailShadowBlur", maps.get("detailShadowBlur"));
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        params.put("toolLineHeight", maps.get("toolLineHeight"));
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        params.put("toolShadow", maps.get("toolShadow"));
        // The range is shared: one minValue defaults to 0, while each of the three gauges,
        // suffixed One, Two and There, has its own max defaulting to 100.
        params.put("minValue", Optional.ofNullable(maps.get("minValue")).orElse(0));
        params.put("maxValueOne", Optional.ofNullable(maps.get("maxValueOne")).orElse(100));
        params.put("maxValueTwo", Optional.ofNullable(maps.get("maxValueTwo")).orElse(100));
        params.put("maxValueThere", Optional.ofNullable(maps.get("maxValueThere")).orElse(100));
        // Per-gauge titles and units have no defaults, so a missing one is passed to the template
        // as null.
        params.put("dataTitleOne", maps.get("dataTitleOne"));
        params.put("dataTitleTwo", maps.get("dataTitleTwo"));
        params.put("dataTitleThere", maps.get("dataTitleThere"));
        params.put("detailUnitOne", maps.get("detailUnitOne"));
        params.put("detailUnitTwo", maps.get("detailUnitTwo"));
        params.put("detailUnitThere", maps.get("detailUnitThere"));
        // topicColor is converted with toString so the template gets text; an absent value stays
        // null rather than becoming the string "null".
        params.put("topicColorStr", maps.get("topicColor") != null ? maps.get("topicColor").toString() : null);
    }

    /**
     * 模型参数
     *
     * @param params            模板参数
     * @param dataModelAnalysis 模型
     */
    private void setDataModel(Map<String, Object> params, DataSModelAnalysis dataModelAnalysis, LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        // 获取条件
        DataSConditionAnalysis dataConditionAnalysis = dataModelAnalysis.getCondition();
        // Every field list is scanned, and the last element of each field's dataItemPath chooses
        // its role. For example, path ["data", "label"] with field name "deptName" sets labelField
        // to "deptName". A later match overwrites an earlier one, and other path endings are
        // ignored.
        Map<String, List<DataSFieldAnalysis>> dataFieldAnalysisMap = dataModelAnalysis.getFields();
        String labelField = "";
        String valueField = "";
        if (ToolUtil.isNotEmpty(dataFieldAnalysisMap)) {
            for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataFieldAnalysisMap.entrySet()) {
                List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                for (DataSFieldAnalysis dataFieldAnalysis : fieldAnalyses) {
                    List<String> dataItemPath = dataFieldAnalysis.getDataItemPath();
                    if (ToolUtil.isNotEmpty(dataItemPath)) {
                        String dataItemValue = dataItemPath.get(dataItemPath.size() - 1);
                        switch (dataItemValue) {
                            case "label":
                                labelField = dataFieldAnalysis.getFieldName();
                                break;
                            case "value":
                                valueField = dataFieldAnalysis.getFieldName();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Query parameters are produced only when both a label and a value field were found;
        // otherwise importName, importMethod, axisCols and seriesCols stay unset.
        if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
            // The method name is built by appending the select condition name and then the sort
            // condition name. For example, select "ByDept" and sort "Desc" give
            // "hussarQueryByDeptDesc".
            String operationName = "hussarQuery";
            String apiFileName = "";
            String apiFilePath = "";
            String dataModelId = dataModelAnalysis.getDataModelId();
            // The file name and import path are looked up only for a non-empty model id that
            // DataModelUtil resolves. Otherwise both stay "", and no import is added below.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            if (ToolUtil.isNotEmpty(dataConditionAnalysis)) {
                // 查询条件列表
                List<DataSConditionListAnalysis> conditionList = dataConditionAnalysis.getQueryConditionModelList();
                // queryAttr and queryCheck are set only for a non-empty condition list. queryCheck
                // is built with apiFileName, which may still be "" at this point.
                if (ToolUtil.isNotEmpty(conditionList)) {
                    //查询方法中变量赋值
                    params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                    //方法中校验字符串
                    params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                }
            }
            // A missing condition object yields a null select name, which leaves operationName
            // unchanged.
            String querySelectionName = ToolUtil.isNotEmpty(dataConditionAnalysis) ? dataConditionAnalysis.getSelectCondition() : null;
            if (ToolUtil.isNotEmpty(querySelectionName)) {
                operationName = operationName + querySelectionName;
            }
            // 排序条件
            DataSortConditionAnalysis dataSortConditionAnalysis = dataModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName = operationName + sortConditionName;
                }
            }
            // 处理导入
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // 添加到ctx 的导入中
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            // importName is set even when it is "", so the templates see an empty name rather than
            // a missing key.
            params.put("importName", apiFileName);
            params.put("importMethod", operationName);
            params.put("axisCols", labelField);
            params.put("seriesCols", valueField);
        }
    }

    /**
     * 处理方法相关
     *
     * @param lcdpComponent 组件信息
     * @param ctx           运行时上下文
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // The map is sized for the roughly seventy entries written by this method, setParamValue
        // and setDataModel.
        Map<String, Object> params = new HashMap<>(100);
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // The option-data expression is rendered for the "data" item with the _OPTION_DATA suffix.
        // The given object with empty xAxisData and seriesData arrays is passed as the fallback
        // text.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" +
                "xAxisData: [],\n" +
                "seriesData: [],\n" +
                "}");
        // The rendered expression is stored with CodePrefix._SELF prepended to it.
        params.put("optionData", CodePrefix._SELF.getType() + optionData);
        params.put("strategy", ctx.getStrategy());
        // 判断来源模型是否为空
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE
                .equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            // The flag is the string "true" and is set only when the component's data status is
            // not NONE; otherwise the key is absent.
            params.put("isQuoteOrGetValue", "true");
        }
        // When props are empty, the whole block is skipped. No computed property, watcher or
        // OptionItem method is registered, and the mounted call is not added.
        Map<String, Object> maps = lcdpComponent.getProps();
        if (ToolUtil.isNotEmpty(maps)) {
            setParamValue(params, maps);
            // 数据模型
            DataSAnalysis dataAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataModelAnalysis = dataAnalysis.getDatamodel();
            // 是否配置了数据模型
            if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                setDataModel(params, dataModelAnalysis, lcdpComponent, ctx);
            }
            // The single argument name "n" is shared by every watcher registered below.
            List<String> args = new ArrayList<>();
            args.add("n");
            // The computed property is named with the EchartsData suffix, which is one of the
            // names also watched below.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_computed.ftl", params));
            // The same watch template and parameters are rendered for each of the eight watched
            // names, so a change to any border, option data, chart data, height or width runs the
            // same generated body.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            // The OptionItem method comes from the Success template. It is added to ctx's mounted
            // code to be called once the component mounts.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/elementui/element/multiGaugeEcharts/el_multiGaugeEcharts_Success.ftl", params));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
