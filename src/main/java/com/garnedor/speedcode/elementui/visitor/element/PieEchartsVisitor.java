/*
 * Generates the code for a pie-chart (ECharts) component. visit registers the component's
 * template, then adds a ref attribute and hidden-attribute handling, a resize script in mounted
 * for components that fill their container, data entries for borders, size and chart data, and
 * finally watches, a computed property, a drawing method and a mounted call. Every generated
 * fragment is collected in ctx, while lcdpComponent carries render params from one step to the
 * next. renderData must run before renderMethod, because renderMethod reads the "labelData" and
 * "valueData" render params that renderData stores.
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
 * 饼图
 *
 */
public class PieEchartsVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when the visitor is created; used only to turn a data
     * model id into the API file name and import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        lcdpComponent.registerTemplatePath("/template/elementui/element/pieEcharts/pie_echarts.ftl");

        //属性
        renderAttrs(lcdpComponent, ctx);

        //生命周期
        renderMounted(lcdpComponent, ctx);
        //data
        renderData(lcdpComponent,ctx);
        //method
        renderMethod(lcdpComponent,ctx);

    }

    /**
     * @param lcdpComponent 表单组件
     * @param ctx     用于添加data，method，watch等
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", so instance key "pie1" gives "pie1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        //处理隐藏属性
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);

    }

    /**
     * 生命周期的添加
     *
     * @param lcdpComponent 表单组件
     * @param ctx     用于添加data，method，watch等
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> resizeParams = new HashMap<>();
        resizeParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // The resize script is added only when the component stretches vertically or horizontally;
        // a fixed-size chart gets no resize hook in mounted.
        if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
            //-Resize
            ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", resizeParams));
        }


    }

    /**
     * 这里用于设置默认值
     *
     * @param lcdpComponent 表单组件
     * @param ctx     用于添加data，method，watch等
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {

        // 获取组件名称
        String instanceKey = lcdpComponent.getInstanceKey();
        // 获取图表宽高
        Integer height = lcdpComponent.getHeight();
        // Height and width go into data through string concatenation, so a null Integer would be
        // written as the text "null".
        Integer width = lcdpComponent.getWidth();
        //获取边框距离
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))){
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // "2px" becomes the data entry "<key>BorderTop: 2"; a value without "px" adds none.
            // The same rule holds for the three other borders below.
            if (borderTop.contains("px")) {
                // Everything from the first "px" onward is dropped, so "1px solid #ccc" also
                // yields 1.
                ctx.addData(instanceKey +"BorderTop: " +borderTop.substring(0,borderTop.indexOf("px")));
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))){
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            if (borderBottom.contains("px")) {
                ctx.addData(instanceKey+"BorderBottom: " + borderBottom.substring(0,borderBottom.indexOf("px")));
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))){
            String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
            if (borderLeft.contains("px")) {
                ctx.addData(instanceKey+"BorderLeft: " + borderLeft.substring(0,borderLeft.indexOf("px")));
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))){
            String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
            if (borderRight.contains("px")) {
                ctx.addData(instanceKey+"BorderRight: " + borderRight.substring(0,borderRight.indexOf("px")));
            }
        }


        // Data entries are plain "name: value" text, so instance key "pie1" with height 300 gives
        // "pie1Height: 300"; renderMethod adds watches under these same names.
        ctx.addData(instanceKey+"Height: " + height );
        ctx.addData(instanceKey+"Width: " + width );
        // Chart data starts as null. The two calls that follow store the label and value
        // expressions as the render params "labelData" and "valueData", which renderMethod reads
        // back.
        ctx.addData(instanceKey+"Data: null");

        // 增加图表x轴列的取值
        lcdpComponent.addRenderParam("labelData", RenderVModelUtil.
                renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._X_AXIS_DATA.getType(),Collections.singletonList("label"),"[]"));
        // 增加图表y轴列的取值
        lcdpComponent.addRenderParam("valueData", RenderVModelUtil.
                renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix.SERIES_DATA.getType(),Collections.singletonList("value"),"[]"));


    }
    /**
     * 方法的添加，在此处添加watch
     *
     * @param lcdpComponent 表单组件
     * @param ctx     用于添加data，method，watch等
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // One parameter map is shared by every template rendered in this method, so all watches,
        // the computed property and the drawing method see the same values.
        Map<String, Object> echartsParams = new HashMap<>();
        echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // Prefixes the expression that renderData stored, so this relies on renderData having
        // already run for the same component.
        echartsParams.put("labelData", CodePrefix._SELF.getType() + lcdpComponent.getRenderParams().get("labelData"));
        echartsParams.put("valueData", CodePrefix._SELF.getType() + lcdpComponent.getRenderParams().get("valueData"));

        //是否被引用或者通过组件获取值
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))){
            // The key is set only when the component's "data" is quoted or read by other
            // components; otherwise it is absent from the map rather than "false".
            echartsParams.put("isQuoteOrGetValue", "true");
        }

        Map<String, Object> echartsMaps = lcdpComponent.getProps();
        // Everything below, including the watches, the computed property, the drawing method and
        // the mounted call, is generated only when props is non-empty.
        if (ToolUtil.isNotEmpty(echartsMaps)){
            echartsParams.put("titleText", echartsMaps.get("title"));
            // Empty props fall back to defaults: title color "#000", title font size "18", title
            // alignment "center".
            echartsParams.put("titleColor",ToolUtil.isNotEmpty(echartsMaps.get("titleColor"))?echartsMaps.get("titleColor"):"#000");
            echartsParams.put("titleFontSize",ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize"))?echartsMaps.get("titleFontSize"):"18");
            echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
            echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
            echartsParams.put("fontWeight",echartsMaps.get("fontWeight"));
            echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign"))?echartsMaps.get("titleAlign"):"center");
            //tooltip
            echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow"))?echartsMaps.get("numberOfRow"):"10");
            echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
            echartsParams.put("toolColor", echartsMaps.get("toolColor"));
            echartsParams.put("toolFontSize", ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize"))?echartsMaps.get("toolFontSize"):"18");
            echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
            echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
            echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));

            //legend
            echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
            // Legend defaults are location "center", color "#000000" and font size "14".
            echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") : "center");
            echartsParams.put("legendIcon", echartsMaps.get("legendIcon"));
            echartsParams.put("legendColor", ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") : "#000000");
            echartsParams.put("legendFontSize", ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") : "14");
            echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
            echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
            echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));
            // The raw datas object is serialized and parsed again, turning it into the typed
            // DataSAnalysis model.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                String labelField = "";
                String valueField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)){
                    // Scans every field list. A field whose data item path ends in "label" becomes
                    // the label field, and one ending in "value" becomes the value field; for
                    // example, path ["data","label"] with field name "name" sets labelField to
                    // "name". If several fields match, the last one in iteration order wins.
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList :dataSFieldAnalysisMap.entrySet()){
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses){
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size()-1))){
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size()-1))){
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
                // Query parameters are added only when both a label and a value field were found;
                // otherwise the templates receive no import or column names.
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)){
                    String operationName = "hussarQuery";
                    String apiFileName = "";
                    String apiFilePath="";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // The API file name and path are resolved only when the model id is set and
                    // DataModelUtil finds a model base for it; otherwise both stay "".
                    if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))){
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getImportPath(dataModelId);
                    }
                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)){
                            echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList,ctx));
                            // The query check is built with apiFileName, which is still "" when
                            // the data model could not be resolved.
                            echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    //查询类型
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    // The operation name is built by appending the select condition and then the
                    // sort condition, so values "A" and "B" give "hussarQueryAB"; an empty
                    // condition leaves that part out.
                    if (ToolUtil.isNotEmpty(querySelectionName)){
                        operationName = operationName+querySelectionName;
                    }
                    //排序
                    DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)){
                        String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                        if (ToolUtil.isNotEmpty(sortConditionName)){
                            operationName = operationName + sortConditionName;
                        }
                    }
                    // The import is registered only when a path was resolved, but importName is
                    // set either way, possibly to "".
                    if (ToolUtil.isNotEmpty(apiFilePath)){
                        EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
                    }
                    echartsParams.put("importName", apiFileName);
                    echartsParams.put("importMethod", operationName);

                    echartsParams.put("xAxisCols",labelField);
                    echartsParams.put("seriesCols",valueField);
                }
            }
            // Each watch handler is declared with the single parameter "n"; the same list is
            // reused for every watch.
            List<String> args = new ArrayList<>();
            args.add("n");
            //监听边框变化
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderBottom",args,RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl",echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderRight",args,RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl",echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderLeft",args,RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl",echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"BorderTop",args,RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl",echartsParams));
            // Height, width and option-data watches use the same template and parameters as the
            // border watches, so all of them produce identical handler code.
            ctx.addWatch(lcdpComponent.getInstanceKey()+"Height",args,RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl",echartsParams));
            ctx.addWatch(lcdpComponent.getInstanceKey()+"Width",args,RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl",echartsParams));

            ctx.addWatch(lcdpComponent.getInstanceKey()+"OptionData", args, RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl", echartsParams));

            //计算属性
            ctx.addComputed(lcdpComponent.getInstanceKey()+ CodeSuffix._ECHARTS_DATA.getType() , RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_computed.ftl", echartsParams));

            //监听计算属性
            ctx.addWatch(lcdpComponent.getInstanceKey()+ "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_watch.ftl", echartsParams));

            //绘制echarts
            ctx.addMethod(lcdpComponent.getInstanceKey()+"OptionItem" , RenderUtil.renderTemplate("/template/elementui/element/pieEcharts/pie_echarts_success.ftl" , echartsParams));
            // Calls the generated OptionItem method from mounted, so the chart is drawn once when
            // the component mounts.
            ctx.addMounted("this."+lcdpComponent.getInstanceKey()+"OptionItem();");
        }
    }

}
