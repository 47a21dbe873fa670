/*
 * Generates the page code for a bar chart component. visit registers the chart template and then
 * fills the shared Ctx in a fixed order: first the ref and hidden-attribute handling, then a
 * resize snippet in mounted, then data properties for border widths, height, width and an empty
 * chart data slot, and last the chart code. renderMethod collects the display props with their
 * defaults into one parameter map. When the bound data model names both label and value fields, it
 * also adds the import and query operation. That single map feeds the computed, watch, method and
 * success templates, and the mounted call to the OptionItem method is added after any resize
 * snippet.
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
 * 堆叠柱形图
 *
 */
public class BarEchartsVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when the visitor is constructed, so the context must
     * already be running at that point. It is used only to turn a data model id into an import
     * file name and import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 访问器的入口
     *
     * @param lcdpComponent 组件vo
     * @param ctx           上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // 注册模板引擎
        lcdpComponent.registerTemplatePath("/template/elementui/element/barEcharts/bar_echarts.ftl");
        // 添加ref属性
        renderAttrs(lcdpComponent, ctx);
        // 添加mounted内容
        renderMounted(lcdpComponent, ctx);
        // 添加data内容
        renderData(lcdpComponent, ctx);
        // 添加method内容
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent 行为组件vo
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 添加ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 处理隐藏属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 生成生命周期mounted方法
     *
     * @param lcdpComponent 行为组件vo
     * @param ctx           上下文
     * @throws LcdpException 异常
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The resize template receives just the instance key. Nothing is added to mounted when the
        // component fills neither vertically nor horizontally.
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 绘制data内容
     *
     * @param lcdpComponent 组件vo
     * @param ctx           上下文
     * @throws LcdpException 异常
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Height and width are Integer values. A null one is concatenated as the text null, so for
        // an instance key chart1 the data entry becomes chart1Height: null.
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        // 存储图表数据
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            // Border styles are expected in the form "3px". The text before the first "px" becomes
            // the data value, so "3px" yields "3". A border that is not set, or has no "px" unit,
            // gets no data property.
            String  borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        // Only the text before the first px is kept, so a value of 1px solid #ccc yields 1, and a
        // value with no px adds nothing.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom: "
                        + borderBottom.substring(0, borderBottom.indexOf("px")));
            }
        }
        // The left and right borders follow the same rule, so a value given as 2em produces no
        // data entry.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))) {
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft: "
                        + borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))) {
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight: "
                        + borderRight.substring(0, borderRight.indexOf("px")));
            }
        }
        // These names, with the Border entries above, match the keys that renderMethod registers
        // watches on. The Data entry always starts as null.
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 生成method方法
     *
     * @param lcdpComponent 组件vo
     * @param ctx           上下文
     * @throws LcdpException 异常
     * @throws IOException   异常
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One parameter map is shared by every template rendered below, so a key added here
        // reaches the computed, all seven watches and the OptionItem method alike.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        echartsParams.put("strategy", ctx.getStrategy());
        // 获取optionItem数据集
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(),
                Collections.singletonList("data"), "{\nxAxisData: [],\nyAxisData: [],\nbrokenColor: [],\nlegendData: [],\n}");
        // The data binding is resolved on the data path, with an object literal of empty
        // xAxisData, yAxisData, brokenColor and legendData arrays as the last argument. The result
        // is stored behind the self prefix for the templates.
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // 数据有引用或取值时做标记
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx,
                Collections.singletonList("data")))) {
            // The flag is the string true. When the data has neither a reference nor a value, the
            // key is left out rather than set to false.
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        // 获取组件上关联的属性参数
        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // With empty props none of the code below runs, so the component gets no computed, no
        // watches, no OptionItem method and no mounted call to it.
        if (ToolUtil.isNotEmpty(echartsMaps)) {
            // 图表标题
            echartsParams.put("titleText", echartsMaps.get("title"));
            // 标题颜色，默认值为#000
            echartsParams.put("titleColor",
                    ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
            // 标题字体大小，默认为18
            echartsParams.put("titleFontSize",
                    ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");

            // 图形字体族
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            // 图形字体样式
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            // 字体粗细
            echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
            // 标题排列位置，默认值为left
            echartsParams.put("titleAlign",
                    ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "left");

            // 图最大的条数，默认值为10
            echartsParams.put("numberOfRow",
                    ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") : "10");
            // x轴坐标名称
            echartsParams.put("xAxisName", echartsMaps.get("xAxisName"));
            // y轴坐标名称
            echartsParams.put("yAxisName", echartsMaps.get("yAxisName"));

            // 坐标轴名称显示位置，默认值end
            echartsParams.put("nameLocation",
                    ToolUtil.isNotEmpty(echartsMaps.get("nameLocation")) ? echartsMaps.get("nameLocation") : "end");
            // 坐标轴字体颜色，默认值为#909399
            echartsParams.put("xyColor",
                    ToolUtil.isNotEmpty(echartsMaps.get("xyColor")) ? echartsMaps.get("xyColor") : "#909399");
            // 坐标轴字体大小，默认值14
            echartsParams.put("xyFontSize",
                    ToolUtil.isNotEmpty(echartsMaps.get("xyFontSize")) ? echartsMaps.get("xyFontSize") : "14");
            // 坐标轴字体族
            echartsParams.put("xyFontFamily", echartsMaps.get("xyFontFamily"));
            // 坐标轴字体粗细
            echartsParams.put("xyFontWeight", echartsMaps.get("xyFontWeight"));
            // 坐标轴字体样式
            echartsParams.put("xyFontStyle", echartsMaps.get("xyFontStyle"));
            // 坐标轴线条颜色，默认值为#EBEEF5
            echartsParams.put("lineColor", ToolUtil.isNotEmpty(echartsMaps.get("lineColor")) ? echartsMaps.get("lineColor") : "#EBEEF5");
            // 坐标轴线条宽度，默认值2
            echartsParams.put("lineWidth",
                    ToolUtil.isNotEmpty(echartsMaps.get("lineWidth")) ? echartsMaps.get("lineWidth") : "2");
            // x轴名称与轴线之间的距离，默认值10
            echartsParams.put("xNameGap",
                    ToolUtil.isNotEmpty(echartsMaps.get("xNameGap")) ? echartsMaps.get("xNameGap") : "10");
            // y轴名称与轴线之间的距离，默认值10
            echartsParams.put("yNameGap",
                    ToolUtil.isNotEmpty(echartsMaps.get("yNameGap")) ? echartsMaps.get("yNameGap") : "10");

            // 提示框背景颜色
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            // 提示框文字颜色
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            // 提示框文字大小，默认值18
            echartsParams.put("toolFontSize",
                    ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize")) ? echartsMaps.get("toolFontSize") : "18");
            // 提示框文字字体族
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            // 提示框文字字体粗细
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            // 提示框文字字体样式
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
            // 是否显示y轴名称
            echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
            // Like the font and axis-name entries, smooth has no default. It is passed on as
            // stored, which is null when the key is absent.
            echartsParams.put("smooth", echartsMaps.get("smooth"));
            // 图例位置，默认值right
            echartsParams.put("legendLocation",
                    ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") : "right");
            // 图例颜色，默认值为#000000
            echartsParams.put("legendColor",
                    ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") : "#000000");
            // 图例颜色大小，默认值18
            echartsParams.put("legendFontSize",
                    ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") : "18");
            // 图例字体族
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            // 图例字体粗细
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            // 图例字体样式
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));
            // 默认内边距
            echartsParams.put("xPaddingTop",
                    ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop")) ? echartsMaps.get("xPaddingTop") : "0");
            // Each of the eight padding values falls back to the string 0 when ToolUtil reports it
            // empty. Supplied values keep whatever type the props map holds.
            echartsParams.put("xPaddingRight",
                    ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight")) ? echartsMaps.get("xPaddingRight") : "0");
            echartsParams.put("xPaddingBottom",
                    ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom")) ? echartsMaps.get("xPaddingBottom") : "0");
            echartsParams.put("xPaddingLeft",
                    ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft")) ? echartsMaps.get("xPaddingLeft") : "0");
            echartsParams.put("yPaddingTop",
                    ToolUtil.isNotEmpty(echartsMaps.get("yPaddingTop")) ? echartsMaps.get("yPaddingTop") : "0");
            echartsParams.put("yPaddingRight",
                    ToolUtil.isNotEmpty(echartsMaps.get("yPaddingRight")) ? echartsMaps.get("yPaddingRight") : "0");
            echartsParams.put("yPaddingBottom",
                    ToolUtil.isNotEmpty(echartsMaps.get("yPaddingBottom")) ? echartsMaps.get("yPaddingBottom") : "0");
            echartsParams.put("yPaddingLeft",
                    ToolUtil.isNotEmpty(echartsMaps.get("yPaddingLeft")) ? echartsMaps.get("yPaddingLeft") : "0");
            // 获取datamodel的数据
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            // The component's datas are converted to DataSAnalysis through a JSON round trip. When
            // no data model is bound, the templates get only the display parameters and no import,
            // query or column names.
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                // The condition and fields are read up front, but the query conditions are used
                // only once both a label and a value field are found below.
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                // An empty string means that role was not found. The loop below fills these three
                // values.
                String labelField = "";
                String valueField = "";
                String legendField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Every field in every list is checked, and the last entry of its dataItemPath
                    // names its role. If several fields end in the same role, the one met last
                    // wins, so the map's iteration order decides.
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            // For example, a path of data then label makes that field's name the
                            // labelField, a path ending in value sets valueField, and one ending
                            // in legend sets legendField.
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            // 拿到哪个是label，分类
                            if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            // 拿到哪个是value，值
                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                            // 拿到哪个是legend
                            if (ToolUtil.isNotEmpty(dataItemPath) && "legend".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                legendField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
                // A label and a value field are both required before any query is wired up. The
                // legend field is optional and reaches the templates as an empty string when it is
                // missing.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    // The selected condition name and then the sort condition name are appended to
                    // this base. A selection Active and a sort ByDate give
                    // hussarQueryActiveByDate, and with neither the name stays hussarQuery.
                    String operationName = "hussarQuery";
                    String apiFileName = "";
                    String apiFilePath = "";
                    // apiFileName and apiFilePath stay empty unless the id is present and
                    // DataModelUtil finds a model for it. Even an empty name is still sent to the
                    // templates as importName.
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // 判断dataModelId是否在后台存在
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        // 找到datamodel并且进行重新命名
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }

                    // 如果data容器存在查询条件
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                        // 获取查询条件(启用、可见)
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        // queryAttr and queryCheck are set only when the condition list is not
                        // empty. queryCheck is built with apiFileName, which may still be empty at
                        // this point.
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // 根据queryCommandList，获取查询条件的列表
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                            // 判断查询条件是否为空
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList,apiFileName).toString());
                        }
                        // 选择数据查询
                        String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                        if (ToolUtil.isNotEmpty(querySelectionName)) {
                            operationName = operationName + querySelectionName;
                        }
                    }
                    // 排序查询
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    // The sort name is appended after the selection name, so the order of these
                    // two blocks fixes the generated method name.
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)) {
                            operationName = operationName + sortConditionName;
                        }
                    }
                    // The import is added to Ctx only when a path was resolved. importName and
                    // importMethod are put into the map either way.
                    if(ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);
                    // x轴字段
                    echartsParams.put("xAxisCols", labelField);
                    // y轴数据
                    echartsParams.put("seriesCols", valueField);
                    echartsParams.put("legendCols", legendField);
                }
            }
            // Every watch gets this same one-element argument list, so each generated handler
            // takes a single parameter named n.
            List<String> args = new ArrayList<>();
            args.add("n");
            // 添加computed
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData",
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_computed.ftl", echartsParams));
            // 添加下边框watch
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom",
                    args,
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_watch.ftl", echartsParams));
            // 添加右边框watch
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight",
                    args,
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_watch.ftl", echartsParams));
            // 添加左边框watch
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft",
                    args,
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_watch.ftl", echartsParams));
            // 添加上边框watch
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop",
                    args,
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_watch.ftl", echartsParams));
            // Changes to the computed data, height and width re-render through the bar watch
            // template, as the four border watches do.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData",
                    args,
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height",
                    args,
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width",
                    args,
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_watch.ftl", echartsParams));
            // The OptionItem method is rendered from the success template. The mounted call after
            // it lands behind any resize snippet, because renderMounted ran earlier in visit.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem",
                    RenderUtil.renderTemplate("/template/elementui/element/barEcharts/bar_echarts_success.ftl", echartsParams));
            // mounted中调用OptionItem方法
            ctx.addMounted("this." + lcdpComponent.getInstanceKey()
                    + "OptionItem" + "();");
        }
    }
}
