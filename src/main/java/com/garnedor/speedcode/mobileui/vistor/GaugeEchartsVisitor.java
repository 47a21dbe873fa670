/*
 * Generates a mobile gauge chart component. It registers the component template, adds a ref
 * attribute, and fills the page context with a computed chart-data property, watchers, an
 * option-building method with a mounted call to it, and the size and border data fields those
 * watchers are named after. visit runs renderAttrs, then renderMethod, then renderData, all on the
 * same component and context. renderMethod gathers every template value into one echartsParams
 * map. It takes chart styling from the component props, applying string defaults where a prop is
 * empty. When a data model binds both a label and a value field, it also adds the query method
 * name, the API import and the query parameters.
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

/**
 * 仪表盘echarts组件
 */
public class GaugeEchartsVisitor  implements VoidVisitor {

    /**
     * 文件映射服务
     */
    private FileMappingService fileMappingService;

    /**
     * The FileMappingService bean is looked up from the Spring context once per visitor instance.
     * renderMethod uses it to turn a data model id into an API file name and a mobile import path.
     */
    public GaugeEchartsVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * 调用入口
     *
     * @param component LcdpComponent
     * @param ctx       上下文
     * @throws LcdpException
     * @throws IOException
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws LcdpException, IOException {
        // The template is registered before any attribute, method or data is added, so the later
        // steps all contribute to this one template.
        component.registerTemplatePath("/template/mobileui/vant/gaugeEcharts/gauge_echarts.ftl");
        this.renderAttrs(component, ctx);
        // renderMethod registers watchers named "<key>Height", "<key>BorderTop" and so on.
        // renderData then adds data entries built from the same instance key, so with key "gauge1"
        // the watcher "gauge1Height" and the entry "gauge1Height: ..." share one name.
        this.renderMethod(component, ctx);
        this.renderData(component, ctx);
    }

