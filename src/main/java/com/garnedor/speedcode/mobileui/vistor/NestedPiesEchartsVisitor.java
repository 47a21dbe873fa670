/*
 * Generates mobile page code for a nested pie chart component. visit registers the markup
 * template, sets a ref attribute, then runs renderMethod and finally renderData. renderMethod
 * fills one parameter map from the props, with defaults where a checked value is empty. When the
 * bound data model has both a label field and a value field, it also adds the query import, the
 * method name and the column names. From that map it renders a computed value, eight watchers and
 * a method that is called on mount. renderData then adds data entries for borders, size and chart
 * data.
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
 * 嵌套饼图(echarts组件) vant(移动端)解析类
 *
 */
public class NestedPiesEchartsVisitor implements VoidVisitor {

    /**
     * Obtained through SpringUtil.getBean when the visitor is created. It maps a data model id to
     * the file name and mobile import path of its query file.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 嵌套饼图(echarts组件)解析方法
     *
     * @param lcdpComponent 页面组件对象
     * @param ctx           页面上下文对象
     * @throws LcdpException 公共异常
     * @throws IOException   IO流异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // The steps run in this order: ref attribute, script parts, data entries. Each step only
        // adds to the component or the context.
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 嵌套饼图(echarts组件)DOM结构解析方法
     *
     * @param lcdpComponent 页面组件对象
     * @param ctx           页面上下文对象
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", for example pie1Ref. The same key prefixes
        // every generated data, computed, watch and method name.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }

    /**
     * 嵌套饼图(echarts组件)data解析方法
     *
     * @param lcdpComponent 页面组件对象
     * @param ctx           页面上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Each border style is optional. When a border is set, its value must contain "px", and
        // only the text before it is stored: borderTop "2px" gives the data entry "pie1BorderTop:
        // 2". A set value without "px" is skipped, as an unset one is.
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        // String.valueOf lets a non-string style value be tested: a number 2 becomes "2", has no
        // "px" and is skipped. The cut is made at the first "px", so "1px dashed" gives 1.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop")) && String.valueOf(lcdpComponent.getStyles().get("borderTop")).contains("px")) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom")) && String.valueOf(lcdpComponent.getStyles().get("borderBottom")).contains("px")) {
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            ctx.addData(instanceKey + "BorderBottom: " + borderBottom.substring(0, borderBottom.indexOf("px")));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft")) && String.valueOf(lcdpComponent.getStyles().get("borderLeft")).contains("px")) {
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            ctx.addData(instanceKey + "BorderLeft: " + borderLeft.substring(0, borderLeft.indexOf("px")));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight")) && String.valueOf(lcdpComponent.getStyles().get("borderRight")).contains("px")) {
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            ctx.addData(instanceKey + "BorderRight: " + borderRight.substring(0, borderRight.indexOf("px")));
        }
        // Height and width are added even when null, giving for example "pie1Height: null". The
        // Data entry starts as null on every call.
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 嵌套饼图(echarts组件)method,watch解析方法
     *
     * @param lcdpComponent 页面组件对象
     * @param ctx           页面上下文对象
     * @throws LcdpException 公共异常
     * @throws IOException   IO流异常
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One map holds every template parameter. It is filled completely before the first
        // renderTemplate call and then shared by the computed, watch and method templates.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // Renders the value for the "data" path under the option-data suffix, passing an object
        // literal with empty xAxisData and seriesData arrays as the default argument. The map then
        // stores the self prefix followed by this text.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" + "xAxisData: [],\n" + "seriesData: [],\n" + "}");
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // isQuoteOrGetValue becomes the string "true" only when the "data" path's value status is
        // not NONE. Otherwise the key is absent rather than false.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // Without props, only instanceKey, optionData and possibly isQuoteOrGetValue are set, and
        // no computed value, watcher, method or mounted call is added.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Keys tested with isNotEmpty fall back to a default when the value is null or empty;
            // for example, an empty titleColor becomes #000. Keys copied straight, such as
            // fontFamily or legendIcon, pass null through.
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "center");
            // The numberOfRow default is the string "10"; a given value is passed on in whatever
            // type the props hold.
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
            // The datas object is written to JSON and parsed back into a typed DataSAnalysis so
            // that its data model, fields and conditions can be read.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Every field list is scanned. A field whose data item path ends in "label"
                    // becomes the label column, and one ending in "value" becomes the value
                    // column. Later matches overwrite earlier ones, so with duplicates the map's
                    // iteration order decides.
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            if (ToolUtil.isNotEmpty(dataItemPath)) {
                                if ("label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                    labelField = dataSFieldAnalysis.getFieldName();
                                }
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath)) {
                                if ("value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                    valueField = dataSFieldAnalysis.getFieldName();
                                }
                            }
                        }
                    }
                }
                // 当labelField和valueField均不为空时，增加ctx信息
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // 事件方法名称
                    String operationName = "hussarQuery";
                    // 事件对应的组件key（demoCheckBox1）
                    String instanceKey = lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The file name and path are looked up only when the model id is set and
                    // DataModelUtil finds a base for it. Otherwise both stay "", so importName is
                    // put as "" and no import is registered.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        // 文件名
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        // 文件路径
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        // queryAttr and queryCheck are set only for a non-empty query condition
                        // list. queryCheck is built with apiFileName, which may be "", and is
                        // stored as a string.
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    // The select and then the sort condition names are appended to the base. For
                    // example, "ByCode" and "Asc" give hussarQueryByCodeAsc, and with neither set
                    // the name stays hussarQuery.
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
                    // The import is added to the context only for a non-empty path, while
                    // importName is put into the map either way.
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    // The label field goes under xAxisCols and the value field under seriesCols.
                    echartsParams.put("xAxisCols", labelField);
                    echartsParams.put("seriesCols", valueField);
                }
            }
            List<String> args = new ArrayList<>();
            // The single handler argument n is shared by all eight addWatch calls.
            args.add("n");
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_computed.ftl", echartsParams));
            // The eight watchers cover the four border entries, Height, Width, the EchartsData
            // computed value and OptionData. Each one renders the same watch template with the
            // same map, so their handler code is identical.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_watch.ftl", echartsParams));
            // The method named by the key plus OptionItem is rendered from the success template
            // and is invoked once from the mounted hook, for example as this.pie1OptionItem().
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/mobileui/vant/nestedPiesEcharts/nested_pies_echarts_success.ftl", echartsParams));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem" + "();");
        }
    }
}
