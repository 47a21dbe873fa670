/*
 * Generates the mobile page code for a chart component that shows several gauges. visit registers
 * the component's markup template and then runs three steps in order: it adds a ref attribute, it
 * renders the script parts, and it adds reactive data entries for borders, size and chart data.
 * The script parts are one computed value, eight watchers, one method and a mounted call to that
 * method, and they are added only when props are present. All of them are rendered from a single
 * parameter map. That map is filled from the props, with defaults for missing values. When the
 * bound data model names both a label field and a value field, the map also gets the query file
 * import, the query method name and the two column names.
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
 * 移动端vant多仪表盘图表
 *
 */
public class MultiGaugeEchartsVisitor implements VoidVisitor {

    /**
     * 文件映射service层
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 访问者生成html部分
     *
     * @param lcdpComponent lcdp组件
     * @param ctx           渲染上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册组件模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts.ftl");
        // 渲染 ref
        renderAttrs(lcdpComponent, ctx);
        // 渲染组件事件
        renderMethod(lcdpComponent, ctx);
        // 渲染data数据
        renderData(lcdpComponent, ctx);
    }

    /**
     * 获取组件属性
     *
     * @param lcdpComponent lcdp组件
     * @param ctx           渲染上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", so instance key gauge1 gives gauge1Ref. The
        // same key also prefixes every data, computed, watch and method name this visitor creates.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }


    /**
     * 渲染data数据
     *
     * @param lcdpComponent lcdp组件
     * @param ctx           渲染上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // Each data entry is passed to the context as a ready "name: value" string. Because every
        // name starts with the instance key, two charts on one page with different keys get
        // different names.
        String instanceKey = lcdpComponent.getInstanceKey();

        Integer height = lcdpComponent.getHeight();
        Integer width = lcdpComponent.getWidth();
        // A border is read only when the style map holds a non-empty value for it. String.valueOf
        // lets a non-string value be tested too: a numeric 2 becomes "2", has no "px" and adds
        // nothing.
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
            String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
            // The style value is cut before its "px" unit, so "2px" becomes 2. A value without
            // "px" adds no data entry. The same holds for the other three borders.
            if (borderTop.contains("px")) {
                // Only the text before the first "px" is kept, so a value such as "1px solid #ddd"
                // also yields 1.
                ctx.addData(instanceKey + "BorderTop: " + borderTop.substring(0, borderTop.indexOf("px")));
            }
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
            String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
            // The bottom, left and right borders follow the same rule as the top border, each on
            // its own, so any subset of the four entries may end up in the data.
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
        // Height and width are appended without a null check, so an unset height still adds the
        // entry "gauge1Height: null". Unlike the border entries, these two and the Data entry are
        // added on every call.
        ctx.addData(instanceKey + "Height: " + height);
        ctx.addData(instanceKey + "Width: " + width);
        // The chart data entry starts as null whatever data model is bound.
        ctx.addData(instanceKey + "Data: null");
    }

    /**
     * 设置参数值
     *
     * @param params 参数
     * @param maps   存放某些属性的map
     */
    private void setParamValue(Map<String, Object> params, Map<String, Object> maps) {
        // 标题名字
        params.put("titleText", maps.get("title"));
        // 标题颜色
        params.put("titleColor", ToolUtil.isNotEmpty(maps.get("titleColor")) ? maps.get("titleColor") : "#000");
        // 文字颜色
        params.put("gaugeTitleColor", ToolUtil.isNotEmpty(maps.get("gaugeTitleColor")) ? maps.get("gaugeTitleColor") : "#61646A");
        // 标题文字大小
        params.put("titleFontSize", ToolUtil.isNotEmpty(maps.get("titleFontSize")) ? maps.get("titleFontSize") : "18");
        // 标题字体
        params.put("fontFamily", maps.get("fontFamily"));
        // 标题粗细
        params.put("fontWeight", maps.get("fontWeight"));
        // 文字大小
        params.put("gaugeTitleFontSize", ToolUtil.isNotEmpty(maps.get("gaugeTitleFontSize")) ? maps.get("gaugeTitleFontSize") : "18");
        // 文字字体
        params.put("gaugeFontFamily", ToolUtil.isNotEmpty(maps.get("gaugeFontFamily")) ? maps.get("gaugeFontFamily") : "Microsoft Yahei");
        // 文字粗细
        params.put("gaugeFontWeight", ToolUtil.isNotEmpty(maps.get("gaugeFontWeight")) ? maps.get("gaugeFontWeight") : "400");
        // 标题位置
        params.put("titleAlign", maps.get("titleAlign"));
        // 距离左边的动态值
        params.put("titleLeft", maps.get("titleLeft"));
        // 距离上面的动态值
        params.put("titleTop", maps.get("titleTop"));
        // 标题框背景颜色
        params.put("titleBackgroundColor", ToolUtil.isNotEmpty(maps.get("titleBackgroundColor")) ? maps.get("titleBackgroundColor") : "transparent");

        // 是否显示轴线
        params.put("axisLineShow", Optional.ofNullable(maps.get("axisLineShow")).orElse(false));
        // 线宽
        params.put("axisLineWidth", ToolUtil.isNotEmpty(maps.get("axisLineWidth")) ? maps.get("axisLineWidth") : "20");
        // 透明度
        params.put("axisLineOpacity", ToolUtil.isNotEmpty(maps.get("axisLineOpacity")) ? maps.get("axisLineOpacity") : "1");
        // 内部连接线
        params.put("innerAxisLine", Optional.ofNullable(maps.get("innerAxisLine")).orElse(5));

        // 是否显示刻度线
        params.put("splitLineShow", Optional.ofNullable(maps.get("splitLineShow")).orElse(false));
        // 刻度线长度
        params.put("splitLineLength", Optional.ofNullable(maps.get("splitLineLength")).orElse(19));
        // 线宽
        params.put("splitLineWidth", Optional.ofNullable(maps.get("splitLineWidth")).orElse(20));
        // 颜色
        params.put("splitLineColor", Optional.ofNullable(maps.get("splitLineColor")).orElse("#fff"));
        // 线类型
        params.put("splitLineType", ToolUtil.isNotEmpty(maps.get("splitLineType")) ? maps.get("splitLineType") : "solid");

        // 是否显示刻度
        params.put("axisTickShow", Optional.ofNullable(maps.get("axisTickShow")).orElse(false));
        // 线颜色
        params.put("axisTickColor", Optional.ofNullable(maps.get("axisTickColor")).orElse("#fff"));
        // 刻度长度
        params.put("axisTickLength", Optional.ofNullable(maps.get("axisTickLength")).orElse(25));
        // 线宽
        params.put("axisTickWidth", Optional.ofNullable(maps.get("axisTickWidth")).orElse(2));
        // 分割段数
        params.put("axisTickSplitNumber", ToolUtil.isNotEmpty(maps.get("axisTickSplitNumber")) ? maps.get("axisTickSplitNumber") : "4");

        // 主数值刻度分段数
        params.put("splitNumber", Optional.ofNullable(maps.get("splitNumber")).orElse(10));
        // 子数值刻度分段数
        params.put("splitNumberSmall", Optional.ofNullable(maps.get("splitNumberSmall")).orElse(6));

        // 是否显示刻度标签
        params.put("axisLabelShow", Optional.ofNullable(maps.get("axisLabelShow")).orElse(false));
        // 标签离刻度远近
        params.put("axisLabelDistance", ToolUtil.isNotEmpty(maps.get("axisLabelDistance")) ? maps.get("axisLabelDistance") : "12");
        // 标签的颜色
        params.put("axisLabelColor", maps.get("axisLabelColor"));
        // 标签字体大小
        params.put("axisLabelFontSize", ToolUtil.isNotEmpty(maps.get("axisLabelFontSize")) ? maps.get("axisLabelFontSize") : "12");

        // 是否显示指针
        params.put("pointerShow", Optional.ofNullable(maps.get("pointerShow")).orElse(false));
        // 指针大小
        params.put("pointerWidth", ToolUtil.isNotEmpty(maps.get("pointerWidth")) ? maps.get("pointerWidth") : "5");

        //  是否显示其他数据
        params.put("detailShow", Optional.ofNullable(maps.get("detailShow")).orElse(false));
        // 显示值颜色
        params.put("detailColor", ToolUtil.isNotEmpty(maps.get("detailColor")) ? maps.get("detailColor") : "#61646A");
        // 显示值单位
        params.put("detailUnit", maps.get("detailUnit"));
        // 显示值大小
        params.put("detailFontSize", ToolUtil.isNotEmpty(maps.get("detailFontSize")) ? maps.get("detailFontSize") : "14");
        // 显示值粗细
        params.put("detailFontWeight", maps.get("detailFontWeight"));
        // 显示值背景颜色
        params.put("detailBackgroundColor", maps.get("detailBackgroundColor"));
        // 显示值阴影颜色
        params.put("detailShadowColor", maps.get("detailShadowColor"));
        // 显示值阴影大小
        params.put("detailShadowBlur", maps.get("detailShadowBlur"));
        // tip背景颜色
        params.put("tooltipBgColor", maps.get("tooltipBgColor"));
        // tip字体颜色
        params.put("toolColor", ToolUtil.isNotEmpty(maps.get("toolColor")) ? maps.get("toolColor") : "#666");
        // tip字体大小
        params.put("toolFontSize", ToolUtil.isNotEmpty(maps.get("toolFontSize")) ? maps.get("toolFontSize") : "12");
        // tip字体样式
        params.put("toolFontFamily", maps.get("toolFontFamily"));
        // tip字体粗细
        params.put("toolFontWeight", maps.get("toolFontWeight"));
        // tip字体形态
        params.put("toolFontStyle", maps.get("toolFontStyle"));
        // tip行高
        params.put("toolLineHeight", maps.get("toolLineHeight"));
        // tip显示开关
        params.put("toolShow", Optional.ofNullable(maps.get("toolShow")).orElse(false));
        // tip上侧内边框相对于主组件的边框的距离
        params.put("toolPaddingTop", ToolUtil.isNotEmpty(maps.get("toolPaddingTop")) ? maps.get("toolPaddingTop") : "10");
        // tip左侧内边框相对于主组件的边框的距离
        params.put("toolPaddingLeft", ToolUtil.isNotEmpty(maps.get("toolPaddingLeft")) ? maps.get("toolPaddingLeft") : "10");
        // tip阴影宽度
        params.put("toolShadow", maps.get("toolShadow"));

        // 最小值
        params.put("minValue", Optional.ofNullable(maps.get("minValue")).orElse(0));
        // 最大值1
        params.put("maxValueOne", Optional.ofNullable(maps.get("maxValueOne")).orElse(100));
        // 最大值2
        params.put("maxValueTwo", Optional.ofNullable(maps.get("maxValueTwo")).orElse(100));
        // 最大值3
        params.put("maxValueThere", Optional.ofNullable(maps.get("maxValueThere")).orElse(100));
        // 数据标题1
        params.put("dataTitleOne", maps.get("dataTitleOne"));
        // 数据标题2
        params.put("dataTitleTwo", maps.get("dataTitleTwo"));
        // 数据标题3
        params.put("dataTitleThere", maps.get("dataTitleThere"));
        // 数据后缀1
        params.put("detailUnitOne", maps.get("detailUnitOne"));
        // 数据后缀2
        params.put("detailUnitTwo", maps.get("detailUnitTwo"));
        // 数据后缀3
        params.put("detailUnitThere", maps.get("detailUnitThere"));
        // 颜色组
        params.put("topicColorStr", maps.get("topicColor") != null ? maps.get("topicColor").toString() : null);

    }

