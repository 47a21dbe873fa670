/*
 * Generates the Vue code for a mobile scatter-map ECharts component. visit registers the main
 * FreeMarker template and then runs three steps that all write into the shared Ctx: a ref
 * attribute, reactive data entries derived from size and border styles, and, only when the
 * component has props, a computed property, watches, a method and a mounted call. Those last
 * pieces are rendered from one params map. setParamValue fills it with display settings and their
 * defaults. setModelValue adds the data-model field bindings and the query import.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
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
import java.util.Optional;

/**
 * Its only field is the file-mapping service, and all per-component state lives in local maps or
 * in the Ctx, so one instance can visit many components in turn.
 */
public class ScatterMapEchartsVisitor implements VoidVisitor {

    /**
     * The bean is looked up through SpringUtil when each visitor instance is constructed, not
     * injected later.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The template is registered before any attribute, data or method is added, so the
        // generated fragments belong to this layout.
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 渲染属性方法
     * @param lcdpComponent 组件
     * @param ctx 上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // An instance key of "map1" gives ref="map1Ref", which lets generated code reach the chart
        // element by that name.
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey()+"Ref");
    }
    /**
     * 此方法只处理需要新增的data，已经在组件定义的temp中定义的不处理
     * @param lcdpComponent 组件
     * @param ctx 上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //组件唯一标识
        String instanceKey = lcdpComponent.getInstanceKey();
        //组件宽度
        Integer width = lcdpComponent.getWidth();
        //组件高度
        Integer height = lcdpComponent.getHeight();
        // Every data key is the instance key plus a suffix, so several map components on one page
        // do not collide.
        ctx.addData(instanceKey+"Data: null");
        //上边框宽度初始值
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))){
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // A value without "px" adds no entry; only the
            // text before the first "px" is kept, e.g. "2px solid" gives "2". The same rule
            // applies to the other three borders.
            if (borderTop.contains("px")) {
                ctx.addData(instanceKey+"BorderTop: "+borderTop.substring(0,borderTop.indexOf("px")));
            }
        }
        //下边框宽度初始值
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))){
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey+"BorderBottom: "+borderBottom.substring(0,borderBottom.indexOf("px")));
            }
        }
        //左边框宽度初始值
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))){
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey+"BorderLeft: "+borderLeft.substring(0,borderLeft.indexOf("px")));
            }
        }
        //右边框宽度初始值
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))){
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey+"BorderRight: "+borderRight.substring(0,borderRight.indexOf("px")));
            }
        }
        // Width and height are concatenated as they are, so a null size produces "<key>Width:
        // null" rather than being skipped.
        ctx.addData(instanceKey+"Width: " + width);//组件初始宽度
        ctx.addData(instanceKey+"Height: "+height);//组件初始高度
        // Adds a data entry loaded with require from '@/assets/js/setting'; unlike the other
        // entries its key has no instance prefix.
        ctx.addData("provincesJson: require('@/assets/js/setting')");
    }

    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One params map feeds every template rendered below, so each computed, watch and method
        // body sees the same values.
        Map<String, Object> params = new HashMap<>(16);
        params.put("instanceKey",lcdpComponent.getInstanceKey());

        // 数据渲染
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" +
                "cityData: [],\n" +
                "valueData: [],\n" +
                "legendData: [],\n" +
                "latitudeData: [],\n" +
                "longitudeData: [],\n" +
                "}");
        // The rendered option-data expression is prefixed with CodePrefix._SELF; the literal
        // object with five empty arrays is passed to the utility together with the "data" item
        // path.
        params.put("optionData", CodePrefix._SELF.getType() + optionData);
        // isQuoteOrGetValue is set only when the "data" item has a status other than NONE;
        // otherwise the key is absent from params.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            params.put("isQuoteOrGetValue", "true");
        }
        //组件属性
        Map<String, Object> maps = lcdpComponent.getProps();
        // Without props, no computed, watch, method or mounted hook is added, and setModelValue
        // never runs.
        if (ToolUtil.isNotEmpty(maps)){
            // setParamValue and setModelValue write disjoint keys, so swapping their order would
            // not overwrite anything.
            setParamValue(params, maps);

            setModelValue(lcdpComponent, ctx, params);

            // This single-element argument list is shared by every addWatch call below.
            List<String> args = new ArrayList<>();
            args.add("n");
            // The computed "<key>EchartsData" is watched on the next line, so its rendered value
            // feeds the same watch body as the size and border data.
            ctx.addComputed(lcdpComponent.getInstanceKey()+"EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_computed.ftl",params));
            // All eight watches use the same watch template and the same params, so each one runs
            // identical rendered code whatever key changes.
            ctx.addWatch(lcdpComponent.getInstanceKey()+"EchartsData",args, RenderUtil.renderTemplate("/template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderBottom",args, RenderUtil.renderTemplate("/template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderRight",args, RenderUtil.renderTemplate("/template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderLeft",args, RenderUtil.renderTemplate("/template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderTop",args, RenderUtil.renderTemplate("/template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"OptionData",args, RenderUtil.renderTemplate("template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"Width",args, RenderUtil.renderTemplate("template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"Height",args, RenderUtil.renderTemplate("template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_watch.ftl",params));
            // The method name must match the mounted call on the next line, which invokes it once
            // when the page mounts.
            ctx.addMethod(lcdpComponent.getInstanceKey()+"OptionItem", RenderUtil.renderTemplate("template/mobileui/vant/ScatterMapEcharts/el_scatterMapEcharts_Success.ftl",params));
            ctx.addMounted("this."+lcdpComponent.getInstanceKey()+"OptionItem();");
        }
    }

    /**
     * Keys guarded by ToolUtil.isNotEmpty fall back to their default whenever that check fails,
     * while keys wrapped in Optional.ofNullable fall back only on null. For example, a toolShow of
     * false is kept as false.
     */
    private void setParamValue(Map<String, Object> params, Map<String, Object> maps) {
        params.put("titleText",maps.get("title"));
        // Some defaults are strings such as "18" and others are numbers such as 22 at itemWidth,
        // so templates receive mixed types.
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        params.put("titleFontSize",ToolUtil.isNotEmpty(maps.get("titleFontSize")) ?  maps.get("titleFontSize") :"18");
        params.put("fontFamily",maps.get("fontFamily"));
        params.put("fontWeight",maps.get("fontWeight"));
        params.put("titleAlign",maps.get("titleAlign"));
        params.put("titleVerticalAlign",maps.get("titleVerticalAlign"));
        params.put("titleLeft",maps.get("titleLeft"));
        params.put("titleTop",maps.get("titleTop"));
        params.put("titleBackgroundColor",ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");
        params.put("tooltipBgColor",maps.get("tooltipBgColor"));
        params.put("toolColor",ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        params.put("toolFontSize",ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        params.put("toolFontFamily",maps.get("toolFontFamily"));
        params.put("toolFontWeight",maps.get("toolFontWeight"));
        params.put("toolFontStyle",maps.get("toolFontStyle"));
        params.put("toolLineHeight",maps.get("toolLineHeight"));
        // These flags default to Boolean false when absent, so templates always get a value for
        // toolShow, isShowFlag, labelShow and effectScatter.
        params.put("toolShow",Optional.ofNullable(maps.get("toolShow")).orElse(false));
        params.put("toolPaddingTop",ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        params.put("toolPaddingLeft",ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        params.put("toolShadow",maps.get("toolShadow"));

        params.put("isShowFlag",Optional.ofNullable(maps.get("isShowFlag")).orElse(false));
        params.put("legendLocation",ToolUtil.isNotEmpty(maps.get("legendLocation")) ? maps.get("legendLocation") : "center");
        params.put("legendColor",ToolUtil.isNotEmpty(maps.get("legendColor")) ? maps.get("legendColor") : "#999999");
        params.put("legendFontSize",ToolUtil.isNotEmpty(maps.get("legendFontSize")) ? maps.get("legendFontSize") : "16");
        params.put("legendFontFamily",maps.get("legendFontFamily"));
        params.put("legendFontWeight",maps.get("legendFontWeight"));
        params.put("legendFontStyle",maps.get("legendFontStyle"));
        // Legend item size and gap default to 22, 10 and 20 only when the prop is null.
        params.put("itemWidth",Optional.ofNullable(maps.get("itemWidth")).orElse(22));
        params.put("itemHeight",Optional.ofNullable(maps.get("itemHeight")).orElse(10));
        params.put("itemGap",Optional.ofNullable(maps.get("itemGap")).orElse(20));
        params.put("itemOrient",ToolUtil.isNotEmpty(maps.get("itemOrient")) ? maps.get("itemOrient") : "horizontal");
        params.put("itemIcon",maps.get("itemIcon"));
        params.put("itemInactiveColor",maps.get("itemInactiveColor"));
        params.put("labelShow",Optional.ofNullable(maps.get("labelShow")).orElse(false));
        params.put("labelColor",maps.get("labelColor"));
        params.put("labelFontSize",ToolUtil.isNotEmpty(maps.get("labelFontSize")) ? maps.get("labelFontSize") : "14");
        params.put("labelFontWeight",maps.get("labelFontWeight"));
        params.put("labelFontFamily",maps.get("labelFontFamily"));

        // symbolSize defaults to 18 when the prop is missing.
        params.put("symbolSize",Optional.ofNullable(maps.get("symbolSize")).orElse(18));
        params.put("symbolIcon",maps.get("symbolIcon"));
        // symbolIcon must be present as a map, because its image fields are read directly and a
        // null symbolIcon throws here.
        Map<String,Object> symbolIcon = (Map) maps.get("symbolIcon");
        // The icon's image path and selection value are copied from the nested symbolIcon map into
        // top-level params keys.
        params.put("imgRelativePath",symbolIcon.get("imgRelativePath"));
        params.put("imgForSelect",symbolIcon.get("imgForSelect"));
        params.put("areaColor",Optional.ofNullable(maps.get("areaColor")).orElse("#409EFF"));
        params.put("areaBorderColor",Optional.ofNullable(maps.get("areaBorderColor")).orElse("#FFFFFF"));
        params.put("areaBorderWidth",Optional.ofNullable(maps.get("areaBorderWidth")).orElse(1));
        params.put("areaEmphasisColor",maps.get("areaEmphasisColor"));
        params.put("effectScatter",Optional.ofNullable(maps.get("effectScatter")).orElse(false));
        params.put("shadowColor",maps.get("shadowColor"));
        params.put("shadowBlur",maps.get("shadowBlur"));

        params.put("markerColor",maps.get("markerColor"));

        // The province and city props are passed through unchanged and may be null.
        params.put("currentProvince",maps.get("currentProvince"));
        params.put("currentProvinceName",maps.get("currentProvinceName"));
        params.put("currentCity",maps.get("currentCity"));
        // A missing topicColor leaves topicColorStr null.
        params.put("topicColorStr",maps.get("topicColor") != null ? maps.get("topicColor").toString() : null);
    }

    /**
     * The component's datas are serialized with fastjson and parsed back into DataSAnalysis,
     * turning the generic structure into typed analysis objects.
     */
    private void setModelValue(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException, IOException {
        DataSAnalysis datasAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()),DataSAnalysis.class);
        DataSModelAnalysis datasModelAnalysis = datasAnalysis.getDatamodel();
        if (ToolUtil.isNotEmpty(datasModelAnalysis)){
            DataSConditionAnalysis datasConditionAnalysis = datasModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> datasFieldAnalysisMap = datasModelAnalysis.getFields();
            // Each binding starts as an empty string, so any role with no matching field stays ""
            // in params.
            String labelField = "", valueField = "" ,legendField = "", longitudeField = "", latitudeField = "";
            if (ToolUtil.isNotEmpty(datasFieldAnalysisMap)){
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : datasFieldAnalysisMap.entrySet() ) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis datasFieldAnalysis : fieldAnalyses){
                        List<String> dataItemPath = datasFieldAnalysis.getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItemPath)){
                            // Only the last element of the data-item path decides the role. A path
                            // ending in "value" sets valueField to that field's name, and a later
                            // field with the same ending overwrites an earlier one.
                            String dataItemValue = dataItemPath.get(dataItemPath.size()-1);
                            switch(dataItemValue) {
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
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            // Query parameters are added only when both the label and the value fields were found;
            // legend, longitude and latitude may still be empty.
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                String operationName = "hussarQuery";
                String dataField = lcdpComponent.getInstanceKey();
                String apiFileName ="";
                String apiFilePath = "";
                String dataModelId =datasModelAnalysis.getDataModelId();
                // The API file name and mobile import path are resolved only for a non-empty model
                // id whose data-model base exists; otherwise both stay "".
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))){
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                }
                // queryAttr and queryCheck are set only for a non-empty condition list, and
                // queryCheck receives apiFileName even when it is "".
                if (ToolUtil.isNotEmpty(datasConditionAnalysis)){
                    List<DataSConditionListAnalysis> conditionList = datasConditionAnalysis.getQueryConditionModelList();
                    if (ToolUtil.isNotEmpty(conditionList)){
                        params.put("queryAttr",QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        params.put("queryCheck",QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                // 查询的方法名
                String querySelectionName = ToolUtil.isNotEmpty(datasConditionAnalysis) ? datasConditionAnalysis.getSelectCondition() : null;
                // The method name is built by appending the select condition and then the sort
                // condition. A select of "ByName" with a sort of "Desc" gives
                // "hussarQueryByNameDesc", and with neither it stays "hussarQuery".
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
                DataSortConditionAnalysis dataSortConditionAnalysis = datasModelAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                    String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(sortConditionName)) {
                        operationName = operationName + sortConditionName;
                    }
                }
                // The import is registered only when an import path was resolved, but importName
                // is still put into params, possibly as "".
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                params.put("importName", apiFileName);
                params.put("importMethod",operationName);
                // axisCols and seriesCols carry the label and value field names found above; the
                // other three keys carry the legend, longitude and latitude names.
                params.put("axisCols",labelField);
                params.put("seriesCols",valueField);
                params.put("legendCols",legendField);
                params.put("longitudeCols",longitudeField);
                params.put("latitudeCols",latitudeField);
            }
        }
    }

}
