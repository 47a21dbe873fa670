/*
 * Generates the front-end code for a bar chart component by filling the shared render context from
 * the component's props and bound data model. visit runs renderAttrs, renderMounted, renderData
 * and renderMethod in that order, and each adds attributes, mounted code, data entries, watchers,
 * a computed property or a method to the same Ctx. renderMethod builds one parameter map that
 * several templates share: params fills it from props with fallback values, then setModelValue
 * adds query and column keys from the bound data model. When the component has no props, only the
 * attributes, the data entries, the option data item and the optional resize hook are produced.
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
 * <p>
 * 条形图编译器
 * </p>
 *
 */
public class StripShapeVisitor implements VoidVisitor {

    /**
     * 文件映射服务
     */
    private FileMappingService fileMappingService;

    /**
     * The file mapping service is looked up from the Spring container through SpringUtil, so this
     * visitor can be created with new and still reach it; setModelValue uses it to find the API
     * file name and import path for a data model.
     */
    public StripShapeVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * <p>
     * 渲染传递
     * </p>
     *
     * @param lcdpComponent 编译组件
     * @param ctx           渲染上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Registering the template path comes first; the render steps that follow only add
        // attributes, data, watchers and methods to the component and context for that template to
        // use.
        lcdpComponent.registerTemplatePath("template/elementui/element/StripShapeEcharts/el_stripShapeEcharts.ftl");
        // 渲染组件属性
        renderAttrs(lcdpComponent,ctx);
        // 渲染 mounted 钩子
        renderMounted(lcdpComponent,ctx);
        // 渲染 data 数据项
        renderData(lcdpComponent,ctx);
        // 渲染 method 数据项
        renderMethod(lcdpComponent,ctx);
    }

    /**
     * The ref attribute is the instance key plus "Ref", so an instance key of "bar1" gives ref
     * "bar1Ref"; hiding is then delegated to DealFormDataVisitor.
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 渲染组件ref属性
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 渲染模型显隐控制
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The resize template receives a map that holds only the instance key.
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        // 根据占满区/自适应横竖开关判断控件宽高
        if(lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            // The resize snippet is added to mounted only when the component fills vertically or
            // horizontally; a fixed-size chart gets no resize code.
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * Three data entries are named after the instance key; for key "bar1" with width 300 and
     * height 200 they are "bar1Data: null", "bar1Width: 300" and "bar1Height: 200". A null width
     * or height is concatenated as the text "null". The Width and Height entries are the ones that
     * renderMethod watches.
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // 获取组件实例key
        String instanceKey = lcdpComponent.getInstanceKey();
        // 设置 宽
        Integer width = lcdpComponent.getWidth();
        // 设置 高
        Integer height = lcdpComponent.getHeight();
        // 初始化数据组
        ctx.addData(instanceKey + "Data: null");
        // 添加宽
        ctx.addData(instanceKey + "Width: " + width);
        // 添加高
        ctx.addData(instanceKey + "Height: " + height);
    }

    /**
     * <p>
     * 渲染 method 数据项
     * </p>
     *
     * @param lcdpComponent 编译组件
     * @param ctx           渲染上下文
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // Every template rendered in this method gets this same map, so all keys must be in it
        // before the first render call.
        Map<String, Object> echartsParams = new HashMap<String, Object>(5);
        // 添加实例key
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // 将optionData 注册至ctx中
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\nxAxisData: [],\nyAxisData: [],\nlegendData: [],\n}");
        echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
        // 判断组件绑定的数据是取值还是引用，不为空则是取值或引用
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            // The flag is set only when the "data" binding status is anything other than NONE;
            // when nothing is bound the key is absent from the map.
            echartsParams.put("isQuoteOrGetValue", "true");
        }
        // 获取props中所有参数
        Map<String, Object> maps = lcdpComponent.getProps();
        // 判断集合是否为空
        if (ToolUtil.isNotEmpty(maps)) {
            // params copies chart settings from props and substitutes fallback values for many of
            // them, for example titleColor "#000" and gridLeft "60"; yAxisName is read from the
            // "yBarAxisName" prop. Keys defaulted with Optional.ofNullable keep any non-null
            // value, while keys using ToolUtil.isNotEmpty fall back whenever that check fails.
            params(echartsParams, maps);
            // setModelValue must run after params and before the templates below, so the watch,
            // computed and method templates see the query and column keys when a data model is
            // bound.
            setModelValue(lcdpComponent, ctx, echartsParams);
            List<String> args = new ArrayList<>();
            // Each watcher below is registered with one argument named "n".
            args.add("n");
            // 给条形图添加watch事件
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            // The four border watchers, like the other four that follow, render the same watch
            // template with the same parameter map, so one body runs whichever of these eight
            // values changes.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            // OptionData, Width and Height match the option data suffix and the width and height
            // data entries added in renderData, keyed by the instance key.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            // The EchartsData watcher observes the computed property of the same name added next;
            // the OptionItem method is then registered and called from mounted, all from the same
            // parameter map.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_watch.ftl", echartsParams));
            // 给计算属性属添加 computed事件
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_computed.ftl", echartsParams));
            // 将method成功请求回调 添加至 ctx中
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("template/elementui/element/StripShapeEcharts/el_stripShapeEcharts_Success.ftl", echartsParams));
            // 组件挂载后调用方法
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }

    /**
     * <p>
     * 将 属性数据 注册至渲染参数中
     * </p>
     *
     * @param params 渲染参数
     * @param maps   属性
     */
    private void params(Map<String, Object> params, Map<String, Object> maps) {
        // 配置项 标题
        params.put("titleText", maps.get("title"));
        // 配置项 标题颜色
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        // 配置项 标题字体大小
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        // 配置项 标题字体
        params.put("fontFamily", maps.get("fontFamily"));
        // 配置项 标题字体粗细
        params.put("fontWeight", maps.get("fontWeight"));
        // 配置项 文本块水平对齐方式
        params.put("titleAlign", maps.get("titleAlign"));
        // 配置项 文本块文字垂直对齐方式
        params.put("titleVerticalAlign", maps.get("titleVerticalAlign"));
        // 配置项 标题左侧出现距离
        params.put("titleLeft", maps.get("titleLeft"));
        // 配置项 标题顶部出现距离
        params.put("titleTop", maps.get("titleTop"));
        // 配置项 背景色
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");
        // 配置项 x轴名字
        params.put("xAxisName", maps.get("xAxisName"));
        // 配置项 y轴名字
        params.put("yAxisName", maps.get("yBarAxisName"));
        // 配置项 坐标轴名字的位置
        params.put("nameLocation", ToolUtil.isNotEmpty(maps.get("nameLocation")) ? maps.get("nameLocation") : "end");
        // 配置项 坐标轴名字文字颜色
        params.put("xyColor", ToolUtil.isNotEmpty(maps.get("xyColor")) ? maps.get("xyColor") : "#999999");
        // 配置项 坐标轴名字字体大小
        params.put("xyFontSize", ToolUtil.isNotEmpty(maps.get("xyFontSize")) ? maps.get("xyFontSize") : "12");
        // 配置项 坐标轴名字字体
        params.put("xyFontFamily", maps.get("xyFontFamily"));
        // 配置项 坐标轴名字字体类型
        params.put("xyFontWeight", maps.get("xyFontWeight"));
        // 配置项 坐标轴名字字体风格
        params.put("xyFontStyle", maps.get("xyFontStyle"));
        // 配置项 坐标轴线的颜色
        params.put("lineColor", ToolUtil.isNotEmpty(maps.get("lineColor")) ? maps.get("lineColor") : "#E1E1E1");
        // 配置项 坐标轴线的宽度
        params.put("lineWidth", ToolUtil.isNotEmpty(maps.get("lineWidth")) ? maps.get("lineWidth") : "1");
        // 配置项 坐标轴名称与轴线之间的距离
        params.put("nameGap", Optional.ofNullable(maps.get("nameGap")).orElse(10));
        // 配置项 是否显示x轴网格线
        params.put("xSplitLineShow", Optional.ofNullable(maps.get("xSplitLineShow")).orElse(false));
        // 配置项 x轴网格线类型
        params.put("xSplitLineType", (ToolUtil.isNotEmpty(maps.get("xSplitLineType"))) ? maps.get("xSplitLineType") : "solid");
        // 配置项 x轴网格线颜色
        params.put("xSplitLineColor", Optional.ofNullable(maps.get("xSplitLineColor")).orElse("#dddddd"));
        // 配置项 条形图最小值
        params.put("barMin", maps.get("barMin"));
        // 配置项 条形图最大值
        params.put("barMax", maps.get("barMax"));
        // 配置项 图表距离容器左侧的距离
        params.put("gridLeft", ToolUtil.isNotEmpty(maps.get("gridLeft")) ? maps.get("gridLeft") : "60");
        // 配置项 图表距离容器上侧的距离
        params.put("gridTop", ToolUtil.isNotEmpty(maps.get("gridTop")) ? maps.get("gridTop") : "50");
        // 配置项 图表距离容器右侧的距离
        params.put("gridRight", ToolUtil.isNotEmpty(maps.get("gridRight")) ? maps.get("gridRight") : "60");
        // 配置项 图表距离容器下侧的距离
        params.put("gridBottom", ToolUtil.isNotEmpty(maps.get("gridBottom")) ? maps.get("gridBottom") : "45");
        // 配置项 grid 区域是否包含坐标轴标签
        params.put("containLabel", Optional.ofNullable(maps.get("containLabel")).orElse(false));
        // 配置项 提示信息背景色
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        // 配置项 提示信息文字颜色
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        // 配置项 提示信息字体大小
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        // 配置项 提示信息字体
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        // 配置项 提示信息字体类型
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        // 配置项 提示信息字体风格
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        // The tooltip line height keeps only the text before the first "px": "24px" becomes "24",
        // "24" stays "24", and a missing value becomes "0".
        String toolLineHeight = maps.get("toolLineHeight") == null ? "0" : String.valueOf(maps.get("toolLineHeight")).split("px")[0];
        // 配置项 提示信息行高
        params.put("toolLineHeight", toolLineHeight);
        // 配置项 提示信息显示隐藏
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        // 配置项 提示信息内边距
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        // 配置项 提示信息内边距
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        // 配置项 提示信息阴影显隐
        params.put("toolShadow", maps.get("toolShadow"));
        // 配置项 坐标轴刻度线长度
        params.put("xyAxisTickLength", maps.get("xyAxisTickLength"));
        // 配置项 坐标轴指示器类型
        params.put("xyAxisPointerType", maps.get("xyAxisPointerType"));
        // 配置项坐标轴指示器样式
        params.put("xyAxisPointerColor", maps.get("xyAxisPointerColor"));
        // 配置项 是否显示图例
        params.put("isShowFlag", Optional.ofNullable(maps.get("isShowFlag")).orElse(false));
        // 配置项 图例位置
        params.put("legendLocation", ToolUtil.isNotEmpty(maps.get("legendLocation")) ? maps.get("legendLocation") : "right");
        // 配置项 图例文字颜色
        params.put("legendColor", ToolUtil.isNotEmpty(maps.get("legendColor")) ? maps.get("legendColor") : "#999999");
        // 配置项 图例文字大小
        params.put("legendFontSize", ToolUtil.isNotEmpty(maps.get("legendFontSize")) ? maps.get("legendFontSize") : "16");
        // 配置项 图例文字字体
        params.put("legendFontFamily", maps.get("legendFontFamily"));
        // 配置项 图例文字字重
        params.put("legendFontWeight", maps.get("legendFontWeight"));
        // 配置项 图例文字风格
        params.put("legendFontStyle", maps.get("legendFontStyle"));
        // 配置项 图例宽度
        params.put("itemWidth", Optional.ofNullable(maps.get("itemWidth")).orElse(22));
        // 配置项 图例高度
        params.put("itemHeight", Optional.ofNullable(maps.get("itemHeight")).orElse(10));
        // 配置项 图例间距
        params.put("itemGap", Optional.ofNullable(maps.get("itemGap")).orElse(30));
        // 配置项 图例列表的布局朝向
        params.put("itemOrient", ToolUtil.isNotEmpty(maps.get("itemOrient")) ? maps.get("itemOrient") : "horizontal");
        // 配置项 图例图标
        params.put("itemIcon", maps.get("itemIcon"));
        // 配置项 当图例关闭的颜色
        params.put("itemInactiveColor", maps.get("itemInactiveColor"));
        // 配置项 是否显示标签
        params.put("labelShow", Optional.ofNullable(maps.get("labelShow")).orElse(false));
        // 配置项 文字颜色
        params.put("labelColor", ToolUtil.isNotEmpty(maps.get("labelColor")) ? maps.get("labelColor") : "#E1E1E1");
        // 配置项 文字大小
        params.put("labelFontSize", ToolUtil.isNotEmpty(maps.get("labelFontSize")) ? maps.get("labelFontSize") : "14");
        // 配置项 标签位置
        params.put("labelPosition", maps.get("labelPosition"));
        // 配置项 标签距离图形元素的距离
        params.put("labelDistance", maps.get("labelDistance"));
        // 配置项 条形图单位
        params.put("barUnit", maps.get("barUnit"));
        // 配置项 条形图宽度
        params.put("barWidth", Optional.ofNullable(maps.get("barWidth")).orElse(12));
        // 配置项 条形图间距
        params.put("barGap", maps.get("barGap"));
        // 配置项 条形图名称
        params.put("barSeriesName", maps.get("barSeriesName"));
        // 配置项 字符串主题色
        params.put("topicColorStr", maps.get("topicColor") == null ? null : maps.get("topicColor").toString());
        // 配置项 条形图系列圆角半径
        params.put("barRadius", Optional.ofNullable(maps.get("barRadius")).orElse(0));
    }

    /**
     * <p>
     * 数据模型赋值
     * </p>
     *
     * @param lcdpComponent 组件
     * @param ctx           渲染上下文
     * @param params        传递数据
     * @throws LcdpException 模板异常
     * @throws IOException 输入输出异常
     */
    private void setModelValue(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException, IOException {
        // 实体类生成
        DataSAnalysis datasAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // 获取数据模型
        DataSModelAnalysis datasModelAnalysis = datasAnalysis.getDatamodel();
        // lcdpComponent.getDatas() is turned into a DataSAnalysis by serializing it to JSON and
        // parsing it back; when no data model is bound, nothing is added to params.
        if (ToolUtil.isNotEmpty(datasModelAnalysis)) {
            // 获取数据模型属性
            DataSConditionAnalysis datasConditionAnalysis = datasModelAnalysis.getCondition();
            // 获取数据模型参数
            Map<String, List<DataSFieldAnalysis>> datasFieldAnalysisMap = datasModelAnalysis.getFields();
            // The three field names start empty and are filled from the model's fields; the query
            // keys are added only if all three end up non-empty.
            String labelField = "";
            String valueField = "";
            String legendField = "";
            if (ToolUtil.isNotEmpty(datasFieldAnalysisMap)) {
                // 获取数据模型数据项
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : datasFieldAnalysisMap.entrySet()) {
                    // Every field list under every key of the field map is scanned, so the role of
                    // a field does not depend on which key holds it.
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis datasFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = datasFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath)) {
                            // The last element of the data item path selects the role, so a path
                            // ending in "label" makes that field the label field. If several
                            // fields end in the same role, the last one met in iteration order
                            // wins.
                            String dataItemValue = dataItemPath.get(dataItemPath.size() - 1);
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
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // Without all of label, value and legend fields, params gets no import, query or
            // column keys.
            if(ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField) && ToolUtil.isNotEmpty(legendField)) {
                // The operation name starts as "hussarQuery" and has the select condition name and
                // then the sort condition name appended when present; with select "X" and sort "Y"
                // it becomes "hussarQueryXY".
                String operationName = "hussarQuery";
                // Both stay empty unless the model has an id and DataModelUtil finds a base for
                // it; only then does the file mapping service supply the name and path.
                String apiFileName = "";
                String apiFilePath = "";
                // 1 获取 编辑时数据模型id 属性
                String dataModelId = datasModelAnalysis.getDataModelId();
                // 2 获取 数据模型base
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    // 3 获取 文件名称
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    // 4 获取 文件路径
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }
                // Query attributes are added only when a condition exists with a non-empty query
                // condition list; queryCheck is built from the API file name, which may still be
                // empty here.
                if (ToolUtil.isNotEmpty(datasConditionAnalysis)) {
                    // 添加查询属性
                    List<DataSConditionListAnalysis> conditionList = datasConditionAnalysis.getQueryConditionModelList();
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                // 拼接列表组件默认查询 或 自定义查询名称
                String querySelectionName = datasConditionAnalysis != null ? datasConditionAnalysis.getSelectCondition() : null;
                // querySelectionName is null when no condition object exists, so the name is then
                // left unchanged.
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
                // 获取排序属性
                DataSortConditionAnalysis dataSortConditionAnalysis = datasModelAnalysis.getSortCondition();
                // The sort name is appended only when both the sort condition object and its name
                // are non-empty.
                if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                    String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                    // 拼接列表组件排序名称
                    if (ToolUtil.isNotEmpty(sortConditionName)) {
                        operationName = operationName + sortConditionName;
                    }
                }
                // The import is registered in the context only when a file path was found, yet
                // importName below is set even when it is empty.
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    // 5 注册成功引用文件
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                // 6 添加接口文件名称
                params.put("importName", apiFileName);
                // 7 添加接口名称
                params.put("importMethod", operationName);
                // The label field goes to yAxisCols, the value field to seriesCols and the legend
                // field to legendCols for the templates.
                params.put("yAxisCols", labelField);
                params.put("seriesCols", valueField);
                params.put("legendCols", legendField);
            }
        }
    }

}
