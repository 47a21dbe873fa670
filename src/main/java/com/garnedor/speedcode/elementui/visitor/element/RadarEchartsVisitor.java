/*
 * Generates the Vue and ECharts code for a radar chart component and pushes every piece into the
 * shared Ctx. The visit method registers the markup template and then calls four helpers in a
 * fixed order: attributes, the resize hook in mounted, the script pieces, and the data entries.
 * renderMethod builds a single params map that setParamValue fills from the component props and
 * setDataModel fills from the data model bindings. Every template for this component then renders
 * from that same map. The watches it registers are named after the data keys that renderData adds
 * later: the border widths, Height, Width and the option data.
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
 * 雷达图组件访问器
 * </p>
 */
public class RadarEchartsVisitor implements VoidVisitor {

    /**
     * Fetched from the Spring context when the visitor is constructed, so the context must be
     * ready by then. It is used only in setDataModel, to turn a data model id into an API file
     * name and an import path.
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 功能描述: 访问函数
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @return: void
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The component's own markup comes from this template, while the helpers below add script
        // fragments to ctx. renderMounted runs before renderMethod, so any resize snippet lands in
        // mounted ahead of the OptionItem call. If renderMethod throws, renderData never runs and
        // no data entries are added.
        lcdpComponent.registerTemplatePath("/template/elementui/element/radarecharts/el_radarEcharts.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 功能描述: 渲染属性
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @return: void
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", so an instance key "radar1" gives the attribute
        // ref="radar1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 功能描述: 渲染挂载函数
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @return: void
     * @throws LcdpException lcdp自定义异常
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The resize template gets a map whose only key is instanceKey. When the component fills
        // neither vertically nor horizontally, this method adds nothing to mounted.
        Map<String, Object> instanceKey = new HashMap<>();
        //存储模版引擎的数据
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        //判断组件是否垂直或水平填充
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            // 加载mounted模板
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 功能描述: 渲染数据
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @return: void
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // Each data entry is added as "key: value" text. The keys are the instance key plus a
        // suffix, which is how the watches in renderMethod refer to them.
        String instanceKey = lcdpComponent.getInstanceKey();
        // 获取高
        Integer height = lcdpComponent.getHeight();
        // 获取宽
        Integer width = lcdpComponent.getWidth();
        // The border value is cut at the first "px" and the text before it becomes the data value.
        // For example, "1px solid #ccc" gives radar1BorderTop: 1. A value without "px" adds none.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = (String.valueOf(lcdpComponent.getStyles().get("borderTop")));
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0,borderTop.indexOf("px")));
            }
        }

        // Same rule as borderTop. For example, "2.5px dashed red" gives radar1BorderBottom: 2.5,
        // because the cut is at the first "px" only.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
            String borderBottom = (String.valueOf(lcdpComponent.getStyles().get("borderBottom")));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey + "BorderBottom: " + borderBottom.substring(0,borderBottom.indexOf("px")));
            }
        }

        // Same px cut for the left border, e.g. "3px solid" gives radar1BorderLeft: 3. A style
        // with no "px" adds no entry, yet the BorderLeft watch is still registered in
        // renderMethod.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))) {
            String borderLeft = (String.valueOf(lcdpComponent.getStyles().get("borderLeft")));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey + "BorderLeft: " + borderLeft.substring(0, borderLeft.indexOf("px")));
            }
        }
        // Same px cut for the right border. Each side is handled on its own, so a component can
        // end up with some border entries and not others.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))) {
            String borderRight = (String.valueOf(lcdpComponent.getStyles().get("borderRight")));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey + "BorderRight: " + borderRight.substring(0, borderRight.indexOf("px")));
            }
        }
        // Height and width are joined as Integer objects. A missing value becomes the text "null",
        // e.g. "radar1Height: null", and there is no pixel cut as with the borders.
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        // The chart data entry always starts as null, whatever the props or data model say.
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 功能描述: 基础属性
     *
     * @param params 属性对象
     * @param maps 属性集合
     * @return: void
     */
    private void setParamValue(Map<String, Object> params, Map<String, Object> maps) {
        // Copies the chart props into params under the names the templates use and supplies
        // defaults. Two kinds of fallback are used. Optional.ofNullable replaces only null, so a
        // stored false, 0 or empty string is kept. For example, a missing toolShow becomes false,
        // while an empty axisLineColor stays empty. The ToolUtil.isNotEmpty checks fall back
        // whenever that helper reports the value empty; for example, a missing titleColor becomes
        // "#000". Props without a fallback, such as fontFamily, go in as found and may be null.
        params.put("titleText", maps.get("title"));
        //标题颜色
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        //标题文字大小
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        //字体类型
        params.put("fontFamily", maps.get("fontFamily"));
        //字体粗细
        params.put("fontWeight", maps.get("fontWeight"));
        //主标题文本对齐
        params.put("titleAlign", maps.get("titleAlign"));
        //垂直对齐
        params.put("titleVerticalAlign", maps.get("titleVerticalAlign"));
        //标题背景颜色
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor")  : "transparent");
        //标题距离组件左侧距离
        params.put("titleLeft", maps.get("titleLeft"));
        //标题距离组件顶部距离
        params.put("titleTop", maps.get("titleTop"));

        //tooltip背景颜色
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        //字体颜色
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        //字体大小
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        //提示框浮层的字体字族
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        //字体粗细
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        //字体样式
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        //行高
        params.put("toolLineHeight", maps.get("toolLineHeight"));
        //是否显示
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        //内顶部边距
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        //内左部边距
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        //阴影
        params.put("toolShadow", maps.get("toolShadow"));

        //轴线颜色
        params.put("axisLineColor", Optional.ofNullable(maps.get("axisLineColor")).orElse("#E1E1E1"));
        //样式类型
        params.put("axisLineType", maps.get("axisLineType"));
        //轴线宽度
        params.put("axisLineWidth", ToolUtil.isNotEmpty(maps.get("axisLineWidth")) ? maps.get("axisLineWidth") : "1");
        //是否显示坐标轴刻度
        params.put("axisTickShow", Optional.ofNullable(maps.get("axisTickShow")).orElse(false));
        //坐标轴刻度的长度
        params.put("axisTickLength", maps.get("axisTickLength"));
        //是否显示刻度标签
        params.put("axisLabelShow", Optional.ofNullable(maps.get("axisLabelShow")).orElse(false));
        //刻度标签与轴线之间的距离
        params.put("axisLabelMargin", ToolUtil.isNotEmpty(maps.get("axisLabelMargin")) ? maps.get("axisLabelMargin") : "8");
        //刻度标签的颜色
        params.put("axisLabelColor", maps.get("axisLabelColor"));
        //	字体类型
        params.put("axisLabelFontFamily", maps.get("axisLabelFontFamily"));
        //刻度标签文字的大小
        params.put("axisLabelFontSize", ToolUtil.isNotEmpty(maps.get("axisLabelFontSize")) ?  maps.get("axisLabelFontSize") : "12");

        //分隔线颜色
        params.put("splitLineColor", Optional.ofNullable(maps.get("splitLineColor")).orElse("#E1E1E1"));
        //线宽度
        params.put("splitLineWidth", Optional.ofNullable(maps.get("splitLineWidth")).orElse(1));
        //线的类型
        params.put("splitLineType", ToolUtil.isNotEmpty(maps.get("splitLineType")) ? maps.get("splitLineType") : "solid");
        //是否显示分隔区域
        params.put("splitAreaShow", Optional.ofNullable(maps.get("splitAreaShow")).orElse(false));
        //分隔区域颜色1
        params.put("splitAreaColorOne", ToolUtil.isNotEmpty(maps.get("splitAreaColorOne")) ? maps.get("splitAreaColorOne") : "#ffffff");
        //分隔区域颜色2
        params.put("splitAreaColorTwo", ToolUtil.isNotEmpty(maps.get("splitAreaColorTwo")) ? maps.get("splitAreaColorTwo")  : "#ffffff");
        //不透明度
        params.put("splitAreaOpacity", Optional.ofNullable(maps.get("splitAreaOpacity")).orElse(1));


        //雷达图绘制类型
        params.put("radarShape", maps.get("radarShape"));
        //分割段数
        params.put("splitNumber", Optional.ofNullable(maps.get("splitNumber")).orElse(5));

        //是否显示指示器名
        params.put("isShowName", Optional.ofNullable(maps.get("isShowName")).orElse(false));
        //	指示器名称和指示器轴的距离。
        params.put("indicatorNameGap", maps.get("indicatorNameGap"));
        //指示器标签颜色
        params.put("indicatorNameColor", ToolUtil.isNotEmpty(maps.get("indicatorNameColor")) ? maps.get("indicatorNameColor") : "#666666");
        //指示器标签文字大小
        params.put("indicatorNameFontSize", maps.get("indicatorNameFontSize"));
        //	字体类型
        params.put("indicatorNameFontFamily", maps.get("indicatorNameFontFamily"));
        //	字体粗细
        params.put("indicatorNameFontWeight", maps.get("indicatorNameFontWeight"));

        //是否显示图例颜色标识
        params.put("isShowFlag", Optional.ofNullable(maps.get("isShowFlag")).orElse(false));
        //图例组件离容器左侧的位置
        params.put("legendLocation", ToolUtil.isNotEmpty(maps.get("legendLocation")) ? maps.get("legendLocation"): "center");
        //	图例文字颜色
        params.put("legendColor",  ToolUtil.isNotEmpty(maps.get("legendColor")) ? maps.get("legendColor") : "#999999");
        //图例文字大小
        params.put("legendFontSize",  ToolUtil.isNotEmpty(maps.get("legendFontSize")) ? maps.get("legendFontSize") : "14");
        //	字体类型
        params.put("legendFontFamily", maps.get("legendFontFamily"));
        //	字体粗细
        params.put("legendFontWeight", maps.get("legendFontWeight"));
        //字体样式
        params.put("legendFontStyle", maps.get("legendFontStyle"));

        //图例标记的图形。
        params.put("itemIcon", maps.get("itemIcon"));
        //图例标记的宽度
        params.put("itemWidth", Optional.ofNullable(maps.get("itemWidth")).orElse(22));
        //	图例标记的高度
        params.put("itemHeight", Optional.ofNullable(maps.get("itemHeight")).orElse(10));
        //图例每项之间的间隔
        params.put("itemGap", Optional.ofNullable(maps.get("itemGap")).orElse(30));
        //图例列表的布局朝向vertical、horizontal
        params.put("itemOrient", ToolUtil.isNotEmpty(maps.get("itemOrient")) ? maps.get("itemOrient") : "horizontal");
        //图例关闭时的颜色
        params.put("itemInactiveColor", maps.get("itemInactiveColor"));
        //拐点标记的图形。
        params.put("symbolIcon", ToolUtil.isNotEmpty(maps.get("symbolIcon")) ? maps.get("symbolIcon") : "none");
        //拐点标记的大小
        params.put("symbolIconSize", maps.get("symbolIconSize"));
        // Only topicColor is converted with toString before the template sees it. When it is
        // absent the key is still put, with a null value.
        params.put("topicColorStr", maps.get("topicColor") != null ? maps.get("topicColor").toString() : null);
    }


