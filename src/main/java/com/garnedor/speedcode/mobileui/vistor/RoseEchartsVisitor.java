/*
 * Generates a Vant mobile chart component. visit sets a ref attribute, then renderMethod builds
 * one parameter map from the component props and its optional data model. That map is rendered
 * into a computed property, eight watchers, an OptionItem method and a mounted call. Finally
 * renderData adds border, size and data entries to the shared Ctx. The watched names are the four
 * border entries, Height and Width written by renderData, plus EchartsData and OptionData. When
 * the component has no props, this class produces no computed, watch, method or mounted entry.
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
 * 玫瑰图的渲染类
 *
 */
public class RoseEchartsVisitor implements VoidVisitor {

    /**
     * Spring bean lookup made when the visitor is created; it is used only to resolve the import
     * file name and mobile import path for a data model id.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 访问方法入口
     *
     * @param lcdpComponent 需要渲染的组件对象
     * @param ctx           渲染上下文
     * @throws LcdpException Lcdp异常
     * @throws IOException   IO异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        //注册template模板地址
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/roseEcharts/rose_echarts.ftl");
        // All three steps write to the same component and context.
        renderAttrs(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 渲染标签属性
     *
     * @param lcdpComponent 需要渲染的组件对象
     * @param ctx           渲染上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {

        // Only the ref attribute is set here; unlike the radio group visitor, no shared Vant
        // attribute handling runs.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }

    /**
     * 渲染data数据
     *
     * @param lcdpComponent 需要渲染的组件对象
     * @param ctx           渲染上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String instanceKey = lcdpComponent.getInstanceKey();

        // Height and width are written as they are, so a null size becomes the text null, e.g.
        // "chart1Height: null".
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            // A value such as "1px solid #ccc" is cut at its first "px", leaving "1".
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // "12px" becomes "12"; a value without "px" adds no entry. The other three borders
            // follow the same rule.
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
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        // The data entry always starts as the literal null, whatever the props or data model hold.
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 渲染method相关属性
     *
     * @param lcdpComponent 需要渲染的组件对象
     * @param ctx           渲染上下文
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One map feeds every template rendered below, so the computed, the watchers and the
        // OptionItem method all see the same keys.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // Resolves the value expression under the _OPTION_DATA suffix for the "data" path. The
        // last argument is the default object with empty xAxisData and seriesData arrays, and the
        // _SELF prefix is prepended to the result.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\nxAxisData: [],\nseriesData: [],\n}");
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        //echart标识
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // Everything below, including the generated computed, watchers and method, needs props to
        // be non-empty; an empty props map leaves the context untouched by this method.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Empty props fall back to fixed defaults, e.g. a missing titleAlign becomes "center"
            // and a missing titleFontSize becomes "18". Keys without a default, such as
            // fontFamily, are put even when null.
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
            // Reads the data source settings as DataSAnalysis through a JSON round trip.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            //获取感知源
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                //玫瑰图需要动态生成方法名
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "", valueField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Keeps the last field whose data item path ends in "label" as the x axis
                    // column and the last one ending in "value" as the series column.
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
                // The query keys are set only when both columns were found; otherwise the
                // templates render without importName, importMethod, xAxisCols or seriesCols.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    String operationName = "hussarQuery";
                    String instanceKey = lcdpComponent.getInstanceKey();
                    String apiFileName = "",apiFilePath="";
                    //获取数据模型编码，根据编码获取文件内容
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // Unlike the radio group loaders, the import is resolved only when the data
                    // model id also has a non-empty base record from DataModelUtil.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName =  fileMappingService.getFileName(dataModelId);
                        apiFilePath =  fileMappingService.getMobileImportPath(dataModelId);
                    }
                    //设置查询校验
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if(ToolUtil.isNotEmpty(conditionList)){
                            echartsParams.put("queryAttr",QueryAttrUtil.getQueryAttr(conditionList,ctx));
                            // The check is built with the import name, which stays empty when the
                            // model lookup above found nothing.
                            echartsParams.put("queryCheck",QueryAttrUtil.getQueryCheck(conditionList,apiFileName).toString());
                        }
                    }
                    // 处理查询条件
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        // The method name grows from the base name by the select condition and
                        // then by the sort condition; with "ByType" and "OrderByDate" it becomes
                        // hussarQueryByTypeOrderByDate.
                        operationName += querySelectionName;
                    }
                    // 处理排序条件
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName += sortConditionName;
                        }
                    }
                    // 生成api引入文件后缀的文件名
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    echartsParams.put("xAxisCols", labelField);
                    echartsParams.put("seriesCols", valueField);
                }
            }
            List<String> args = new ArrayList<>();
            // Every watcher receives this one-element argument list naming its parameter n.
            args.add("n");
            // The computed is named instanceKey plus "EchartsData", which is also one of the names
            // watched below.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_computed.ftl", echartsParams));
            // The same template is rendered with the same map for each watcher, so all eight watch
            // bodies are identical and differ only in the name they observe.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+ "OptionData", args, RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            // OptionItem is registered as a method and called from mounted as
            // this.<instanceKey>OptionItem(), so it runs when the page mounts.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/mobileui/vant/roseEcharts/rose_echarts_success.ftl", echartsParams));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");

        }
    }
}