    /**
     * 设置数据模型
     *
     * @param params             模板填充参数
     * @param dataModelAnalysis  数据模型解析属性
     * @param lcdpComponent      lcdp组件
     * @param ctx                渲染上下文
     * @throws IOException       流异常
     */
    private void setDataModel(Map<String, Object> params, DataSModelAnalysis dataModelAnalysis, LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        // Scans the field bindings to find which model fields feed the gauge labels and which feed
        // the values. Nothing is added to params unless both are found, so a model bound with only
        // a value field leaves the templates without import, query or column parameters.
        DataSConditionAnalysis dataConditionAnalysis = dataModelAnalysis.getCondition();
        Map<String, List<DataSFieldAnalysis>> dataFieldAnalysisMap = dataModelAnalysis.getFields();
        String labelField = "";
        String valueField = "";
        if (ToolUtil.isNotEmpty(dataFieldAnalysisMap)) {
            // Every field list in the map is scanned. A field counts when the last element of its
            // data item path is "label" or "value"; for example, the path [data, value] makes its
            // field the value column. If several fields match the same name, the one visited last
            // wins, so the map's iteration order decides.
            for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataFieldAnalysisMap.entrySet()) {
                List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                for (DataSFieldAnalysis dataFieldAnalysis : fieldAnalyses) {
                    List<String> dataItemPath = dataFieldAnalysis.getDataItemPath();
                    // Fields with a null or empty path are skipped, which also keeps the get at
                    // size minus one from running on an empty list.
                    if (ToolUtil.isNotEmpty(dataItemPath)) {
                        String dataItemValue=dataItemPath.get(dataItemPath.size()-1);
                        switch (dataItemValue) {
                            case "label":
                                labelField = dataFieldAnalysis.getFieldName();
                                break;
                            case "value":
                                valueField = dataFieldAnalysis.getFieldName();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Both names must be non-empty. Otherwise importName, importMethod, axisCols, seriesCols,
        // queryAttr and queryCheck are never put into the map.
        if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
            // The query method name starts from this base, and the select and sort condition names
            // are appended in that order. For example, select "ByCode" and sort "Desc" give
            // hussarQueryByCodeDesc.
            String operationName = "hussarQuery";
            String apiFileName = "";
            String apiFilePath = "";
            // 获取数据模型对应的接口文件名和导入路径
            String dataModelId = dataModelAnalysis.getDataModelId();
            // The file name and import path are looked up only when the model id is set and
            // DataModelUtil finds a base for it. Otherwise both stay "", so importName is put as
            // "" and no import is registered.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
            }
            // 请求渲染
            if (ToolUtil.isNotEmpty(dataConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataConditionAnalysis.getQueryConditionModelList();
                // queryAttr and queryCheck are set only when the condition holds a non-empty query
                // condition list. queryCheck is built with apiFileName, which may still be "" at
                // this point, and is stored as a string.
                if (ToolUtil.isNotEmpty(conditionList)) {
                    // 往params中添加渲染api请求的参数
                    params.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                    params.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                }
            }
            // 查询语句渲染
            String querySelectionName = ToolUtil.isNotEmpty(dataConditionAnalysis) ? dataConditionAnalysis.getSelectCondition() : null;
            // With no condition object, or an empty select name, the base method name is kept
            // unchanged at this step.
            if (ToolUtil.isNotEmpty(querySelectionName)) {
                operationName = operationName + querySelectionName;
            }
            // 排序语句渲染
            DataSortConditionAnalysis dataSortConditionAnalysis = dataModelAnalysis.getSortCondition();
            // A sort condition object whose name is empty leaves the method name as it is.
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName = operationName + sortConditionName;
                }
            }
            // The import is registered on the context only for a non-empty path, yet importName is
            // put into the map even when it is "".
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            params.put("importName", apiFileName);
            params.put("importMethod", operationName);
            // The label field is stored under axisCols and the value field under seriesCols; these
            // are the keys under which the templates receive the two columns.
            params.put("axisCols", labelField);
            params.put("seriesCols", valueField);
        }
    }

    /**
     * Builds the script side of the component. The computed, watch and method templates are all
     * rendered from the same params map. Every key set here, in setParamValue or in setDataModel,
     * must therefore be in place before the first renderTemplate call below.
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        Map<String, Object> params = new HashMap<>(100);
        // 组件实例key
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // Renders the value for the "data" path under the option-data suffix. An object literal
        // with empty xAxisData and seriesData arrays is passed as the default argument.
        String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" +
                "xAxisData: [],\n" +
                "seriesData: [],\n" +
                "}");
        // The stored optionData is the self prefix followed by the rendered text.
        params.put("optionData", CodePrefix._SELF.getType() + optionData);
        // isQuoteOrGetValue is put as the string "true" when the value status of the "data" path
        // is anything other than NONE. Otherwise the key is left out of the map rather than set to
        // false.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
            params.put("isQuoteOrGetValue", "true");
        }
        Map<String, Object> maps = lcdpComponent.getProps();
        // With null or empty props the method stops after optionData: no computed value, watchers,
        // method or mounted call are added. renderData still adds its data entries afterwards.
        if (ToolUtil.isNotEmpty(maps)) {
            setParamValue(params, maps);
            // The datas object is written to JSON and parsed back to get a typed DataSAnalysis,
            // whose data model part drives the query parameters.
            DataSAnalysis dataAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataModelAnalysis = dataAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                setDataModel(params, dataModelAnalysis, lcdpComponent, ctx);
            }
            // Each watcher handler gets one argument named n. The same list is passed to all eight
            // addWatch calls.
            List<String> args = new ArrayList<>();
            // 填充watch逻辑所需参数
            args.add("n");
            // The eight watchers cover the four border entries, Height and Width from renderData,
            // this EchartsData computed value and OptionData. Each renders the same watch template
            // with the same params, so all handlers get identical code; the template is rendered
            // again for each call.
            ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_computed.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_watch.ftl", params));
            // The method named by the key plus OptionItem is rendered from the Success template
            // and is called once from the mounted hook, for example as this.gauge1OptionItem().
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/mobileui/vant/multiGaugeEcharts/el_multiGaugeEcharts_Success.ftl", params));
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem();");
        }
    }
}