    /**
     * 功能描述: 对接数据模型
     *
     * @param params 属性对象
     * @param dataModelAnalysis 数据模型解析
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @return: void
     */
    private void setDataModel(Map<String, Object> params, DataSModelAnalysis dataModelAnalysis, LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        // Scans the field bindings of the data model and, only when all four roles are bound, adds
        // query and column entries to params. Otherwise params get no query keys at all.
        DataSConditionAnalysis dataConditionAnalysis =  dataModelAnalysis.getCondition();
        Map<String, List<DataSFieldAnalysis>> dataFieldAnalysisMap = dataModelAnalysis.getFields();
        // Each role starts as an empty name. The role is chosen by the last element of a binding's
        // data item path. For example, path ["data","label"] with field name "score" sets
        // labelField to "score". If two bindings end in the same element, the one visited later
        // overwrites the earlier one, in the iteration order of the fields map.
        String labelField = "", valueField = "", maxField = "", groupField = "";
        if ((ToolUtil.isNotEmpty(dataFieldAnalysisMap))) {
            for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataFieldAnalysisMap.entrySet()) {
                //获取当前索引下的所有绑定字段对象
                List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                for (DataSFieldAnalysis dataFieldAnalysis : fieldAnalyses) {
                    List<String> dataItemPath = dataFieldAnalysis.getDataItemPath();
                    if (ToolUtil.isNotEmpty(dataItemPath)) {
                        String dataItemValue = dataItemPath.get(dataItemPath.size() - 1);
                        // Path endings other than the four role names fall to the empty default
                        // branch and are ignored. Bindings with an empty path are skipped before
                        // this point.
                        switch (dataItemValue) {
                            case "label" :
                                labelField = dataFieldAnalysis.getFieldName();
                                break;
                            case "value" :
                                valueField = dataFieldAnalysis.getFieldName();
                                break;
                            case "group" :
                                groupField = dataFieldAnalysis.getFieldName();
                                break;
                            case "maxNum" :
                                maxField = dataFieldAnalysis.getFieldName();
                                break;
                            default:
                        }
                    }
                }
            }
        }

