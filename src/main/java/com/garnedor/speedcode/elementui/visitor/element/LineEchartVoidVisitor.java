/*
 * Generates the code for a line chart component by registering its template and filling the shared
 * render context. visit runs four steps in a fixed order: attributes, an optional resize hook on
 * mount, chart methods, then data entries. renderMethod builds one parameter map from the
 * component props, using fixed defaults for blank values, and from the bound data model's fields,
 * conditions and sort. It then renders that map into eight watches, a computed property, an
 * OptionItem method and a mounted call to that method. renderData declares the Width, Height, Data
 * and border entries, most of which are among the watched keys.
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
 * 折线渲染实现类
 */
public class LineEchartVoidVisitor implements VoidVisitor {

	/**
	 * Looked up from the Spring context when the visitor is constructed. It is used only to get
	 * the API file name and import path of a bound data model.
	 */
	private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

	/**
	 * Runs the steps in order: attributes, mounted resize hook, methods and data. Because
	 * renderMounted runs before renderMethod, the resize snippet enters the mounted list before
	 * the OptionItem call.
	 */
	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		lcdpComponent.registerTemplatePath("/template/elementui/element/lineEchart/line_echart.ftl");
		renderAttrs(lcdpComponent, ctx);
		renderMounted(lcdpComponent, ctx);
		renderMethod(lcdpComponent, ctx);
		renderData(lcdpComponent, ctx);
	}

	/**
	 * 向渲染上下文中添加属性规则(ref属性)
	 *
	 * @param lcdpComponent 节点对象
	 * @param ctx           渲染上下文
	 */
	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
		// The ref is the instance key plus "Ref", so an instance key "line1" gives ref "line1Ref".
		lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
		DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
		// Hidden-attribute handling is delegated to DealFormDataVisitor, and a new instance is
		// created on each call.
		dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
	}

	/**
	 * 向渲染上下文中添加图表resize事件
	 *
	 * @param lcdpComponent 节点对象
	 * @param ctx           渲染上下文
	 */
	private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// The resize template's model holds only the instance key.
		Map<String, Object> instanceKey = new HashMap<>();
		instanceKey.put("instanceKey", lcdpComponent.getInstanceKey());
		// The resize snippet is added only when the component fills vertically or horizontally. A
		// chart with a fixed size in both directions gets no resize hook.
		if (lcdpComponent.isVerticalFill() || lcdpComponent.isHorizontalFill()) {
			ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/eChartsResize/echarts_resize.ftl", instanceKey));
		}
	}

	/**
	 * 向渲染上下文中添加折线data
	 *
	 * @param lcdpComponent 节点对象
	 * @param ctx           渲染上下文
	 */
	private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// Each entry is a "key: value" line whose key starts with the instance key. For example,
		// instance key "line1" with width 400 gives "line1Width: 400".
		String instanceKey = lcdpComponent.getInstanceKey();
		// 组件高度
		Integer height = lcdpComponent.getHeight();
		// 组件宽度
		Integer width = lcdpComponent.getWidth();
		// 获取边框宽度(去掉px单位)
		if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderTop"))) {
			// Only the text before the first "px" is kept, e.g. "2px solid #ddd" gives
			// fooBorderTop: 2. An empty or missing style, or one without "px", adds no entry.
			String borderTop = String.valueOf(lcdpComponent.getStyles().get("borderTop"));
			if (borderTop.contains("px")) {
				ctx.addData(instanceKey + "BorderTop" + ": " + borderTop.substring(0, borderTop.indexOf("px")));
			}
		}
		// The four border sides are checked independently, so the generated data can hold any
		// subset of the four border entries.
		if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderBottom"))) {
			String borderBottom = String.valueOf(lcdpComponent.getStyles().get("borderBottom"));
			if (borderBottom.contains("px")) {
				ctx.addData(instanceKey + "BorderBottom" + ": " + borderBottom.substring(0, borderBottom.indexOf("px")));
			}
		}
		if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderLeft"))) {
			String borderLeft = String.valueOf(lcdpComponent.getStyles().get("borderLeft"));
			if (borderLeft.contains("px")) {
				ctx.addData(instanceKey + "BorderLeft" + ": " + borderLeft.substring(0, borderLeft.indexOf("px")));
			}
		}
		if (ToolUtil.isNotEmpty(lcdpComponent.getStyles().get("borderRight"))) {
			String borderRight = String.valueOf(lcdpComponent.getStyles().get("borderRight"));
			if (borderRight.contains("px")) {
				ctx.addData(instanceKey + "BorderRight" + ": " + borderRight.substring(0, borderRight.indexOf("px")));
			}
		}
		// Width and Height are always written. A null Integer becomes the text "null" through
		// string concatenation, giving for example "line1Height: null".
		ctx.addData(instanceKey + "Width" + ": " + width);
		ctx.addData(instanceKey + "Height" + ": " + height);
		// The chart data always starts as the literal null in the generated data.
		ctx.addData(instanceKey + "Data" + ": " + "null");
	}

	/**
	 * 向渲染上下文中添加折线方法
	 *
	 * @param lcdpComponent 节点对象
	 * @param ctx           渲染上下文
	 */
	private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
		// 模板参数
		Map<String, Object> echartsParams = new HashMap<>();
		echartsParams.put("instanceKey", lcdpComponent.getInstanceKey());
		// The context strategy is passed to the templates unchanged.
		echartsParams.put("strategy", ctx.getStrategy());
		// 图表选项数据
		String optionData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), Collections.singletonList("data"), "{\n" + "xAxisData: [],\n" + "yAxisData: [],\n" + "brokenColor: [],\n" + "legendData: [],\n" + "}");
		// renderDataItemDataOrComputed gets the "data" path and a default object literal holding
		// empty xAxisData, yAxisData, brokenColor and legendData arrays. Its result is prefixed
		// with CodePrefix._SELF before it reaches the templates.
		echartsParams.put("optionData", CodePrefix._SELF.getType() + optionData);
		// isQuoteOrGetValue is put as the string "true" only when the status of the "data" value
		// is anything other than NONE. Otherwise the key is absent from the template model.
		if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data")))) {
			echartsParams.put("isQuoteOrGetValue", "true");
		}
		// 图表信息
		Map<String, Object> echartsMaps = lcdpComponent.getProps();
		// Every prop parameter, the data model lookup and all watch, computed, method and mounted
		// registrations sit inside this check. A component with empty props therefore gets only
		// the attributes, the resize hook and the data entries.
		if (ToolUtil.isNotEmpty(echartsMaps)) {
			echartsParams.put("titleText", echartsMaps.get("title"));
			// Props that are empty fall back to a fixed string, for example titleColor "#000" and
			// titleFontSize "18". Props without a fallback, such as title or fontFamily, are
			// passed as they are and may be null.
			echartsParams.put("titleColor", ToolUtil.isNotEmpty(echartsMaps.get("titleColor")) ? echartsMaps.get("titleColor") : "#000");
			echartsParams.put("titleFontSize", ToolUtil.isNotEmpty(echartsMaps.get("titleFontSize")) ? echartsMaps.get("titleFontSize") : "18");
			echartsParams.put("fontFamily", echartsMaps.get("fontFamily"));
			echartsParams.put("fontStyle", echartsMaps.get("fontStyle"));
			echartsParams.put("fontWeight", echartsMaps.get("fontWeight"));
			echartsParams.put("titleAlign", ToolUtil.isNotEmpty(echartsMaps.get("titleAlign")) ? echartsMaps.get("titleAlign") : "left");
			echartsParams.put("numberOfRow", ToolUtil.isNotEmpty(echartsMaps.get("numberOfRow")) ? echartsMaps.get("numberOfRow") : "10");
			echartsParams.put("xAxisName", echartsMaps.get("xAxisName"));
			echartsParams.put("yAxisName", echartsMaps.get("yAxisName"));
			echartsParams.put("nameLocation", ToolUtil.isNotEmpty(echartsMaps.get("nameLocation")) ? echartsMaps.get("nameLocation") : "end");
			echartsParams.put("xyColor", ToolUtil.isNotEmpty(echartsMaps.get("xyColor")) ? echartsMaps.get("xyColor") : "#909399");
			echartsParams.put("xyFontSize", ToolUtil.isNotEmpty(echartsMaps.get("xyFontSize")) ? echartsMaps.get("xyFontSize") : "14");
			echartsParams.put("xyFontFamily", echartsMaps.get("xyFontFamily"));
			echartsParams.put("xyFontWeight", echartsMaps.get("xyFontWeight"));
			echartsParams.put("xyFontStyle", echartsMaps.get("xyFontStyle"));
			echartsParams.put("lineColor", ToolUtil.isNotEmpty(echartsMaps.get("lineColor")) ? echartsMaps.get("lineColor") : "#EBEEF5");
			echartsParams.put("lineWidth", ToolUtil.isNotEmpty(echartsMaps.get("lineWidth")) ? echartsMaps.get("lineWidth") : "2");
			echartsParams.put("xNameGap", ToolUtil.isNotEmpty(echartsMaps.get("xNameGap")) ? echartsMaps.get("xNameGap") : "10");
			echartsParams.put("yNameGap", ToolUtil.isNotEmpty(echartsMaps.get("yNameGap")) ? echartsMaps.get("yNameGap") : "10");
			echartsParams.put("tooltipBgColor", echartsMaps.get("tooltipBgColor"));
			echartsParams.put("toolColor", echartsMaps.get("toolColor"));
			echartsParams.put("toolFontSize", ToolUtil.isNotEmpty(echartsMaps.get("toolFontSize")) ? echartsMaps.get("toolFontSize") : "18");
			echartsParams.put("toolFontFamily", echartsMaps.get("toolFontFamily"));
			echartsParams.put("toolFontWeight", echartsMaps.get("toolFontWeight"));
			echartsParams.put("toolFontStyle", echartsMaps.get("toolFontStyle"));
			echartsParams.put("isShowFlag", echartsMaps.get("isShowFlag"));
			echartsParams.put("smooth", echartsMaps.get("smooth"));
			echartsParams.put("legendLocation", ToolUtil.isNotEmpty(echartsMaps.get("legendLocation")) ? echartsMaps.get("legendLocation") : "right");
			echartsParams.put("legendColor", ToolUtil.isNotEmpty(echartsMaps.get("legendColor")) ? echartsMaps.get("legendColor") : "#000000");
			echartsParams.put("legendFontSize", ToolUtil.isNotEmpty(echartsMaps.get("legendFontSize")) ? echartsMaps.get("legendFontSize") : "18");
			echartsParams.put("legendFontFamily", echartsMaps.get("legendFontFamily"));
			echartsParams.put("legendFontWeight", echartsMaps.get("legendFontWeight"));
			echartsParams.put("legendFontStyle", echartsMaps.get("legendFontStyle"));
			// All eight axis paddings default to "0" when their props are empty.
			echartsParams.put("xPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingTop")) ? echartsMaps.get("xPaddingTop") : "0");
			echartsParams.put("xPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingRight")) ? echartsMaps.get("xPaddingRight") : "0");
			echartsParams.put("xPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingBottom")) ? echartsMaps.get("xPaddingBottom") : "0");
			echartsParams.put("xPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("xPaddingLeft")) ? echartsMaps.get("xPaddingLeft") : "0");
			echartsParams.put("yPaddingTop", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingTop")) ? echartsMaps.get("yPaddingTop") : "0");
			echartsParams.put("yPaddingRight", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingRight")) ? echartsMaps.get("yPaddingRight") : "0");
			echartsParams.put("yPaddingBottom", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingBottom")) ? echartsMaps.get("yPaddingBottom") : "0");
			echartsParams.put("yPaddingLeft", ToolUtil.isNotEmpty(echartsMaps.get("yPaddingLeft")) ? echartsMaps.get("yPaddingLeft") : "0");
			// Point symbols default to "emptyCircle" at size "3", and series lines default to
			// width "2".
			echartsParams.put("symbolIcon", ToolUtil.isNotEmpty(echartsMaps.get("symbolIcon")) ? echartsMaps.get("symbolIcon") : "emptyCircle");
			echartsParams.put("symbolSize", ToolUtil.isNotEmpty(echartsMaps.get("symbolSize")) ? echartsMaps.get("symbolSize") : "3");
			echartsParams.put("seriesLineWidth", ToolUtil.isNotEmpty(echartsMaps.get("seriesLineWidth")) ? echartsMaps.get("seriesLineWidth") : "2");

			// 数据模型
			DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
			// 数据模型解析类
			DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
			// The component datas are serialized and parsed again with fastjson to map them onto
			// DataSAnalysis. Without a data model, none of importName, importMethod, xAxisCols,
			// seriesCols, legendCols, queryAttr or queryCheck is set.
			if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
				// 查询条件
				DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
				// 字段列表
				Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
				// label
				String labelField = "";
				// value
				String valueField = "";
				// legend
				String legendField = "";
				// 获取到对应的label字段名和value字段名，判断是否存在
				if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
					// 遍历数据源
					for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
						// 数据源
						List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
						// 遍历字段列表
						for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
							// A field's role comes from the last element of its data item path.
							// For example, path ["data","label"] makes it the label field. When
							// several fields share a role, the last one met in the iteration order
							// wins.
							List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
							if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
								// 获取到label
								labelField = dataSFieldAnalysis.getFieldName();
							}
							if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
								// 获取到value
								valueField = dataSFieldAnalysis.getFieldName();
							}
							if (ToolUtil.isNotEmpty(dataItemPath) && "legend".equals(dataItemPath.get(dataItemPath.size() - 1))) {
								// 获取到legend
								legendField = dataSFieldAnalysis.getFieldName();
							}
						}
					}
				}

				// label和value 为必填项
				if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
					// operationName
					String operationName = "hussarQuery";
					lcdpComponent.getInstanceKey();
					// 接口文件名称
					String apiFileName = "";
					// 接口文件导入路径
					String apiFilePath = "";
					// apiFileName and apiFilePath stay empty unless the model id is non-empty and
					// DataModelUtil returns a base for it.
					String dataModelId = dataSModelAnalysis.getDataModelId();
					if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
						apiFileName = this.fileMappingService.getFileName(dataModelId);
						apiFilePath = this.fileMappingService.getImportPath(dataModelId);
					}
					// 获取数据模型中的查询条件
					if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
						List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
						if (ToolUtil.isNotEmpty(conditionList)) {
							// queryAttr and queryCheck are set only when the condition list is
							// non-empty. queryCheck receives apiFileName, which may still be empty
							// here.
							echartsParams.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
							echartsParams.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
						}
					}
					// 查询条件
					String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
					if (ToolUtil.isNotEmpty(querySelectionName)) {
						// The operation name is built by appending. For example, selection
						// "ByName" and sort "SortAge" give "hussarQueryByNameSortAge". With
						// neither, it stays "hussarQuery".
						operationName = operationName + querySelectionName;
					}
					// 获取数据模型中的排序条件
					DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
					if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
						String sortConditionName = dataSortConditionAnalysis.getSortCondition();
						if (ToolUtil.isNotEmpty(sortConditionName)) {
							operationName = operationName + sortConditionName;
						}
					}
					// 引入接口文件
					if (ToolUtil.isNotEmpty(apiFilePath)) {
						// The import is added only when a path was found, but importName is put
						// below in every case and may be empty.
						EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
					}
					echartsParams.put("importName", apiFileName);
					echartsParams.put("importMethod", operationName);
					echartsParams.put("xAxisCols", labelField);
					echartsParams.put("seriesCols", valueField);
					// Label and value are required to reach this point, but the legend is not, so
					// legendCols may be an empty string.
					echartsParams.put("legendCols", legendField);
				}
			}

			// This single-parameter list, naming the argument "n", is shared by all eight watches.
			List<String> args = new ArrayList<>();
			args.add("n");
			// The watch template is rendered separately for each key with the same parameter map,
			// so every watch gets the same body. OptionData and EchartsData are watched as well,
			// even though renderData does not declare them. EchartsData is the computed property
			// registered below.
			ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderBottom", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderRight", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderLeft", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addWatch(lcdpComponent.getInstanceKey() + "BorderTop", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addWatch(lcdpComponent.getInstanceKey() + "Height", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addWatch(lcdpComponent.getInstanceKey() + "Width", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addWatch(lcdpComponent.getInstanceKey() + "OptionData", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addWatch(lcdpComponent.getInstanceKey() + "EchartsData", args, RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_watch.ftl", echartsParams));
			ctx.addComputed(lcdpComponent.getInstanceKey() + "EchartsData", RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_computed.ftl", echartsParams));
			// The OptionItem method is registered and then called from mounted. The method and its
			// mounted call must stay together, or the chart setup either never runs or calls a
			// missing method.
			ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionItem", RenderUtil.renderTemplate("/template/elementui/element/lineEchart/line_echart_success.ftl", echartsParams));
			ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "OptionItem" + "();");
		}
	}
}
