/*
 * Turns a rose-chart component into snippets of generated page code and collects them in the
 * shared Ctx. visit registers the chart template and then runs four steps in a fixed order.
 * renderAttrs adds a ref and hidden-attribute handling. renderMounted adds a resize hook.
 * renderMethod builds one parameter map from the component props and its data-source analysis,
 * then renders the computed, watch, method and mounted snippets from it. renderData adds the
 * border, height, width and data entries that those watches are keyed on.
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
 * 玫瑰图组件
 * </p>
 */
public class RoseEchartsVisitor implements VoidVisitor {

    /**
     * 文件映射服务
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 对组件的固定字段进行渲染
     *
     * @param lcdpComponent 组件对象
     * @param ctx           Ctx
     * @throws LcdpException
     * @throws IOException
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // The template path is registered before any rendering step. The four calls run in this
        // order, so this component's mounted entries go into ctx as the resize hook first and the
        // OptionItem call after it.
        lcdpComponent.registerTemplatePath("/template/elementui/element/roseEcharts/rose_echarts.ftl");
        this.renderAttrs(lcdpComponent, ctx);
        this.renderMounted(lcdpComponent, ctx);
        this.renderMethod(lcdpComponent, ctx);
        this.renderData(lcdpComponent, ctx);
    }

    /**
     * 固定每个组件和应该有的前端框架基本属性
     *
     * @param lcdpComponent 通用组件
     * @param ctx           父级模版ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is derived from the instance key, so a component keyed "rose1" gets the ref
        // "rose1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Hidden-attribute handling is delegated to the shared form helper, which receives the
        // same component and ctx.
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染加载钩子的方法内容
     *
     * @param lcdpComponent 要生成的组件对象
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        // The resize snippet is added only when the component fills its container vertically or
        // horizontally. Otherwise this method adds nothing to ctx.
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()){
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 渲染ctx里的数据变量
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Each data entry is a single "name: value" string, and every name is prefixed with the
        // instance key so that several charts on one page do not collide.
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        //边框去掉px单位
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))){
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // A border style without "px" adds no entry. Only the text before the first
            // "px" becomes the data value, so "2px solid #ccc" gives the entry "rose1BorderTop:
            // 2".
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop"+": " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        // Each border side is checked on its own, so a component can produce any subset of the
        // four border entries.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))){
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom"+": " + borderBottom.substring(0, borderBottom.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))){
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft"+": " + borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))){
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight"+": " + borderRight.substring(0, borderRight.indexOf("px")));
            }
        }
        // Height and width are concatenated as Integer objects, so a missing value produces the
        // text "null", as in "rose1Height: null".
        ctx.addData(instanceKey + "Height"+ ": " + height);
        ctx.addData(instanceKey + "Width"+ ": " + width);
        // The chart data starts as the literal null and is filled later by the generated code.
        ctx.addData(instanceKey + "Data"+ ": " + "null");
    }

    /**
     * 渲染ctx里的方法
     *
     * @param lcdpComponent
     * @param ctx
     * @throws IOException
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {

        // This one map is the model for every template rendered below: the computed property, all
        // eight watches and the OptionItem method.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        echartsParams.put("strategy", ctx.getStrategy());

        //初始化option数据
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(),Collections.singletonList("data"), "{\nxAxisData: [],\nseriesData: [],\n}");
        // The name is stored with the self prefix in front of it, so templates can insert it
        // directly as a member reference.
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);

        //判断echarts组件中是否存在赋值、引用、查询
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx,Collections.singletonList("data")))){
            echartsParams.put("isQuoteOrGetValue","true");
        }

        //echarts属性
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // Everything from here to the end of the method sits inside this check. With empty props,
        // no computed, watch, method or mounted call is added, and the optionData and flag entries
        // above go unused.
        if (ToolUtil.isNotEmpty(echartsMaps)){
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Props with a default fall back when empty: title colour "#000", sizes "18",
            // alignment "center", legend colour "#000000", legend size "14". Props without a
            // default are copied as they are, possibly null.
            echartsParams.put("titleColor", (ToolUtil.isNotEmpty(echartsMaps.get("titleColor"))?echartsMaps.get("titleColor"):"#000"));
            echartsParams.put("titleFontSize", (ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize"))?echartsMaps.get("titleFontSize"):"18"));
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", (ToolUtil.isNotEmpty(echartsMaps.get("titleAlign"))?echartsMaps.get("titleAlign"):"center"));
            echartsParams.put("numberOfRow", (ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow"))?echartsMaps.get("numberOfRow"):"10"));
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize", (ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize"))?echartsMaps.get("toolFontSize"):"18"));
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
            echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
            echartsParams.put("legendLocation", (ToolUtil.isNotEmpty(echartsMaps.get("legendLocation"))?echartsMaps.get("legendLocation"):"center"));
            echartsParams.put("legendIcon", echartsMaps.get("legendIcon"));
            echartsParams.put("legendColor", (ToolUtil.isNotEmpty(echartsMaps.get("legendColor"))?echartsMaps.get("legendColor"):"#000000"));
            echartsParams.put("legendFontSize", (ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize"))?echartsMaps.get("legendFontSize"):"14"));
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));

            //数据源分析
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            //加入数据请求函数
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                // Every field in every group is scanned, and a field counts by the last element of
                // its data item path. If several paths end in "label", the last one visited wins.
                // For example, a path ["data","label"] with field name "city" makes labelField
                // "city".
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses){
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            //X轴
                            if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size()-1))){
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            //Y轴
                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size()-1))){
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                        }

                    }
                }
                // The query wiring is generated only when both a label and a value field were
                // found. Otherwise importName, importMethod, xAxisCols and seriesCols never enter
                // the map.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)){
                    //导入异步请求
                    String operationName = "hussarQuery";
                    lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    //数据模型管理id
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The API file name and path are looked up only when the data model id
                    // resolves to a model base. Otherwise both stay empty strings.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }
                    //查询条件模型
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)){
                            // Query attributes and the query check are added only when there is at
                            // least one query condition. The check is built against the API file
                            // name, which may be empty here.
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    //调用的方法名
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName = operationName + querySelectionName;
                    }
                    //排序模型
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName = operationName + sortConditionName;
                        }
                    }
                    // An import is added to ctx only for a non-empty path, but importName is still
                    // put into the map below, even when it is the empty string.
                    if (ToolUtil.isNotEmpty(apiFilePath)){
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName",apiFileName);
                    echartsParams.put("importMethod",operationName);
                    echartsParams.put("xAxisCols",labelField);
                    echartsParams.put("seriesCols",valueField);
                }
            }

            // Every watch handler gets the single parameter "n".
            List<String> args = new ArrayList<>();
            args.add("n");
            //计算属性
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData",
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_computed.ftl", echartsParams));

            //监听属性
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args,
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_watch.ftl", echartsParams));

            //方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem",
                    RenderUtil.renderTemplate("/template/elementui/element/roseEcharts/rose_echarts_success.ftl", echartsParams));

            // The generated mounted hook calls OptionItem once through "this.". With the step
            // order in visit, this call comes after any resize hook that renderMounted added.
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