        // All four roles must be bound. With any one missing, the chart gets no import, query
        // method or column names from the data model.
        if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField) && ToolUtil.isNotEmpty(groupField) && ToolUtil.isNotEmpty(maxField)) {
            // The query method name is built by plain concatenation. For example, selection
            // "ByName" and sort "AgeDesc" give "hussarQueryByNameAgeDesc". With neither present,
            // the name stays "hussarQuery".
            String operationName = "hussarQuery";
            //api文件名称
            String apiFileName = "";
            //api文件导入路径
            String apiFilePath = "";
            String dataModelId = dataModelAnalysis.getDataModelId();

            // The file name and path are looked up only when the model id is set and its base
            // model is found. Otherwise both stay empty, so no import is added below, although
            // importName is still put, as an empty string.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            if (ToolUtil.isNotEmpty(dataConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataConditionAnalysis.getQueryConditionModelList();
                if (ToolUtil.isNotEmpty(conditionList)) {
                    // queryAttr and queryCheck are set only when the condition list is non-empty.
                    // The check builder receives the API file name, which may still be empty at
                    // this point.
                    params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                    //生成验证规则
                    params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                }
            }
            // 获取查询条件方法 名称
            String querySelectionName = ToolUtil.isNotEmpty(dataConditionAnalysis) ? dataConditionAnalysis.getSelectCondition() : null;
            //拼接查询条件方法名
            if (ToolUtil.isNotEmpty(querySelectionName)) {
                operationName += querySelectionName;
            }
            // 获取排序条件
            DataSortConditionAnalysis dataSortConditionAnalysis = dataModelAnalysis.getSortCondition();
            // The sort suffix is added after the selection suffix, so the order of the two blocks
            // fixes the final method name.
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                //拼接排序条件方法名
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName += sortConditionName;
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            // Bound field names are mapped to template keys as follows: label goes to axisCols,
            // value to seriesCols, maxNum to maxValue and group to groupValue.
            params.put("importName", apiFileName);
            params.put("importMethod", operationName);
            params.put("axisCols", labelField);
            params.put("seriesCols", valueField);
            params.put("maxValue", maxField);
            params.put("groupValue", groupField);
        }
    }

    /**
     * 功能描述: 渲染函数
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @return: void
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // Holds every value the computed, watch and success templates read. The map is filled step
        // by step below and then rendered several times.
        Map<String, Object> params = new HashMap<>(100);
        //赋值instanceKey
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        //将策略赋值到模板中
        params.put("strategy", ctx.getStrategy());
        //渲染Computed模板
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" +
                "itemName: [],\n" + "itemValue: [],\n" + "indicatorData: [],\n" + "itemMaxValue: [],\n" + "}");
        params.put("optionData", CodePrefix._SELF.getType() +  optionData);
        // isQuoteOrGetValue is put as the string "true" for any status other than NONE. For NONE
        // the key is left out entirely rather than set to false.
        ComponentDataUtil.ComponentValueStatusEnum componentValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data"));
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(componentValueStatus)) {
            params.put("isQuoteOrGetValue", "true");
        }
        //获取所有属性
        Map<String, Object> maps = lcdpComponent.getProps();
        // When the component has no props, everything below is skipped. No computed, watches,
        // OptionItem method or mounted call are produced, so only the template and the data
        // entries remain.
        if (ToolUtil.isNotEmpty(maps)) {
            //赋值基础属性
            setParamValue(params, maps);
            //获取datas解析对象
            DataSAnalysis dataAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            //获取的数据模型相关属性
            DataSModelAnalysis dataModelAnalysis = dataAnalysis.getDatamodel();
            // Data model binding is optional. Without it, params carry only the styling keys and
            // the optionData set above.
            if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                //渲染数据模型
                setDataModel(params, dataModelAnalysis, lcdpComponent, ctx);
            }
            // Every watch below shares this one-argument list, whose single parameter is named
            // "n".
            List<String> args = new ArrayList<>();
            args.add("n");
            // The computed property is named with the instance key plus "EchartsData", e.g.
            // "radar1EchartsData", and matches the first watch below.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_computed.ftl", params));
            // The same watch template is rendered with the same params for each watched key. The
            // watched keys are the computed property, the four border entries, the option data,
            // and the height and width entries from renderData. Each registration therefore gets
            // identical body text.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_watch.ftl", params));
            // The success template becomes a method named with the instance key plus "OptionItem".
            // The next line calls it once the component is mounted.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/elementui/element/radarecharts/el_radarEcharts_Success.ftl", params));
            // The call is written as literal script text, e.g. "this.radar1OptionItem();". It is
            // added after any resize snippet, because renderMounted ran earlier in visit.
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }

}
