/*
 * Generates the Vue pieces for an ECharts scatter map component: it registers the map template and
 * feeds the shared Ctx with data entries, mounted code, a computed property, watches and an init
 * method. visit runs four steps in a fixed order: the ref attribute, an optional resize hook, data
 * fields for size, borders and province JSON, and then template rendering driven by the
 * component's props. setParamValue turns props into template parameters and fills defaults for
 * unset values. setModelValue reads the data model bindings (label, value, legend, longitude,
 * latitude) to name the columns and the query method that the rendered templates call.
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
 * @description: echarts散点地图 <br>
 */
public class ScatterMapEchartsVisitor implements VoidVisitor {

    /**
     * Taken from the Spring context when the visitor is created; used only in setModelValue to
     * turn a data model id into an API file name and import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * renderData runs before renderMethod, so the Width, Height and Border data keys it may add
     * exist by the time renderMethod registers watches on those names.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //注册散点地图模板
        lcdpComponent.registerTemplatePath("template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);

    }

    /**
     * attr信息
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", so instance "map1" gets ref "map1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 生成mounted
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The resize template receives only the instance key.
        Map<String, Object> instanceKey = new HashMap<>();
        //传入参数map
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        // The resize snippet is added to mounted only when the component fills vertically or
        // horizontally, so a fixed-size map gets no mounted entry from this method.
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate
                    ("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 生成data
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String instanceKey = lcdpComponent.getInstanceKey();
        Integer width = lcdpComponent.getWidth();
        Integer height = lcdpComponent.getHeight();
        // The chart data slot starts as null, e.g. "map1Data: null".
        ctx.addData(instanceKey + "Data: null");
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // Keeps only the text before "px", e.g. "2px solid #ccc" gives 2; a set border
            // style without "px" adds no entry.
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        // Bottom, left and right follow the same rule as the top border: the text before the first
        // "px" is kept, so "0.5px dashed" gives "map1BorderBottom: 0.5". A side with no style or
        // no "px" adds no data key.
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
        // Width and height are concatenated as they are, so a null Integer is written as the text
        // "null".
        ctx.addData(instanceKey + "Width: " + width);
        ctx.addData(instanceKey + "Height: " + height);
        //省份地图Json数据从assets/js/setting引入
        ctx.addData("provincesJson: require('@/assets/js/setting')");

    }

    /**
     * 生成方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One params map is shared by every template rendered below, so all keys set here and by
        // setParamValue and setModelValue reach the computed, watch and method templates alike.
        Map<String, Object> params = new HashMap<>(16);
        //传入参数map
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        params.put("strategy", ctx.getStrategy());
        // The last argument is an object literal with empty cityData, valueData, legendData,
        // latitudeData and longitudeData arrays. It is handed to the helper together with the
        // "data" item path and the option-data suffix.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(),
                Collections.singletonList("data"),
                "{\ncityData: [],\nvalueData: [],\nlegendData: [],\nlatitudeData: [],\nlongitudeData: [],\n}");
        //设置dataSet数据源
        params.put("optionData", CodePrefix._SELF.getType() + optionData);
        //组件数据是否有引用或取值
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            // The flag is set only when the data status is not NONE; otherwise the key is left
            // out, not set to "false".
            params.put("isQuoteOrGetValue", "true");
        }
        //获取props的参数
        Map<String, Object> maps = lcdpComponent.getProps();
        // All code generation below needs non-empty props. Without props there is no EchartsData
        // computed, no watches, no OptionItem method and no mounted call, even though data entries
        // were already added.
        if (ToolUtil.isNotEmpty(maps)) {
            // Props values must be in params before the first renderTemplate call, because each
            // call reads params at that moment.
            setParamValue(params, maps);
            setModelValue(lcdpComponent, ctx, params);
            // Every watch handler gets a single argument named "n".
            List<String> args = new ArrayList<>();
            args.add("n");
            // The computed property is named instance key plus "EchartsData", e.g.
            // "map1EchartsData". The first watch below observes this name.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_computed.ftl", params));
            // The same watch template is rendered with the same params for each of the eight
            // observed keys (EchartsData, four borders, OptionData, Width, Height), so a change to
            // any of them runs the same handler body.
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl", params));
            //生成模板
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("template/elementui/element/ScatterMapEcharts/el_scatterMapEcharts_Success.ftl", params));
            //页面渲染后执行通用初始化方法
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }

    /**
     * 参数回显
     *
     * @param params
     * @param maps
     */
    private void setParamValue(Map<String, Object> params, Map<String, Object> maps) {
        //地图名称文本内容
        params.put("titleText", maps.get("title"));
        //未设置时使用默认值
        //图表标题文字颜色
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        //图表标题文字大小
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        //地图名称字体样式
        params.put("fontFamily", maps.get("fontFamily"));
        //地图名称字体粗细
        params.put("fontWeight", maps.get("fontWeight"));
        //标题水平对齐位置
        params.put("titleAlign", maps.get("titleAlign"));
        //标题垂直对齐位置
        params.put("titleVerticalAlign", maps.get("titleVerticalAlign"));
        //标题组件离容器左侧的距离
        params.put("titleLeft", maps.get("titleLeft"));
        //标题组件离容器上侧的距离
        params.put("titleTop", maps.get("titleTop"));
        //标题背景颜色
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");
        //工具提示框背景
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        //工具提示字体颜色
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        //工具提示字体大小
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        //工具提示字体家族
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        //工具提示字体粗细
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        //工具提示字体样式
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        //工具提示字行高
        params.put("toolLineHeight", maps.get("toolLineHeight"));
        //工具提示显示状态
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        //工具提示距离容器上侧的距离
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        //工具提示距离容器左侧的距离
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        //提示框浮层阴影
        params.put("toolShadow", maps.get("toolShadow"));
        //是否显示图例
        params.put("isShowFlag", Optional.ofNullable(maps.get("isShowFlag")).orElse(false));
        //图例位置
        params.put("legendLocation", ToolUtil.isNotEmpty(maps.get("legendLocation")) ? maps.get("legendLocation") : "center");
        //图例文字颜色
        params.put("legendColor", ToolUtil.isNotEmpty(maps.get("legendColor")) ? maps.get("legendColor") : "#999999");
        //图例文字大小
        params.put("legendFontSize", ToolUtil.isNotEmpty(maps.get("legendFontSize")) ? maps.get("legendFontSize") : "16");
        //图例文字样式
        params.put("legendFontFamily", maps.get("legendFontFamily"));
        //图例文字粗细
        params.put("legendFontWeight", maps.get("legendFontWeight"));
        //图例文字字体样式
        params.put("legendFontStyle", maps.get("legendFontStyle"));
        //图例标记的图形宽度
        params.put("itemWidth", Optional.ofNullable(maps.get("itemWidth")).orElse(22));
        //图例标记的图形高度
        params.put("itemHeight", Optional.ofNullable(maps.get("itemHeight")).orElse(10));
        //图例每项之间的间隔
        params.put("itemGap", Optional.ofNullable(maps.get("itemGap")).orElse(20));
        //图例列表的布局朝向
        params.put("itemOrient", ToolUtil.isNotEmpty(maps.get("itemOrient")) ? maps.get("itemOrient") : "horizontal");
        //图例图标类型
        params.put("itemIcon", maps.get("itemIcon"));
        //图例关闭时的颜色
        params.put("itemInactiveColor", maps.get("itemInactiveColor"));
        //标签显示
        params.put("labelShow", Optional.ofNullable(maps.get("labelShow")).orElse(false));
        //标签文字颜色
        params.put("labelColor", maps.get("labelColor"));
        //标签字体大小
        params.put("labelFontSize", ToolUtil.isNotEmpty(maps.get("labelFontSize")) ? maps.get("labelFontSize") : "14");
        //标签字体粗细样式
        params.put("labelFontWeight", maps.get("labelFontWeight"));
        //标签字体样式
        params.put("labelFontFamily", maps.get("labelFontFamily"));
        //散点大小
        params.put("symbolSize", Optional.ofNullable(maps.get("symbolSize")).orElse(18));
        //散点图标
        params.put("symbolIcon", maps.get("symbolIcon"));
        // symbolIcon must be a map in props. A missing value leaves symbolIcon null and the next
        // get throws a NullPointerException, and a non-map value fails the cast.
        Map<String, Object> symbolIcon = (Map) maps.get("symbolIcon");
        //自定义图片的存储路径
        params.put("imgRelativePath", symbolIcon.get("imgRelativePath"));
        //自定义图片的预览路径
        params.put("imgForSelect", symbolIcon.get("imgForSelect"));
        //区域颜色
        params.put("areaColor", Optional.ofNullable(maps.get("areaColor")).orElse("#409EFF"));
        //图形边框颜色
        params.put("areaBorderColor", Optional.ofNullable(maps.get("areaBorderColor")).orElse("#FFFFFF"));
        //图形边框宽度
        params.put("areaBorderWidth", Optional.ofNullable(maps.get("areaBorderWidth")).orElse(1));
        //高亮区域颜色
        params.put("areaEmphasisColor", maps.get("areaEmphasisColor"));
        //涟漪特效
        params.put("effectScatter", Optional.ofNullable(maps.get("effectScatter")).orElse(false));
        //阴影颜色
        params.put("shadowColor", maps.get("shadowColor"));
        //阴影范围
        params.put("shadowBlur", maps.get("shadowBlur"));
        //点标记颜色
        params.put("markerColor", maps.get("markerColor"));
        //当前省份、省份名称及城市
        params.put("currentProvince", maps.get("currentProvince"));
        // The province name and city are copied without defaults, so they are null when not set.
        params.put("currentProvinceName", maps.get("currentProvinceName"));
        params.put("currentCity", maps.get("currentCity"));
        //主题颜色
        params.put("topicColorStr", Optional.ofNullable(maps.get("topicColor")).map(Object::toString).orElse(null));
    }

