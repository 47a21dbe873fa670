/*
 * Generates the Vue side of a fault map chart component: it registers the component's template,
 * adds a ref attribute, an optional resize hook, per-instance data, a computed option object, a
 * load method and up to three data query methods to the shared Ctx. visit runs the steps in a
 * fixed order, and every generated name is the component's instance key plus a suffix, so members
 * of different instances stay apart when their keys differ. The component's props are copied into
 * a template parameter map with defaults filled in, and that same map renders the load method.
 * Each of the three data sets (points, lines, shown points) gets either a query method rendered
 * from its data model's field roles, query conditions and sort, or a placeholder method that
 * assigns fixed sample coordinates to the matching array in the instance's data object.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.elementui.visitor.analysismodel.FaultMapDataSAnalysis;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * <p>
 * 故障地图组件vue端代码渲染
 * </p>
 *
 */
public class FaultMapEchartsVisitor implements VoidVisitor {

    // 注入FileMappingService
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * The four render steps run in sequence against the same Ctx. Because renderMounted runs
     * before renderMethod, any resize hook is added to mounted before the call that loads the map.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //添加模板文件地址
        lcdpComponent.registerTemplatePath("template/elementui/element/FaultMapEcharts/el_faultMapEcharts.ftl");
        //组件属性渲染
        renderAttrs(lcdpComponent, ctx);
        //mounted渲染
        renderMounted(lcdpComponent, ctx);
        //data渲染
        renderData(lcdpComponent, ctx);
        //methods渲染
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 渲染组件属性
     *
     * @param lcdpComponent 组件属性
     * @param ctx ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref". For example, key "map1" yields ref "map1Ref", so
        // refs differ whenever instance keys differ.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Hidden-attribute handling is handed to DealFormDataVisitor with the same component and
        // Ctx. A new visitor instance is created on each call.
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }


    /**
     * 渲染mounted
     *
     * @param lcdpComponent 组件属性
     * @param ctx           ctx
     * @throws LcdpException EXCEPTION
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> instanceKey = new HashMap<>();
        instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
        // The resize template is rendered only when the component fills vertically or
        // horizontally, so a fixed-size map gets no resize hook. The template receives only the
        // instance key.
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
        }
    }

    /**
     * 渲染data
     *
     * @param lcdpComponent 组件属性
     * @param ctx           ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // Every data key is prefixed with the instance key, so two maps on one page get separate
        // state. For example, key "map1" gives map1EchartsData and map1Data.
        String instanceKey = lcdpComponent.getInstanceKey();
        // EchartsData starts as null. The arrays in the next entry are the slots the query methods
        // fill; for example, the placeholder point query assigns pointData.
        ctx.addData(instanceKey + "EchartsData: null");
        // errorPointData is the array the placeholder ShowPointQuery assigns, so the show-point
        // data set ends up under this key rather than under a name matching "show".
        ctx.addData(instanceKey + "Data: {\n" +
                "pointData:[]" + "," + "\n" +
                "lineData:[]" + "," + "\n" +
                "errorPointData:[]" + "," + "\n" +
                "rushPointData:[]}");
    }

    /**
     * 渲染methods
     *
     * @param lcdpComponent 组件属性
     * @param ctx           ctx
     * @throws LcdpException EXCEPTION
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // 定义组件配置接口集合
        Map<String, Object> params = new HashMap<>(16);

        // optionData初始化
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // The computed option is added on every visit, even when the component has no props, and
        // at that point params holds only instanceKey. The same params map is then extended and
        // reused for the load method.
        ctx.addComputed(lcdpComponent.getInstanceKey() + "OptionData", RenderUtil.renderTemplate("template/elementui/element/FaultMapEcharts/optionData.ftl", params));

        // 初始化echarts图表
        Map<String, Object> maps = lcdpComponent.getProps();
        // With empty props nothing further is generated: no prop values, no query methods, no load
        // method and no mounted call. Only the computed option and the data entries remain.
        if (ToolUtil.isNotEmpty(maps)) {
            // 组件各类属性赋值
            setParamValue(params, maps);
            // datas属性的赋值
            this.setFaultMapQuery(lcdpComponent, ctx);

            List<String> args = new ArrayList<>();
            args.add("n");
            // The load method is rendered after setParamValue has filled params, so the template
            // sees instanceKey plus every prop value or its default.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FaultMapLoad", RenderUtil.renderTemplate("template/elementui/element/FaultMapEcharts/el_faultMapEcharts_Success.ftl", params));
            // The mounted call must use exactly the name registered on the line above, the
            // instance key plus "FaultMapLoad", or the generated page would call a method that
            // does not exist.
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "FaultMapLoad();");
        }
    }

    /**
     * 组件各类属性赋值
     *
     * @param params 参数
     * @param maps   组件属性
     */
    private void setParamValue(Map<String, Object> params, Map<String, Object> maps) {
        // 标题属性赋值
        params.put("titleText", maps.get("title"));
        // This method uses two styles of default. The ToolUtil.isNotEmpty form replaces any value
        // that check rejects, while Optional.ofNullable replaces only null. For example, a missing
        // titleColor becomes "#000".
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        params.put("fontFamily", maps.get("fontFamily"));
        params.put("fontWeight", maps.get("fontWeight"));
        params.put("titleAlign", maps.get("titleAlign"));
        params.put("titleVerticalAlign", maps.get("titleVerticalAlign"));
        params.put("titleLeft", maps.get("titleLeft"));
        params.put("titleTop", maps.get("titleTop"));
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");
        // 提示框属性配置
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        params.put("toolLineHeight", maps.get("toolLineHeight"));
        // Optional.ofNullable falls back only on null, so a stored false or any other non-null
        // value passes through unchanged, and a missing toolShow becomes false.
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        params.put("toolShadow", maps.get("toolShadow"));
        // 图例
        params.put("isShowFlag", Optional.ofNullable(maps.get("isShowFlag")).orElse(false));
        params.put("legendLocation", ToolUtil.isNotEmpty(maps.get("legendLocation")) ? maps.get("legendLocation") : "center");
        params.put("legendColor", ToolUtil.isNotEmpty(maps.get("legendColor")) ? maps.get("legendColor") : "#999999");
        params.put("legendFontSize", ToolUtil.isNotEmpty(maps.get("legendFontSize")) ? maps.get("legendFontSize") : "16");
        params.put("legendFontFamily", maps.get("legendFontFamily"));
        params.put("legendFontWeight", maps.get("legendFontWeight"));
        params.put("legendFontStyle", maps.get("legendFontStyle"));
        // These three legend defaults are Integer values (22, 10, 20), while font size defaults
        // such as "16" are strings, so the type the template receives depends on which path was
        // taken.
        params.put("itemWidth", Optional.ofNullable(maps.get("itemWidth")).orElse(22));
        params.put("itemHeight", Optional.ofNullable(maps.get("itemHeight")).orElse(10));
        params.put("itemGap", Optional.ofNullable(maps.get("itemGap")).orElse(20));
        params.put("itemOrient", ToolUtil.isNotEmpty(maps.get("itemOrient")) ? maps.get("itemOrient") : "horizontal");
        params.put("itemIcon", maps.get("itemIcon"));
        params.put("itemInactiveColor", maps.get("itemInactiveColor"));
        // 地区
        params.put("labelShow", Optional.ofNullable(maps.get("labelShow")).orElse(false));
        params.put("labelColor", maps.get("labelColor"));
        params.put("labelFontSize", ToolUtil.isNotEmpty(maps.get("labelFontSize")) ? maps.get("labelFontSize") : "14");
        params.put("labelFontWeight", maps.get("labelFontWeight"));
        params.put("labelFontFamily", maps.get("labelFontFamily"));
        // 实时冲刷
        params.put("symbolSize", Optional.ofNullable(maps.get("symbolSize")).orElse(18));
        params.put("symbolIcon", maps.get("symbolIcon"));
        // When present, symbolIcon must be a Map or this cast throws ClassCastException. When it
        // is absent, imgRelativePath and imgForSelect are never put into params, although
        // symbolIcon itself was still put as null above.
        Map<String, Object> symbolIcon = (Map<String, Object>) maps.get("symbolIcon");
        if (symbolIcon != null) {
            params.put("imgRelativePath", symbolIcon.get("imgRelativePath"));
            params.put("imgForSelect", symbolIcon.get("imgForSelect"));
        }
        // 地图属性值
        params.put("areaColor", Optional.ofNullable(maps.get("areaColor")).orElse("#409EFF"));
        params.put("areaBorderColor", Optional.ofNullable(maps.get("areaBorderColor")).orElse("#FFFFFF"));
        params.put("areaBorderWidth", Optional.ofNullable(maps.get("areaBorderWidth")).orElse(1));
        params.put("areaEmphasisColor", maps.get("areaEmphasisColor"));
        // 故障点属性赋值
        params.put("effectScatter", Optional.ofNullable(maps.get("effectScatter")).orElse(false));
        params.put("shadowColor", maps.get("shadowColor"));
        params.put("shadowBlur", maps.get("shadowBlur"));
        params.put("markerColor", maps.get("markerColor"));

        // The province, province name and city are copied without defaults, so a missing value
        // reaches the template as null.
        params.put("currentProvince", maps.get("currentProvince"));
        params.put("currentProvinceName", maps.get("currentProvinceName"));
        params.put("currentCity", maps.get("currentCity"));

        // The toString form of topicColor is passed as topicColorStr; a missing one passes null.
        params.put("topicColorStr", maps.get("topicColor") != null ? maps.get("topicColor").toString() : null);
    }

    /**
     * 设置数据集方法
     *
     * @param lcdpComponent LcdpComponent
     * @param ctx           ctx
     * @throws LcdpException EXCEPTION
     */
    private void setFaultMapQuery(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // The generic datas object is serialised to JSON with fastjson and parsed back into
        // FaultMapDataSAnalysis, which binds it onto the typed point, line and show-point models
        // read below.
        FaultMapDataSAnalysis datasAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), FaultMapDataSAnalysis.class);

        // 故障点数据属性赋值
        DataSModelAnalysis pointDataModel = datasAnalysis.getPointModel();
        // 线数据属性赋值
        DataSModelAnalysis lineDataModel = datasAnalysis.getLineModel();
        // 显示点数据属性赋值
        DataSModelAnalysis errorPointDataModel = datasAnalysis.getShowPointModel();
        // Points and lines are handled as a pair: both models must be present before either real
        // query is attempted. If only one of them is set, both methods become placeholders with
        // sample data.
        if (ToolUtil.isNotEmpty(pointDataModel) && ToolUtil.isNotEmpty(lineDataModel)) {
            this.setPointQuery(pointDataModel, lcdpComponent, ctx);
            this.setLineQuery(lineDataModel, lcdpComponent, ctx);
        } else {
            // Each placeholder registers the same method name that the real query would have used,
            // so the load method always finds a PointQuery and a LineQuery.
            this.addEmptyPointQuery(lcdpComponent, ctx);
            this.addEmptyLineQuery(lcdpComponent, ctx);
        }
        // The show-point model is independent of the pair above and gets its own real or
        // placeholder method.
        if (ToolUtil.isNotEmpty(errorPointDataModel)) {
            this.setShowPointQuery(errorPointDataModel, lcdpComponent, ctx);
        } else {
            this.addEmptyShowPointQuery(lcdpComponent, ctx);
        }
    }

    /**
     * 设置故障点查询表达式
     *
     * @param datasModelAnalysis 故障点属性数据
     * @param lcdpComponent      LcdpComponent
     * @param ctx                ctx
     */
    private void setPointQuery(DataSModelAnalysis datasModelAnalysis, LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // Each role field starts as an empty string. A role that no data item maps to keeps that
        // value and is still put into params as it is.
        String idField = "";
        String nameField = "";
        String longitudeField = "";
        String latitudeField = "";

        // 描述添加是否成功
        boolean methodAddFlag = false;
        // A null model skips everything and goes straight to the placeholder below.
        if (ToolUtil.isNotEmpty(datasModelAnalysis)) {
            // 定义组件配置接口集合
            Map<String, Object> params = new HashMap<>(16);
            // 参数赋值
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            // strategy is read from Ctx and passed through to the query template unchanged.
            params.put("strategy", ctx.getStrategy());
            // 获取查询条件相关模型
            DataSConditionAnalysis datasConditionAnalysis = datasModelAnalysis.getCondition();
            // 字段模型
            Map<String, List<DataSFieldAnalysis>> datasFieldAnalysisMap = datasModelAnalysis.getFields();

            // Fields are grouped in a map of lists. Every field in every group is scanned, and its
            // role is the last element of its data item path. For example, a path ending in
            // "longitude" makes that field's name the longitude column. If two fields share a
            // role, the one scanned later wins.
            if (ToolUtil.isNotEmpty(datasFieldAnalysisMap)) {
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : datasFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis datasFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = datasFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath)) {
                            String dataItemValue = dataItemPath.get(dataItemPath.size() - 1);
                            switch (dataItemValue) {
                                case "id":
                                    idField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "name":
                                    nameField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "longitude":
                                    longitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "latitude":
                                    latitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                               // Path endings other than the four roles are ignored.
                               default: break;
                            }
                        }
                    }
                }
            }

            // 当经度字段和纬度字段都不为空的时候把数据集方法添加到上下文中
            if (ToolUtil.isNotEmpty(latitudeField) && ToolUtil.isNotEmpty(longitudeField)) {
                // 抽取查询参数
                this.getQueryParams(datasModelAnalysis, ctx, params, datasConditionAnalysis);
                // id and name are optional here and may reach the template as empty strings.
                // getQueryParams has already added importName, importMethod and, when conditions
                // exist, queryAttr and queryCheck to this same params map.
                params.put("idCol", idField);
                params.put("nameCol", nameField);
                params.put("longitudeCol", longitudeField);
                params.put("latitudeCol", latitudeField);
                // Through methodAddFlag, each call adds exactly one PointQuery: either this
                // rendered one or the placeholder under the same name.
                ctx.addMethod(lcdpComponent.getInstanceKey() + "PointQuery", RenderUtil.renderTemplate("template/elementui/element/FaultMapEcharts/pointQuery.ftl", params));
                methodAddFlag = true;
            }
        }
        // The flag covers both a null model and a model lacking a latitude or longitude field, so
        // a partly mapped data set falls back to sample data instead of producing no method.
        if (!methodAddFlag) {
            this.addEmptyPointQuery(lcdpComponent, ctx);
        }
    }

    /**
     * 赋值示例数据
     *
     * @param lcdpComponent 组件
     * @param ctx           模板上下文
     */
    private void addEmptyPointQuery(LcdpComponent lcdpComponent, Ctx ctx) {
        // The placeholder body assigns two fixed sample stations to the instance's pointData, each
        // with a [longitude, latitude] pair, replacing the empty array declared in renderData. The
        // body is prefixed with CodePrefix._SELF's type string.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "PointQuery", CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Data.pointData = [" +
                "{name: '站点一'," +
                    "value: [111.009334, 32.109198]," +
                "}, "+

                "{name: '站点2'," +
                    "value: [112.60245,31.032607]," +
                "}"+
                "]"
        );
    }
    /**
     *  设置线查询运行器
     *
     * @param datasModelAnalysis 线属性数据
     * @param lcdpComponent      LcdpComponent
     * @param ctx                ctx
     */
    private void setLineQuery(DataSModelAnalysis datasModelAnalysis, LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // This method mirrors setPointQuery: the same four roles, the same latitude-and-longitude
        // requirement and the same fallback. Only the template and the method name differ.
        String idField = "";
        String nameField = "";
        String longitudeField = "";
        String latitudeField = "";

        // 描述添加是否成功
        boolean methodAddFlag = false;
        if (ToolUtil.isNotEmpty(datasModelAnalysis)) {
            // 定义组件配置接口集合
            Map<String, Object> params = new HashMap<>(16);
            // 参数赋值
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            params.put("strategy", ctx.getStrategy());
            // 获取查询条件相关模型
            DataSConditionAnalysis datasConditionAnalysis = datasModelAnalysis.getCondition();
            // 字段模型
            Map<String, List<DataSFieldAnalysis>> datasFieldAnalysisMap = datasModelAnalysis.getFields();

            if (ToolUtil.isNotEmpty(datasFieldAnalysisMap)) {
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : datasFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis datasFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = datasFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath)) {
                            String dataItemValue = dataItemPath.get(dataItemPath.size() - 1);
                            switch (dataItemValue) {
                                case "id":
                                    idField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "name":
                                    nameField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "longitude":
                                    longitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "latitude":
                                    latitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                                default: break;
                            }
                        }
                    }
                }
            }

            // 当经度字段和纬度字段都不为空的时候把数据集方法添加到上下文中
            if (ToolUtil.isNotEmpty(latitudeField) && ToolUtil.isNotEmpty(longitudeField)) {
                // 抽取查询参数
                this.getQueryParams(datasModelAnalysis, ctx, params, datasConditionAnalysis);
                params.put("idCol", idField);
                params.put("nameCol", nameField);
                params.put("longitudeCol", longitudeField);
                params.put("latitudeCol", latitudeField);
                // The rendered LineQuery shares its name with the output of addEmptyLineQuery, so
                // the line slot always has exactly one method, real or sample.
                ctx.addMethod(lcdpComponent.getInstanceKey() + "LineQuery", RenderUtil.renderTemplate("template/elementui/element/FaultMapEcharts/lineQuery.ftl", params));
                methodAddFlag = true;
            }
        }
        // The fallback also fires when the model has fields but none ends in "latitude" or
        // "longitude".
        if (!methodAddFlag) {
            this.addEmptyLineQuery(lcdpComponent, ctx);
        }
    }
    /**
     *  示例数据
     *
     * @param lcdpComponent 组件
     * @param ctx           模板上下文
     */
    private void addEmptyLineQuery(LcdpComponent lcdpComponent, Ctx ctx) {
        // The sample line is one object whose coords hold three [longitude, latitude] points. The
        // first two equal the sample stations in addEmptyPointQuery and the third equals the
        // sample show point, so the placeholder line joins all placeholder points.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "LineQuery",
                CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Data.lineData = [" +
                        "{\n" +
                "      coords: [\n" +
                "        [111.009334, 32.109198], [112.60245, 31.032607], [110.274854, 31.332607],\n" +
                "      ]\n" +
                "    }]");
    }
    /**
     * 设置显示点查询表达式
     *
     * @param datasModelAnalysis 显示点属性数据
     * @param lcdpComponent      LcdpComponent
     * @param ctx                ctx
     */
    private void setShowPointQuery(DataSModelAnalysis datasModelAnalysis, LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // Show points add a type role on top of id, name, longitude and latitude. Unlike the other
        // two queries, they also require an id field before a real method is built.
        String idField = "";
        String typeField = "";
        String nameField = "";
        String longitudeField = "";
        String latitudeField = "";
        // 描述添加是否成功
        boolean methodAddFlag = false;
        if (ToolUtil.isNotEmpty(datasModelAnalysis)) {
            // 定义组件配置接口集合
            Map<String, Object> params = new HashMap<>(16);
            // 参数赋值
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            params.put("strategy", ctx.getStrategy());
            // 获取查询条件相关模型
            DataSConditionAnalysis datasConditionAnalysis = datasModelAnalysis.getCondition();
            // 字段模型
            Map<String, List<DataSFieldAnalysis>> datasFieldAnalysisMap = datasModelAnalysis.getFields();

            if (ToolUtil.isNotEmpty(datasFieldAnalysisMap)) {
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : datasFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis datasFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = datasFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath)) {
                            String dataItemValue = dataItemPath.get(dataItemPath.size() - 1);
                            switch (dataItemValue) {
                                case "id":
                                    idField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "name":
                                    nameField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "type":
                                    typeField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "longitude":
                                    longitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                                case "latitude":
                                    latitudeField = datasFieldAnalysis.getFieldName();
                                    break;
                               default: break;
                            }
                        }
                    }
                }
            }
            // 当id字段、经度字段和纬度字段都不为空的时候把数据集方法添加到上下文中
            if (ToolUtil.isNotEmpty(idField) && ToolUtil.isNotEmpty(latitudeField) && ToolUtil.isNotEmpty(longitudeField)) {
                // 抽取查询参数
                this.getQueryParams(datasModelAnalysis, ctx, params, datasConditionAnalysis);
                // typeCol and nameCol may be empty strings; only id, latitude and longitude are
                // required to reach this point.
                params.put("idCol", idField);
                params.put("nameCol", nameField);
                params.put("typeCol", typeField);
                params.put("longitudeCol", longitudeField);
                params.put("latitudeCol", latitudeField);
                // The rendered method is registered as ShowPointQuery, the same name the
                // placeholder uses, so only one of the two is added per call.
                ctx.addMethod(lcdpComponent.getInstanceKey() + "ShowPointQuery", RenderUtil.renderTemplate("template/elementui/element/FaultMapEcharts/showPointQuery.ftl", params));
                methodAddFlag = true;
            }
        }
        // A missing id also leads here. A data set that maps only coordinates therefore yields
        // sample show points, even though the same mapping would build a real point or line query.
        if (!methodAddFlag) {
            this.addEmptyShowPointQuery(lcdpComponent, ctx);
        }
    }
    /**
     * 占位数据集方法
     *
     * @param lcdpComponent 组件
     * @param ctx           模板上下文
     */
    private void addEmptyShowPointQuery(LcdpComponent lcdpComponent, Ctx ctx) {
        // The placeholder assigns one sample point, with an empty data object, to errorPointData.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "ShowPointQuery",
                CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Data.errorPointData = [\n" +
                "        {\n" +
                "        name: '济南高新区',\n" +
                "        value: [110.274854,31.332607],\n" +
                "        data:{},\n" +
                "      },\n" +
                "    ]");
    }

    /**
     *  抽取查询参数
     *
     * @param datasModelAnalysis     数据集属性数据
     * @param ctx                    ctx
     * @param params                 模板参数
     * @param datasConditionAnalysis 查询条件模型
     */
    private void getQueryParams(DataSModelAnalysis datasModelAnalysis, Ctx ctx, Map<String, Object> params, DataSConditionAnalysis datasConditionAnalysis) throws LcdpException, IOException {
        // 默认方法
        String operationName = "hussarQuery";
        // 导入名称
        String apiFileName = "";
        // 导入路径
        String apiFilePath = "";
        // 数据模型
        String dataModelId = datasModelAnalysis.getDataModelId();
        // 判断数据模型存不存在
        if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
            // 通过数据模型id获取api名称
            apiFileName = fileMappingService.getFileName(dataModelId);
            // 通过数据模型id获取api路径
            apiFilePath = fileMappingService.getImportPath(dataModelId);
        }
        // 查询条件
        if (ToolUtil.isNotEmpty(datasConditionAnalysis)) {
            // queryAttr and queryCheck are produced only when the condition list is non-empty;
            // otherwise neither key is put. queryCheck is built with apiFileName, which is still
            // empty when no data model was found.
            List<DataSConditionListAnalysis> conditionList = datasConditionAnalysis.getQueryConditionModelList();
            if (ToolUtil.isNotEmpty(conditionList)) {
                params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
            }
        }

        // 查询方案
        String querySelectionName = ToolUtil.isNotEmpty(datasConditionAnalysis) ? datasConditionAnalysis.getSelectCondition() : null;
        // The operation name is built by concatenation: the default name, then the selected query
        // scheme, then the sort condition, each added only when present. For example, scheme
        // "ByArea" with sort "Desc" gives the default name followed by "ByAreaDesc".
        if (ToolUtil.isNotEmpty(querySelectionName)) {
            operationName += querySelectionName;
        }

        // 排序条件
        DataSortConditionAnalysis dataSortConditionAnalysis = datasModelAnalysis.getSortCondition();
        // A sort condition object with an empty name adds nothing to the operation name.
        if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
            String sortConditionName = dataSortConditionAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(sortConditionName)) {
                operationName += sortConditionName;
            }
        }

        // 添加导入
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The import is registered only when a path was resolved, which requires the data
            // model id to be set and DataModelUtil to return its base. Otherwise no import is
            // added.
            EventUtil.addCtxImport(
                    ctx,
                    apiFileName,
                    apiFilePath
            );
        }
        // importName and importMethod are always put, so the query templates receive them even
        // when importName is the empty string left by an unresolved model.
        params.put("importName", apiFileName);
        params.put("importMethod", operationName);
    }
}
