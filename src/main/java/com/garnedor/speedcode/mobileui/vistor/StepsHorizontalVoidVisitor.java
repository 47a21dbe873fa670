/*
 * Generates the page code for a mobile horizontal steps component. visit registers the template
 * and then runs renderData, renderParams, renderMethodForForm and renderStepsLoad in that order.
 * renderData stores the bindData and stepsDatas render params, which the later steps read back.
 * renderStepsLoad picks a load strategy from the data model type: a query method that maps id and
 * name fields for DataModel, or a dictionary load for CommonModel. The form-display helper
 * stepsShowInForm is added to a context only if the context does not already have it.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>横向步骤条组件生成访问者</p>
 *
 */
public class StepsHorizontalVoidVisitor implements VoidVisitor {

	/**
	 * 文件映射服务对象注入
	 */
	private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

	/**
	 * <p>注册组件模板、渲染组件数据、组件参数、表单联动方法与数据加载方法</p>
	 *
	 * @param lcdpComponent [组件信息]
	 * @param ctx           [组件上下文]
	 * @throws Exception
	 */
	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		String templatePath = "template/mobileui/vant/stepsHorizontal/stepsHorizontal.ftl";
		lcdpComponent.registerTemplatePath(templatePath);

		// renderData must run first because renderMethodForForm and the CommonModel branch read
		// bindData, and both load branches read stepsDatas.
		renderData(lcdpComponent, ctx);
		renderParams(lcdpComponent, ctx);
		renderMethodForForm(lcdpComponent, ctx);
		renderStepsLoad(lcdpComponent, ctx);
	}

	/**
	 * 渲染数据
	 *
	 * @param lcdpComponent 组件信息
	 * @param ctx           组件上下文
	 * @throws Exception 请求异常
	 */
	private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		String id = lcdpComponent.getInstanceKey();
		// The activeIndex prop must be present, because calling toString on a missing value
		// throws.
		String activeIndex = lcdpComponent.getProps().get("activeIndex").toString();
		// The returned expression becomes bindData; it points to the active index, held either in
		// data or in a computed property.
		String valueIndex = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "ActiveIndex", null, activeIndex);
		lcdpComponent.addRenderParam("bindData", valueIndex);
		List<String> valueDataItem = new ArrayList<>();
		valueDataItem.add("item");
		String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "item", valueDataItem, null);
		// If the expression names both "item" and the instance key, it is replaced by the Options
		// array. For example, with id "steps1" the result becomes "steps1Options".
		if (valueData.indexOf("item") != -1 && valueData.indexOf(id) != -1) {
			valueData = id + "Options";
		}
		lcdpComponent.addRenderParam("stepsDatas", valueData);
		// The Options array is always declared from the stepsData prop, which is written through
		// string concatenation of its toString form.
		ctx.addData(id + "Options: " + lcdpComponent.getProps().get("stepsData"));
	}

	/**
	 * 构建组件参数
	 *
	 * @param lcdpComponent 组件信息
	 * @param ctx           组件上下文
	 * @throws Exception
	 */
	private void renderParams(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		String id = lcdpComponent.getInstanceKey();
		lcdpComponent.addRenderParam("id", id);
		lcdpComponent.addRenderParam("ref", id + "Ref");

		Map<String, Object> props = lcdpComponent.getProps();
		// 隐藏
		Object hidden = props.get("hidden");
		if (ToolUtil.isNotEmpty(hidden)) {
			// The hidden prop is copied as a data property. For example, hidden=true with id
			// "steps1" adds "steps1Hidden:true,".
			ctx.addData(id + "Hidden:" + hidden.toString() + ",");
			lcdpComponent.addRenderParam("hidden", id + "Hidden");
		}
		// 动态图标
		Map<String, Object> propsData = new HashMap<>(3);
		// Only the icons that are set go into propsData, so the PropsData data property is always
		// added but may be "{}".
		if (ToolUtil.isNotEmpty(props.get("activeIcon"))) {
			propsData.put("activeIcon", props.get("activeIcon"));
		}
		if (ToolUtil.isNotEmpty(props.get("inactiveIcon"))) {
			propsData.put("inactiveIcon", props.get("inactiveIcon"));
		}
		if (ToolUtil.isNotEmpty(props.get("finishIcon"))) {
			propsData.put("finishIcon", props.get("finishIcon"));
		}
		String styleSchemeClassName = lcdpComponent.getStyleSchemeClassName();
		lcdpComponent.addRenderParam("themeName", styleSchemeClassName);
		ctx.addData(lcdpComponent.getInstanceKey() + "PropsData:" + JSONObject.toJSONString(propsData));
		lcdpComponent.addRenderParam("propsData", lcdpComponent.getInstanceKey() + "PropsData");

		// 点击步骤
		if (componentHaveEvent(lcdpComponent, "clickStep")) {
			// A clickStep event is bound through its own render param and not through the generic
			// trigger list.
			lcdpComponent.addRenderParam("clickStep", id + "ClickStep");
			// 移除触发器中的clickStep
			List<Trigger> triggers = lcdpComponent.getTrigger();
			// After a removal, i-- keeps the index on the element that moved into place, so two
			// clickStep triggers in a row are both removed.
			for (int i = 0; i < triggers.size(); i++) {
				if (triggers.get(i).getName().equals("clickStep")) {
					triggers.remove(i--);
				}
			}
		}
	}

	/**
	 * 构建数据源、渲染load方法
	 *
	 * @param lcdpComponent 组件信息
	 * @param ctx           组件上下文
	 * @throws Exception
	 */
	private void renderStepsLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		// Serialising the component's datas and parsing them again turns the loose structure into
		// a typed DataSAnalysis.
		DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
		DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

		if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
			// Only the types "DataModel" and "CommonModel" produce a load method; any other type
			// adds nothing.
			if (dataSModelAnalysis.getType().equals("DataModel")) {
				DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
				Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
				String idField = "";
				String nameField = "";
				if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
					// Fields are matched by the last segment of their data item path. When several
					// fields end in "id" or "name", the last one visited wins.
					for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
						List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
						for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
							List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
							if (ToolUtil.isNotEmpty(dataItemPath)) {
								if ("id".equals(dataItemPath.get(dataItemPath.size() - 1))) {
									idField = dataSFieldAnalysis.getFieldName();
								}
							}
							if (ToolUtil.isNotEmpty(dataItemPath)) {
								if ("name".equals(dataItemPath.get(dataItemPath.size() - 1))) {
									nameField = dataSFieldAnalysis.getFieldName();
								}
							}
						}
					}
				}
				Map<String, Object> listMap = new HashMap<>(8);
				// The selection condition is appended to the base operation name. For example, a
				// condition "ByCode" gives "hussarQueryByCode".
				String operationName = "hussarQuery";
				String stepsId = lcdpComponent.getInstanceKey();
				String apiFileName = "";
				String apiFilePath = "";
				String dataModelId = dataSModelAnalysis.getDataModelId();
				// Without a dataModelId, importName stays empty and no import is registered.
				if (ToolUtil.isNotEmpty(dataModelId)) {
					apiFileName = fileMappingService.getFileName(dataModelId);
					apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
				}
				if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
					List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
					if (ToolUtil.isNotEmpty(conditionList)) {
						// Query attributes and checks are supplied only when the condition list is
						// non-empty.
						listMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
						listMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
					}
				}
				String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
				if (ToolUtil.isNotEmpty(querySelectionName)) {
					operationName += querySelectionName;
				}
				if (ToolUtil.isNotEmpty(apiFilePath)) {
					EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
				}
				if (ToolUtil.isNotEmpty(idField)) {
					listMap.put("idField", idField);
				}
				if (ToolUtil.isNotEmpty(nameField)) {
					listMap.put("nameField", nameField);
				}
				listMap.put("importName", apiFileName);
				listMap.put("importMethod", operationName);
				listMap.put("ldcpId", stepsId);
				listMap.put("stepsDatas", lcdpComponent.getRenderParams().get("stepsDatas"));
				List<String> loadSteps = new ArrayList<>();
				// The empty list means the generated StepsLoad method takes no parameters.
				ctx.addMethod(stepsId + "StepsLoad", loadSteps, RenderUtil.renderTemplate("template/mobileui/vant/stepsHorizontal/stepsHorizontal_load.ftl", listMap));
				// The mounted hook runs the load method once when the page starts.
				ctx.addMounted("self." + lcdpComponent.getInstanceKey() + "StepsLoad();");
			} else if (dataSModelAnalysis.getType().equals("CommonModel")) {
				String apiFileName = "";
				String apiFilePath = "";
				String dataModelId = dataSModelAnalysis.getDataModelId();
				if (ToolUtil.isNotEmpty(dataModelId)) {
					apiFileName = fileMappingService.getFileName(dataModelId);
					apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
				}
				if (ToolUtil.isNotEmpty(apiFilePath)) {
					EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
				}
				Map<String, Object> listMap = new HashMap<>(8);
				listMap.put("importName", apiFileName);
				// Dictionary loading uses the import method fixed for the DICT category and passes
				// the model's dictType through.
				listMap.put("importMethod", DataConfigConstant.CommonModelCategory.DICT.getImportMethod());
				listMap.put("instanceKey", lcdpComponent.getInstanceKey());
				listMap.put("dictType", dataSModelAnalysis.getDictType());
				listMap.put("bindData", lcdpComponent.getRenderParams().get("bindData").toString());
				listMap.put("stepsDatas", lcdpComponent.getRenderParams().get("stepsDatas"));
				ctx.addMethod(lcdpComponent.getInstanceKey() + "StepsLoad", RenderUtil.renderTemplate("template/mobileui/vant/stepsHorizontal/stepsHorizontal_data_from_dict.ftl", listMap));
				ctx.addMounted("self." + lcdpComponent.getInstanceKey() + "StepsLoad();");
			}
		}
	}

	/***
	 * <p>组件是否拥有事件校验</p>
	 *
	 * @param lcdpComponent [组件信息]
	 * @param eventName [事件名称]
	 * @return boolean
	 */
	private boolean componentHaveEvent(LcdpComponent lcdpComponent, String eventName) {
		// Returns true at the first event config whose trigger equals eventName. It returns false
		// when there are no events or when eventName is empty.
		boolean flag = false;
		List<EventConfig> eventConfigs = lcdpComponent.getEvents();
		if (ToolUtil.isNotEmpty(eventConfigs) && ToolUtil.isNotEmpty(eventName)) {
			for (EventConfig eventConfig : eventConfigs) {
				if (eventName.equals(eventConfig.getTrigger())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 渲染联动表单赋值的方法
	 *
	 * @param lcdpComponent 组件信息
	 * @param ctx           组件上下文
	 * @throws Exception
	 */
	private void renderMethodForForm(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		Map<String, Object> dataMap = new HashMap<>(2);
		dataMap.put("id", lcdpComponent.getInstanceKey());
		dataMap.put("bindData", lcdpComponent.getRenderParams().get("bindData"));
		List<String> paramShow = new ArrayList<>();
		paramShow.add("paramName");
		paramShow.add("paramValue");
		paramShow.add("data");
		// stepsShowInForm is rendered once per context, so the id and bindData of the first steps
		// component visited are baked into it and later components reuse that method.
		if (!ctx.getMethods().containsKey("stepsShowInForm")) {
			ctx.addMethod("stepsShowInForm", paramShow, RenderUtil.renderTemplate("/template/mobileui/vant/stepsHorizontal/stepsHorizontal_show_in_form.ftl", dataMap));
		}
	}
}