    /**
     * 普通组件属性转换
     *
     * @param component LcdpComponent
     * @param ctx       上下文
     */
    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // The ref is the instance key plus "Ref", for example "gauge1Ref".
        component.addAttr("ref", component.getInstanceKey() + "Ref");
    }

    /**
     * 根据视图层与方法层最终整合,添加数据层元素
     *
     * @param component 数据
     * @param ctx       上下文
     * @throws LcdpException
     */
    private void renderData(LcdpComponent component, Ctx ctx) throws LcdpException {
        String instanceKey = component.getInstanceKey();
        Integer height = component.getHeight();
        Integer width = component.getWidth();
        // Each border style is read as a number followed by "px". For example, "2px" on borderTop
        // adds the data entry "<key>BorderTop: 2". A border that is absent, empty or without "px"
        // adds no entry.
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderTop"))
                && String.valueOf(component.getStyles().get("borderTop")).contains("px")) {
            String borderTop = String.valueOf(component.getStyles().get("borderTop"));
            ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
        }
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderBottom"))
                && String.valueOf(component.getStyles().get("borderBottom")).contains("px")) {
            String borderBottom = String.valueOf(component.getStyles().get("borderBottom"));
            ctx.addData(instanceKey + "BorderBottom: " + borderBottom.substring(0, borderBottom.indexOf("px")));
        }
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderLeft"))
                && String.valueOf(component.getStyles().get("borderLeft")).contains("px")) {
            String borderLeft = String.valueOf(component.getStyles().get("borderLeft"));
            ctx.addData(instanceKey + "BorderLeft: " + borderLeft.substring(0, borderLeft.indexOf("px")));
        }
        if (ToolUtil.isNotEmpty(component.getStyles().get("borderRight"))
                && String.valueOf(component.getStyles().get("borderRight")).contains("px")) {
            String borderRight = String.valueOf(component.getStyles().get("borderRight"));
            ctx.addData(instanceKey + "BorderRight: " + borderRight.substring(0, borderRight.indexOf("px")));
        }
        // Unlike the borders, height and width are added with no check. String concatenation
        // writes a missing size as the text null, giving for example "gauge1Height: null".
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 根据属性,添加方法层元素
     *
     * @param component 数据
     * @param ctx       上下文
     * @throws LcdpException
     * @throws IOException
     */
    private void renderMethod(LcdpComponent component, Ctx ctx) throws LcdpException, IOException {
        // One map serves as the model for every template rendered below. Keys added after the
        // props block, such as importMethod, therefore reach the computed, watch and success
        // templates alike.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", component.getInstanceKey());
        // RenderVModelUtil resolves what is bound to the "data" item, using the _OPTION_DATA
        // suffix. The object literal with empty valueData and nameData is the default it is given
        // for when nothing is bound. The result is stored with the _SELF code prefix in front of
        // it.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx,
                CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" +
                        "valueData: '',\n" +
                        "nameData: '',\n" +
                        "}");
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // isQuoteOrGetValue is put as the string "true" only when the "data" item has a value
        // status other than NONE. Otherwise the key is absent from the map; it is never set to
        // "false".
        ComponentDataUtil.ComponentValueStatusEnum valueStatus =
                ComponentDataUtil.getComponentValueStatus(component, ctx, Collections.singletonList("data"));
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(valueStatus)) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        // 设置echarts组件的数据
        Map<String, Object> echartsMaps = component.getProps();
        // Everything below, including the computed property, the watchers, the OptionItem method
        // and the mounted call, is registered only when the component has props. With empty props
        // the gauge gets none of them.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Defaults are strings. For example, an empty titleColor becomes "#000", an empty max
            // becomes "100", min becomes "0" and gaugeValue becomes "50". Props with no default,
            // such as fontFamily, are put exactly as read, null included.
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
            echartsParams.put("pointerName", ToolUtil.isNotEmpty(echartsMaps.get("pointerName")) ? echartsMaps.get("pointerName") : "");
            echartsParams.put("max", ToolUtil.isNotEmpty(echartsMaps.get("max")) ? echartsMaps.get("max") : "100");
            echartsParams.put("min", ToolUtil.isNotEmpty(echartsMaps.get("min")) ? echartsMaps.get("min") : "0");
            echartsParams.put("unit", ToolUtil.isNotEmpty(echartsMaps.get("unit")) ? echartsMaps.get("unit") : "");
            echartsParams.put("gaugeName", ToolUtil.isNotEmpty(echartsMaps.get("gaugeName")) ? echartsMaps.get("gaugeName") : "");
            echartsParams.put("gaugeValue", ToolUtil.isNotEmpty(echartsMaps.get("gaugeValue")) ? echartsMaps.get("gaugeValue") : "50");
            // seriesName is taken from the props here. It is replaced by the label field name
            // further down when a data model binds both a label and a value field.
            echartsParams.put("seriesName", echartsMaps.get("seriesName"));
            // Serializing getDatas to JSON and parsing it back converts the loose data structure
            // into the typed DataSAnalysis model.
            DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(component.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            // Without a data model, the keys importName, importMethod, queryAttr and queryCheck
            // are never put into the map.
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                // 查询条件
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                // 字段属性
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    //获取label和value对应的字段名
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        // A field is matched by the last segment of its data item path. For
                        // example, path ["data","label"] with field name "name" sets labelField to
                        // "name". If several fields match, the one visited last overwrites the
                        // earlier ones.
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
                // Both fields are required. If only one is bound, no query wiring is added and
                // seriesName keeps its prop value.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // 查询操作名称
                    String operationName = "hussarQuery";
                    String instanceKey = component.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // 根据数据模型id获取引入的api文件
                    if (ToolUtil.isNotEmpty(dataModelId)
                            && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        // queryAttr and queryCheck are added only for a non-empty condition list.
                        // queryCheck receives apiFileName, which may be "".
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // 添加查询参数
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            // 查询的校验（渲染）
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                        // 查询选项
                        String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                        // The method name is built by appending to "hussarQuery": first the
                        // selected condition, then the sort condition. For example, select
                        // "ByCode" and sort "Desc" give "hussarQueryByCodeDesc". Here the select
                        // condition is read only when a condition object exists.
                        if (ToolUtil.isNotEmpty(querySelectionName)) {
                            operationName += querySelectionName;
                        }
                    }
                    // 排序条件
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName += sortConditionName;
                        }
                    }
                    // 添加引入api文件和引入的方法
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        // The import is registered in the context only when a path was resolved.
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    echartsParams.put("seriesName", labelField);
                    echartsParams.put("seriesValue", valueField);
                }
            }
            // Every watcher below receives this same one-parameter list, whose parameter is named
            // n.
            List<String> args = new ArrayList<>();
            args.add("n");
            // 添加echartsData初始值
            ctx.addComputed(component.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_computed.ftl", echartsParams));
            // All eight watchers are rendered from the same watch template with the same
            // parameters. A change to the chart data, a border, the size or the option data
            // therefore runs the same handler body.
            ctx.addWatch(component.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(component.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(component.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(component.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(component.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(component.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(component.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            ctx.addWatch(component.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_watch.ftl", echartsParams));
            // The success template becomes the "<key>OptionItem" method. The mounted hook calls it
            // once when the page mounts, for example "this.gauge1OptionItem();".
            ctx.addMethod(component.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/mobileui/vant/gaugeEcharts/gauge_echarts_success.ftl", echartsParams));
            ctx.addMounted("this." + component.getInstanceKey() + "OptionItem();");
        }
    }
}
