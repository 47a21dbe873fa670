/*
 * Generates a doughnut chart. visit runs renderAttrs, renderData and renderMethod in that order,
 * and the order matters because renderMethod reads back the labelData and valueData render params
 * set by renderData. renderData publishes margins, size and data bindings as page data named after
 * the instance key. renderMethod builds one parameter map from props and the data model config,
 * then renders it into a computed property, a set of watches, an OptionItem method and a mounted
 * call. Data model fields whose path ends in legend or value decide whether a query method and an
 * import are wired in.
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
 * vant echarts组件解析器
 */
public class DoughnutEchartsVisitor implements VoidVisitor {

    /**
     * The service is looked up from the Spring context when the visitor is constructed.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * LcdpException and IOException come from renderData and renderMethod. An exception in one
     * step skips the steps after it for this component.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/doughnutEcharts/doughnut_echarts.ftl");
        this.renderAttrs(lcdpComponent, ctx);
        this.renderData(lcdpComponent, ctx);
        this.renderMethod(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // For key chart1, the ref is chart1Ref.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }

    /**
     * 渲染data，注意这里是在渲染v-modle
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Every data name below starts with this key, and renderMethod watches the same names.
        String instanceKey = lcdpComponent.getInstanceKey();
        // Height and width are Integers joined into text as they are. A null value is written as
        // the text null, for example chart1Height: null.
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();

        //图表margin起始位置
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))){
            // String.valueOf lets a non-string style value, such as a number, still be checked for
            // px.
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // The number before "px" is emitted as a bare literal. For example, "12px" gives
            // "<key>BorderTop: 12". A value without "px" adds no entry.
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey +"BorderTop: " + borderTop.substring(0,borderTop.indexOf("px")));
            }
        }
        //图表margin底部位置
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))){
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                // The bottom margin follows the same px rule as the top one. For example, "8px"
                // gives "<key>BorderBottom: 8".
                ctx.addData(instanceKey +"BorderBottom: " + borderBottom.substring(0,borderBottom.indexOf("px")));
            }
        }
        //图表margin左边位置
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))){
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey +"BorderLeft: " + borderLeft.substring(0,borderLeft.indexOf("px")));
            }
        }
        //图表margin右边位置
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))){
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                // A value such as "auto" holds no px, so no BorderRight entry is added for it.
                ctx.addData(instanceKey +"BorderRight: " + borderRight.substring(0,borderRight.indexOf("px")));
            }
        }
        //图表高度
        ctx.addData(instanceKey +"Height: "  + height);
        //图表宽度
        ctx.addData(instanceKey +"Width: " + width);
        //详细数据
        ctx.addData(instanceKey +"Data: null");

        // Label and value bindings fall back to an empty array when no data item is bound.
        lcdpComponent.addRenderParam("labelData",
                RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                        CodeSuffix._X_AXIS_DATA.getType(), Collections.singletonList("label"), "[]"));
        // Both bindings are stored without a prefix. renderMethod later prepends the _SELF code
        // prefix before passing them to the templates.
        lcdpComponent.addRenderParam("valueData",
                RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                        CodeSuffix.SERIES_DATA.getType(), Collections.singletonList("value"), "[]"));
    }

    /**
     * 渲染method
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {

        // 组装模板参数
        Map<String, Object> echartsParams = new HashMap<String, Object>(16);
        // 开发页面的实例key，每个控件都会生成一个实例key用于唯一标识
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());

        //标签段
        echartsParams.put("labelData",
                CodePrefix._SELF.getType() + lcdpComponent.getRenderParams().get("labelData"));
        //数据段
        echartsParams.put("valueData",
                CodePrefix._SELF.getType() + lcdpComponent.getRenderParams().get("valueData"));
        // 渲染vModel
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"),"{\n" +
                        "seriesResult: [],\n" +
                        "legendEchart: [],\n" +
                        "}");
        //这里的是计算属性的值
        echartsParams.put("optionData",
                CodePrefix._SELF.getType() + optionData);
        // The flag is set only when the component's data is referenced or read somewhere. When the
        // status is NONE it stays absent.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE
                .equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            // 如果已经被引用或者需要取值
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        // Keys without a fallback, such as fontFamily, tooltipBgColor or legendIcon, are copied as
        // they are. An absent key therefore puts null into the template parameters.
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // Every generated piece depends on props being non-empty: the computed, the watches,
        // OptionItem and the mounted call. With empty props none of them is emitted.
        if (ToolUtil.isNotEmpty(echartsMaps)){
            //标题
            echartsParams.put("titleText",echartsMaps.get("title"));

            //标题样式
            echartsParams.put("titleColor",ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") :"#000");
            // Blank style settings fall back to defaults: title colour "#000", title size "18",
            // alignment "center", rows "10", tooltip size "18", legend position "center", legend
            // colour "#000000" and legend size "14".
            echartsParams.put("titleFontSize",ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize"))
                    ? echartsMaps.get("titleFontSize") :"18");
            echartsParams.put("fontFamily",echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle",echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight",echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign",ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") :"center");
            //tooltip的悬浮
            echartsParams.put("numberOfRow",ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") :"10");
            echartsParams.put("tooltipBgColor",echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor",echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize",ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize")) ? echartsMaps.get("toolFontSize") :"18");
            echartsParams.put("toolFontFamily",echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight",echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle",echartsMaps.get("toolFontStyle"));

            //只有饼图饼图右侧图例信息
            echartsParams.put("isShowFlag",echartsMaps.get("isShowFlag"));
            //图例组件可用于说明不同系列的标记、颜色和名字 通过设置legend对象的align这个属性
            echartsParams.put("legendLocation",ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") :"center");
            //图例标记的图形
            echartsParams.put("legendIcon",echartsMaps.get("legendIcon"));
            echartsParams.put("legendColor",ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") :"#000000");
            echartsParams.put("legendFontSize",ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") :"14");
            echartsParams.put("legendFontFamily",echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight",echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle",echartsMaps.get("legendFontStyle"));
            //数据模型
            DataSAnalysis dataSAnalysis = 
                    JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            //获取数据模型
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            // The JSON round trip turns whatever getDatas returns into a DataSAnalysis. Without a
            // data model, no query keys are set, but the computed property, watches, method and
            // mounted call below are still emitted.
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                //条件配置
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                //获取查询字段
                Map<String,List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                // Both names start as empty strings. They change only when a field's path ends in
                // value or legend.
                String valueField = "";
                String legendField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)){
                    // A field's role comes from the last element of its dataItemPath. Because
                    // later matches overwrite earlier ones, the last "value" field and the last
                    // "legend" field found across all entries win.
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        // Entry keys are not used here. Only the field lists are scanned.
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        //数据段
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath =  dataSFieldAnalysis.getDataItemPath();
                            if (ToolUtil.isNotEmpty(dataItemPath)) {
                                // For example, a path ending in "value" on a field named amount
                                // sets valueField to amount.
                                if ("value".equals(dataItemPath.get(dataItemPath.size() - 1))){
                                    valueField = dataSFieldAnalysis.getFieldName();
                                }
                            }
                            // This check is separate from the one above. A path has only one last
                            // element, so one field sets at most one of the two names.
                            if (ToolUtil.isNotEmpty(dataItemPath)) {
                                // 用来标记当前字段数据存在哪个标签之下
                                if ("legend".equals(dataItemPath.get(dataItemPath.size() - 1))){
                                    legendField = dataSFieldAnalysis.getFieldName();
                                }
                            }
                        }
                    }
                }

                // The query is wired only when both a legend field and a value field were found.
                // Otherwise importName, importMethod, xAxisCols and seriesCols are never put into
                // the template params.
                if(ToolUtil.isNotEmpty(legendField) && ToolUtil.isNotEmpty(valueField)){
                    // The method name is built by appending the selection condition and then the
                    // sort condition. For example, "ByName" and "OrderByAge" give
                    // "hussarQueryByNameOrderByAge".
                    String operationName = "hussarQuery";

                    // api key
                    String api = lcdpComponent.getInstanceKey();
                    // apiFileName and apiFilePath stay empty unless the data model id resolves to
                    // a data model base.
                    String apiFileName = "";
                    // 获取数据模型id，取出拼接后的名称用于 this.$hussarQuery中的第一个参数id
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // 导入数据模型
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        // Both values come from the FileMappingService that was taken from the
                        // Spring context when this visitor was built.
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }
                    //数据模型的查询条件
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                        // Query conditions are read only when a condition config exists and its
                        // list is non-empty. Otherwise queryAttr and queryCheck stay absent from
                        // the parameters.
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)){
                            // queryAttr is built against ctx. queryCheck takes the resolved file
                            // name, which may still be empty, and is stored as text.
                            echartsParams.put("queryAttr",QueryAttrUtil.getQueryAttr(conditionList,ctx));
                            echartsParams.put("queryCheck",QueryAttrUtil.getQueryCheck(conditionList,apiFileName).toString());
                        }
                    }
                    // Without a condition config, the selection name is null. The method name then
                    // keeps only its prefix plus any sort part.
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis)
                            ? dataSConditionAnalysis.getSelectCondition() : null;
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName = operationName + querySelectionName;
                    }
                    //数据模型的排序
                    DataSortConditionAnalysis dataSortConditionAnalysis =  dataSModelAnalysis.getSortCondition();
                    // The sort part is appended after the selection part, so the order of these
                    // two appends fixes the final method name.
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)){
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName = operationName + sortConditionName;
                        }
                    }
                    // The import is added only when a path was resolved.
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        // 添加import
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    // importName is the resolved file name or an empty string. importMethod always
                    // holds at least hussarQuery.
                    echartsParams.put("importName",apiFileName);
                    echartsParams.put("importMethod",operationName);
                    // The legend field is passed to the templates as xAxisCols, and the value
                    // field as seriesCols.
                    echartsParams.put("xAxisCols",legendField);
                    echartsParams.put("seriesCols",valueField);
                }
            }
            //添加计算属性
            List<String> args = new ArrayList<String>();
            // "n" is the single argument each generated watcher receives.
            args.add("n");
            // For key chart1, the computed property is chart1EchartsData. It is rendered from the
            // full parameter map, including any query keys set above.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData",
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_computed.ftl", echartsParams));

            // The same watch template is attached to the computed data, every border, height,
            // width and OptionData, so a change to any of them runs the same handler.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));
            // Each watch name matches a data name built in renderData, such as chart1BorderBottom
            // for key chart1.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));

            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args,
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_watch.ftl", echartsParams));
            //赋值给显示图表的方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem",
                    RenderUtil.renderTemplate("/template/mobileui/vant/doughnutEcharts/doughnut_echarts_success.ftl", echartsParams));
            // OptionItem is also called on mount, so the chart is drawn once before any watched
            // value changes.
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
