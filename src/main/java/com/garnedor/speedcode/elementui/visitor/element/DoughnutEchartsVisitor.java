/*
 * Generates the Vue code for a doughnut chart component. The work goes into the component's own
 * attributes and the shared Ctx, which collects data, computed properties, watchers, methods and
 * mounted code. visit registers the main template and then runs four steps. renderAttrs adds a ref
 * and the hidden handling. renderMounted adds a resize hook only for filling charts. renderMethod
 * builds one parameter map from props and the datas model, and renders the computed, watch and
 * option-method templates from it. renderData adds the data fields whose names (Height, Width,
 * Border*) the watchers from renderMethod are keyed on.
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
import java.util.Set;

/**
 * 圆环图渲染
 *
 */
public class DoughnutEchartsVisitor implements VoidVisitor {
    /**
     * Resolves a data model id to the API file name and import path that the generated query code
     * imports; it is only read in renderMethod.
     */
    private FileMappingService fileMappingService;

    /**
     * The service is taken from the Spring container through SpringUtil when the visitor is built,
     * so that bean must be resolvable at construction time.
     */
    public DoughnutEchartsVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * 渲染,数据,data,Methods,mounted,watch
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // The template is registered first; the four render steps below only add attributes and
        // Ctx entries that the template output sits alongside.
        lcdpComponent.registerTemplatePath("/template/elementui/element/doughnutEcharts/doughnut_echarts.ftl");
        // Each step writes to different Ctx sections, and each watcher added by renderMethod is
        // keyed by a name string such as instanceKey + "Height", so it does not depend on
        // renderData having run before it.
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);

    }

    /**
     * 渲染Attrs
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 添加ref 属性
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 表单属性处理类
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // 若其父组件渲染的是表核组件,则自身渲染为v-show
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染mounted
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The resize template receives only the instance key, which it uses to address this chart.
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        // A chart with a fixed size gets no resize hook; only a vertical or horizontal fill makes
        // the chart follow its container.
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }


    /**
     * 渲染data属性
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Height and width are boxed Integers, so a missing size is concatenated as the text null,
        // for example "chart1Height: null".
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        // Each non-empty border style becomes a numeric data field named instanceKey + "BorderTop"
        // and so on. Only the text before "px" is kept, so "2px" becomes 2; a value without "px"
        // adds no field.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            if (borderTop.contains("px")) {
                // The cut happens at the first "px", so "1px solid #ccc" becomes 1 and "0.5px
                // dashed" becomes 0.5; anything before "px" is copied verbatim into the generated
                // data.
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
        // Height, Width and Data are always added, unlike the border fields. Data starts as null
        // until the chart's data is filled in.
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 渲染method属性
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // This one map feeds every template rendered in this method, so a key added at any point
        // is visible to the computed, every watcher and the option method.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        //根据strategy 获取 本页面 或 外部的数据
        echartsParams.put("strategy", ctx.getStrategy());

        // 生成optionData 的属性
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(
                lcdpComponent, ctx,
                CodeSuffix._OPTION_DATA.getType(),
                Collections.singletonList("data"),
                "{\n" +
                        "seriesResult: [],\n" +
                        "legendEchart: [],\n" +
                        "}");
        // The literal passed above is the fallback object with empty seriesResult and legendEchart
        // arrays. The generated name gets the CodePrefix._SELF prefix so templates reference it
        // directly.
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // 判断数据值的状态
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(
                ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            // The flag is put only when the "data" binding has a status other than NONE; otherwise
            // the key is absent rather than false.
            echartsParams.put("isQuoteOrGetValue", "true");
        }

        //按照控件基础信息渲染
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // Everything below, including the computed, all watchers, the option method and its
        // mounted call, is produced only when props are present. A component with empty props gets
        // none of them.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            // 渲染标题text
            echartsParams.put("titleText", echartsMaps.get("title"));
            // 渲染标题 style
            echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor"))
                    ? echartsMaps.get("titleColor") : "#000");
            //渲染标题字体大小
            echartsParams.put("titleFontSize",
                    ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
            //渲染标题字体
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            //渲染标题字体样式
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            //渲染标题字体加粗
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            //文字的水平对齐方式
            echartsParams.put("titleAlign",
                    ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "center");
            // numberOfRow
            echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow"))
                    ? echartsMaps.get("numberOfRow") : "10");
            // 渲染tooltip 背景色
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            // 渲染tooltip 文字颜色
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            // 渲染tooltip 文字大小
            echartsParams.put("toolFontSize", ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize"))
                    ? echartsMaps.get("toolFontSize") : "18");
            // 渲染tooltip 字体
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            // 渲染tooltip 加粗
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            // 渲染tooltip 斜体
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
            // 渲染是否显示中间主体字体
            echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
            // 图例位置
            echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation"))
                    ? echartsMaps.get("legendLocation") : "center");
            // 图例图形
            echartsParams.put("legendIcon", echartsMaps.get("legendIcon"));
            // 图例颜色
            echartsParams.put("legendColor", ToolUtil.isNotEmpty(echartsMaps.get("legendColor"))
                    ? echartsMaps.get("legendColor") : "#000000");
            // 图例字体大小
            echartsParams.put("legendFontSize", ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize"))
                    ? echartsMaps.get("legendFontSize") : "14");
            // 图例 字体
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            // 图例 加粗
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            // 图例 字体样式
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));

            // 获取datas 属性
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            // The datas object is serialized and parsed again with fastjson to turn it into the
            // typed DataSAnalysis model; only its datamodel part is used.
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                // 1、处理查询范围 ，查询条件code块
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                // 数据属性列表
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                // Both names stay empty unless a field below is tagged for them, and the query
                // wiring further down needs both.
                String valueField = "";
                String legendField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    Set<Map.Entry<String, List<DataSFieldAnalysis>>> fieldsCode = dataSFieldAnalysisMap.entrySet();
                    // 处理list 属性循环
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : fieldsCode) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            // A field is chosen by the last element of its data item path:
                            // ["data", "value"] makes it the value field and a path ending in
                            // "legend" makes it the legend field. If several fields match, the
                            // last one iterated overwrites the earlier ones.
                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                // 数值所选择的字段
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath) && "legend".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                // 图例所选择的字段
                                legendField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
                // No query import or method is wired unless both a legend field and a value field
                // were found. The templates then render without importName, importMethod,
                // xAxisCols or seriesCols.
                if (ToolUtil.isNotEmpty(legendField) && ToolUtil.isNotEmpty(valueField)) {
                    // The base operation name gets the selection condition and then the sort
                    // condition appended. For example, "ByDept" and "OrderByDate" give
                    // "hussarQueryByDeptOrderByDate".
                    String operationName = "hussarQuery";
                    lcdpComponent.getInstanceKey();
                    String apiFileName = "";
                    String apiFilePath = "";
                    //数据模型id
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The file name and path are looked up only if the model id is set and
                    // DataModelUtil returns a base for it; otherwise both stay empty.
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }
                    // 查询条件
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        // The query attribute and check code are added only for a non-empty
                        // condition list. The check is built with apiFileName, which is still
                        // empty when no data model was resolved.
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            //生成查询条件
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            //生成查询条件校验
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    // 查询范围
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis)
                            ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName = operationName + querySelectionName;
                    }
                    // 排序条件
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName = operationName + sortConditionName;
                        }
                    }
                    // The import is registered only with a non-empty path, but importName is put
                    // into the map either way, possibly as an empty string.
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    // 图例字段 ， 数值字段
                    echartsParams.put("xAxisCols", legendField);
                    echartsParams.put("seriesCols", valueField);
                }
            }

            // 计算属性EchartsData
            List<String> args = new ArrayList<>();
            // Every watcher registered below receives this single handler parameter, "n".
            args.add("n");
            // The computed is named instanceKey + "EchartsData", which is the first name watched
            // below.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData",
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_computed.ftl",
                                    echartsParams));
            //添加监听echarts数据
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //添加监听echarts下边距
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //添加监听echarts右边距
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //添加监听echarts左边距
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //添加监听echarts上边距
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //添加监听echarts高度
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //添加监听echarts宽度
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //添加监听OptionData数据
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args,
                    RenderUtil
                            .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_watch.ftl",
                                    echartsParams));
            //图表配置
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil
                    .renderTemplate("/template/elementui/element/doughnutEcharts/doughnut_echarts_success.ftl",
                            echartsParams));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }

    }
}