    /**
     * 设置标签 支持从接口拿数标签
     *
     * @param lcdpComponent
     * @param ctx
     * @param params
     * @throws LcdpException
     * @throws IOException
     */
    private void setModelValue(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException, IOException {
        // The raw datas map is serialized to JSON and parsed back, giving a typed DataSAnalysis
        // view of the same content.
        DataSAnalysis datasAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        //获取到接口参数
        DataSModelAnalysis datasModelAnalysis = datasAnalysis.getDatamodel();
        // Without a data model no query keys (importName, importMethod, column names) are added to
        // params.
        if (ToolUtil.isNotEmpty(datasModelAnalysis)) {
            //获取条件列表
            DataSConditionAnalysis datasConditionAnalysis = datasModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> datasFieldAnalysisMap = datasModelAnalysis.getFields();
            String labelField = "";
            String valueField = "";
            String legendField = "";
            String longitudeField = "";
            String latitudeField = "";
            if (ToolUtil.isNotEmpty(datasFieldAnalysisMap)) {
                // Each field in every group is checked. The last segment of its dataItemPath picks
                // its role, e.g. path ["data","longitude"] stores that field's name in
                // longitudeField. When two fields map to one role, the one visited last wins, in
                // the map's iteration order.
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : datasFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis datasFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = datasFieldAnalysis.getDataItemPath();
                        // Fields with an empty path are skipped and leave their role unset.
                        if (ToolUtil.isNotEmpty(dataItemPath)) {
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
                                case "longitude":
                                    longitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "latitude":
                                    latitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                                // Path segments other than the five roles are ignored.
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // Query setup needs both a label field and a value field. Legend, longitude and
            // latitude are optional and go to params as empty strings when unbound.
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                //定义默认接口名
                String operationName = "hussarQuery";
                //定义默认实例化名字
                String instanceKey = lcdpComponent.getInstanceKey();
                //接口默认名
                String apiFileName = "";
                //接口默认路径
                String apiFilePath = "";
                //获取数据模型id
                String dataModelId = datasModelAnalysis.getDataModelId();
                //获取基本数据模型
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    // The file name and path are resolved only when a model id is set and its base
                    // model exists. Otherwise both stay "", so importName is "" and no import is
                    // added below.
                    if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }
                }
                if (ToolUtil.isNotEmpty(datasConditionAnalysis)) {
                    //获取基本条件列表
                    List<DataSConditionListAnalysis> conditionList = datasConditionAnalysis.getQueryConditionModelList();
                    // queryAttr and queryCheck are added only for a non-empty condition list.
                    // queryCheck is built with apiFileName, which may still be "".
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                //获取查询条件所选
                String querySelectionName = ToolUtil.isNotEmpty(datasConditionAnalysis) ? datasConditionAnalysis.getSelectCondition() : null;
                // The method name is "hussarQuery" followed by the selected condition and then the
                // sort condition. For example, select "ByName" and sort "OrderByAge" give
                // "hussarQueryByNameOrderByAge", and with neither it stays "hussarQuery".
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
                //添加排序名
                DataSortConditionAnalysis dataSortConditionAnalysis = datasModelAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                    String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(sortConditionName)) {
                        operationName = operationName + sortConditionName;
                    }
                }
                // The import goes into the context only when an import path was resolved.
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                //设置api的js文件名
                params.put("importName", apiFileName);
                //方法调用路径
                params.put("importMethod", operationName);
                // The templates receive the label field as axisCols and the value field as
                // seriesCols, with the legend, longitude and latitude fields under their own keys.
                params.put("axisCols", labelField);
                params.put("seriesCols", valueField);
                params.put("legendCols", legendField);
                params.put("longitudeCols", longitudeField);
                params.put("latitudeCols", latitudeField);
            }
        }
    }
}
