/*
 * Generates the front-end code for a table component by filling the component's render params and
 * pushing data entries and named methods into the shared Ctx. visit registers the main template,
 * then builds data before methods so that the pagination object and the total are already in
 * dataParams, the component's bindable render-param map, when the later templates read them.
 * Method generation renders the load method(s) from the data-model selection, optional
 * replace-data, checkbox selection, page-change handlers and hyperlink click handlers. Row events,
 * old-style triggers and operation buttons are handled last, and every generated method or data
 * name starts with the component's instance key.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.GetValueBO;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.reference.ColsAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * <p>
 * 表格组件渲染器
 * </p>
 *
 */
public class CustomTableVoidVisitor implements VoidVisitor {

	/**
	 * 自动配置的文件映射管理
	 */
	private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);


	/**
	 * LcdpComponent : 组件对象
	 * 渲染表格控件
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @throws Exception Exception
	 */
	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
		//把page_size 变成size 给模板用
		if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("pageSize"))) {
			// The cast requires pageSize to be stored as an Integer; any other type throws
			// ClassCastException here. renderPageData later looks for this value under the key
			// size in the map returned by getRenderParamsToBind.
			Integer size =(Integer) lcdpComponent.getProps().get("pageSize");
			lcdpComponent.addRenderParam("size", size);
		}
			lcdpComponent.registerTemplatePath("/template/elementui/element/customTable/custom_table.ftl");
			//目的是为了模板中渲染对查询的Selection的调用
			Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind();
			//处理ref属性以及刷新
			renderAttrs(lcdpComponent, ctx);
			//data 部分
			renderData(lcdpComponent, ctx, dataParams);
			//method 部分
			renderMethod(lcdpComponent, ctx, dataParams);
			//event 部分
			renderEvent(lcdpComponent, ctx);
			//勾选框事件
			dealNeedOperation(lcdpComponent,ctx);

	}


	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * 初始化ref属性
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 */
	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx){
		// The ref is the instance key plus Ref, so an instance key table1 gives the attribute
		// ref="table1Ref".
		lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey() + "Ref");
	   // 处理hidden_done属性
		DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
		// Hidden-attribute handling is delegated to a new DealFormDataVisitor for every table
		// rendered.
		dealFormDataVisitor.dealHiddenAttr(lcdpComponent,ctx);
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * Map<String, Object> : 模板渲染参数
	 * 渲染数据展示
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param dataParams 模板渲染参数
	 */
	public void renderData(LcdpComponent lcdpComponent, Ctx ctx,Map<String, Object> dataParams) throws LcdpException {
		//表格数据
		renderTableData(lcdpComponent, ctx);
		//多选数据
		renderSelectData(lcdpComponent, ctx);
		//总记录数
		renderTotalData(lcdpComponent, ctx, dataParams);
		//分页部件数据
		renderPageData(lcdpComponent, ctx, dataParams);
		//组合 单独组件，组合成Data
		String dataArrayStr= RenderUtil.renderTemplate("/template/elementui/element/customTable/custom_table_data.ftl", dataParams);
		// The combined data fragment is rendered from dataParams, which by now also holds
		// TableTotal and ListQuery, put there directly by the helpers above.
		ctx.addData(dataArrayStr);
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * 渲染表格数据
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 */
	private void renderTableData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// 渲染表格弹框
		String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,
				ctx, CodeSuffix._DATA.getType(),null, "[]");
		// The rows expression is built under the plain data suffix, with [] passed as the fallback
		// text, and is kept as valueData for the main template.
		lcdpComponent.addRenderParam("valueData", valueData);
	}
	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * 渲染表格选中行数据
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 */
	private void renderSelectData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// 渲染表格弹框
		List<String> selectItems = new ArrayList<>();
		// The checked-rows item uses the path element data and [] as the fallback; unlike
		// renderTableData, the returned text is not stored as a render param.
		selectItems.add("data");
		RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,
				ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(),selectItems, "[]");
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * Map<String, Object> : 模板参数
	 * 渲染表格总记录数
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param dataParams 模板参数
	 */
	private void renderTotalData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
		// The null check keeps the Boolean unboxing from throwing when isPagination is absent; a
		// value that is present but not a Boolean throws ClassCastException. Without pagination no
		// total is produced.
		if (null != dataParams.get("isPagination") && (Boolean) dataParams.get("isPagination")) {

			List<String> totalItems = new ArrayList<>();
			totalItems.add("total");
			String totalData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._TABLE_TOTAL.getType(),totalItems, "0");
			//total
			//模板顺序问题，这里提前赋值一下
			lcdpComponent.addRenderParam("TableTotal",totalData);
			// The total is written both as a render param and straight into dataParams, because
			// custom_table_data.ftl is rendered from dataParams right after this in renderData.
			dataParams.put("TableTotal",totalData);
		}
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * Map<String, Object> : 模板参数
	 * 渲染表格分页数据
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param dataParams 模板参数
	 */
	private void renderPageData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {

		List<String> pageDataItems = new ArrayList<>();
		pageDataItems.add("pagination");
		// Builds the fallback pagination object literal; the StringBuilder grows past its initial
		// capacity of 16 as needed.
		StringBuilder pageDefault = new StringBuilder(16);
		pageDefault.append("{\ncurrent: 1,\nsize: ");

		if (null != dataParams.get("size")) {
			// With size 20 the fallback becomes {current: 1, size: 20,} on separate lines; a size
			// whose text is not an integer throws NumberFormatException here.
			pageDefault.append(Integer.parseInt(dataParams.get("size").toString())).append(",\n}");
		} else{
			// Without a size entry the page size falls back to 10.
			pageDefault.append("10,\n}");
		}
		String pageData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,
				CodeSuffix._TABLE_PAGE_DATA.getType(),pageDataItems, pageDefault.toString());
		//handleCurrentChange
		//模板顺序问题，这里提前赋值一下
		lcdpComponent.addRenderParam("ListQuery",pageData);
		// Stored in dataParams as well, so renderTablePage can later copy ListQuery into the
		// page-change method params.
		dataParams.put("ListQuery",pageData);
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * Map<String, Object> : 模板参数
	 * 渲染表格方法,加载数据，按钮等等
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param dataParams 模板参数
	 */
	public void renderMethod (LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws Exception {
		// The showConfigs analysis is read once and passed to both renderTableLoad and
		// renderReplaceData, so both decide on the same first entry.
		List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil
				.getReplaceDataInfo(lcdpComponent, "showConfigs");
		// 渲染载入数据
		renderTableLoad(lcdpComponent, ctx, showConfigAnalyses,dataParams);
		// 渲染高级配置
		renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);
		// 渲染表格选择
		renderSelection(lcdpComponent, ctx);
		// 渲染表格分页
		renderTablePage(lcdpComponent, ctx,dataParams);
		//渲染表格超链接
		renderHyperlinks(lcdpComponent,ctx,dataParams);
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * Map<String, Object> : 模板参数
	 * 渲染表格翻页，同时处理http服务  get
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param dataParams 模板参数
	 */
	private void renderTablePage(LcdpComponent lcdpComponent, Ctx ctx,Map<String, Object> dataParams) throws Exception{
		// params is shared by both page-change templates, so both see the same instanceKey,
		// ListQuery, isSortChange and optional restfulOperationName.
		Map<String, Object> params = new HashMap<>(2);
		params.put("instanceKey", lcdpComponent.getInstanceKey());

		List<String> handleSizeChange = new ArrayList<>();
		handleSizeChange.add("pageSize");
		List<String> handleCurrentChange = new ArrayList<>();
		handleCurrentChange.add("currentPage");
		final Object isPagination = lcdpComponent.getProps().get("isPagination");
		// Here isPagination is read from props and parsed from its text, so a Boolean true or the
		// string "true" both enable it; renderTotalData instead reads it from dataParams and needs
		// a Boolean.
		if (ToolUtil.isNotEmpty(isPagination) && Boolean.parseBoolean(isPagination.toString())) {
			//新增restful对接判断
			dealRestfulPagination(params, lcdpComponent, ctx);

			// ListQuery was placed in dataParams by renderPageData, which runs earlier through
			// renderData.
			params.put("ListQuery",dataParams.get("ListQuery"));
			// renderSortOverall also sets the isSortChange render param on the component as a side
			// effect.
			params.put("isSortChange",renderSortOverall(lcdpComponent, ctx));
			// For instance key table1 this emits table1HandleSizeChange(pageSize) and
			// table1HandleCurrentChange(currentPage), rendered from two different templates.
			ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleSizeChange",
					handleSizeChange,
					RenderUtil.renderTemplate("/template/elementui/element/customTable/custom_table_handle_size_change_method.ftl",
							params));
			ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCurrentChange",
					handleCurrentChange,
					RenderUtil.renderTemplate("/template/elementui/element/customTable/custom_table_handle_current_change_method.ftl",
							params));
		}
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * List<ShowConfigAnalysis> : 替换数据解析
	 * Map<String, Object> : 模板参数
	 * 渲染载入数据
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param showConfigAnalyses 替换数据解析
	 * @param dataParams 模板参数
	 */
	public void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses, Map<String, Object> dataParams) throws Exception {

		// A copy of dataParams, so keys added here such as primaryKey, importMethod and colFields
		// go only to the load-method templates and not to the shared map.
		Map<String, Object> tableMap = new HashMap<>(dataParams);
		// Serializing datas to JSON and parsing it back converts the component's raw data config
		// into the typed DataSAnalysis.
		DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
		DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
		Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>();
		// primary stays the empty string unless the data model resolves with a primary field, and
		// getColFieldMapping then adds no primary-key entry.
		String primary = "";
		if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
			String dataModelId = dataSModelAnalysis.getDataModelId();
			fields = dataSModelAnalysis.getFields();
			if (ToolUtil.isNotEmpty(dataModelId)) {
				DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
				if (ToolUtil.isNotEmpty(dataModelBase) && ToolUtil.isNotEmpty(dataModelBase.getPrimaryField())) {
					primary = dataModelBase.getPrimaryField().getName();
					// primaryKey is put only when both the model and its primary field are
					// present.
					tableMap.put("primaryKey", primary);
				}
			}
			// 根据选择器设置模板表格数据
			getApi(lcdpComponent, ctx, dataSModelAnalysis, tableMap);
		}
		// 渲染排序器
		final boolean renderSortOverall = renderSortOverall(lcdpComponent, ctx);
		tableMap.put("renderSortOverall", renderSortOverall);
		//渲染跨页选择（针对批量操作进行配置），默认是不开启
		Boolean crossPageSelect = (Boolean)lcdpComponent.getProps().get("crossPageSelect");
		if(ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect){
			//	crossPageSelect代表开关
			tableMap.put("crossPageSelect",true);
		}

		// Reads component_cols from tableMap, inherited from dataParams, and writes the colFields
		// mapping back into tableMap.
		getColFieldMapping(tableMap, fields, primary);
		// 根据替换数据解析结果设置数据标识
		Optional<ShowConfigAnalysis> showConfig = Optional.ofNullable(showConfigAnalyses).filter(analyse -> !analyse.isEmpty()).map(analyse -> analyse.get(0));
		if (showConfig.isPresent() && showConfig.get().isConfigComplete()) {
			tableMap.put("isShowConfig", true);
		}

		List<String> callbacks = new ArrayList<>();
		callbacks.add("callback");
		// Emits instanceKey + TableLoad with a single callback parameter.
		ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoad",
				callbacks,
				RenderUtil.renderTemplate("/template/elementui/element/customTable/custom_table_load_method.ftl",
						tableMap));
		// The order-by variant is rendered from the same template after isTableLoadByOrderDy is
		// added, so only the second method sees that flag, while the first was rendered without
		// it.
		if(renderSortOverall){
			tableMap.put("isTableLoadByOrderDy",true);
			ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoadByOrderDy",
					callbacks,
					RenderUtil.renderTemplate("/template/elementui/element/customTable/custom_table_load_method.ftl",
							tableMap));
		}
	}

	/**
	 *  LcdpComponent : 组件对象
	 *  Ctx : 上下文
	 *  DataSModelAnalysis : 选择器分析结果
	 *  Map<String, Object>) : 模板参数
	 *  根据选择器设置模板表格数据,假如分页数据要最终调用动态排序
	 * @param lcdpComponent  组件对象
	 * @param ctx  上下文
	 * @param dataSModelAnalysis  选择器分析结果
	 * @param tableMap  模板参数
	 */

	private void getApi(LcdpComponent lcdpComponent, Ctx ctx, DataSModelAnalysis dataSModelAnalysis, Map<String, Object>  tableMap)
			throws Exception {
		// The operation name is built up as base, then select-condition name, then sort-condition
		// name, then the page suffix. With select condition ByName, sort condition ByDate and
		// pagination on, it becomes hussarQueryByNameByDate followed by the page suffix.
		String operationName = "hussarQuery";
		String operationNameByOrderOverall = "";
		String apiFileName = "";
		String apiFilePath = "";
        // Left as an empty builder when no condition section exists.
        StringBuilder queryAttr = new StringBuilder(128);
		String dataModelId = dataSModelAnalysis.getDataModelId();
		if (ToolUtil.isNotEmpty(dataModelId)) {
			DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
			if (ToolUtil.isNotEmpty(dataModelBase)) {
				// File name and import path come from the file mapping for the model id, and only
				// when that model resolves; otherwise both stay empty.
				apiFileName = fileMappingService.getFileName(dataModelId);
				apiFilePath = fileMappingService.getImportPath(dataModelId);
			}
		}
		DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
		if(ToolUtil.isNotEmpty(dataSConditionAnalysis)){
			// 设置查询条件参数
			List<DataSConditionListAnalysis> conditionList =dataSConditionAnalysis.getQueryConditionModelList();
			// The builder is replaced by the query attributes computed from the condition list.
			queryAttr = QueryAttrUtil.getQueryAttr(conditionList,ctx);

			String querySelectionName = dataSConditionAnalysis.getSelectCondition();
			if (ToolUtil.isNotEmpty(querySelectionName)) {
				operationName += querySelectionName;
			}
		}
		DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
		if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
			String sortConditionName = dataSortConditionAnalysis.getSortCondition();
			if (ToolUtil.isNotEmpty(sortConditionName)) {
				operationName += sortConditionName;
			}
		}
		Object isPagination = lcdpComponent.getProps().get("isPagination");
		if (ToolUtil.isNotEmpty(isPagination) && Boolean.parseBoolean(isPagination.toString())) {
			// The order-by name extends the already paged name, so it exists only when both
			// pagination and isSortOverall are true, the same pair that renderSortOverall checks.
			operationName += CodeSuffix._TABLE_PAGE_SUFFIX.getType();
			//假如分页数据要最终调用动态排序设置导入api
			Boolean isTableLoadByOrderDy = (Boolean)lcdpComponent.getProps().get("isSortOverall");
			if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && isTableLoadByOrderDy) {
				operationNameByOrderOverall =  operationName +CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType() ;
				tableMap.put("importMethodByOrderDy",operationNameByOrderOverall);
			}
		}
		//判断是否存在这个目录，有的话接口方法才是对的，假如是新建参数等选择器，当接口文件找不到时，无须引用接口
		if(ToolUtil.isNotEmpty(apiFilePath)){
		EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
		}
		//模板表格数据
		tableMap.put("importName", apiFileName);
		tableMap.put("importMethod", operationName);
		tableMap.put("queryAttr",queryAttr);
	}

	/**
	 * 组件列字段和实体类的属性映射
	 *
	 * @param tableMap 模板表格数据
	 * @param fields 字段分析
	 * @param primary 主键
	 */
	private void getColFieldMapping(Map<String, Object> tableMap, Map<String, List<DataSFieldAnalysis>> fields,
									String primary) {
		// The cast requires component_cols to be a JSONArray in tableMap; it is reparsed into
		// ColsAnalysis objects.
		JSONArray componentCols = (JSONArray) tableMap.get("component_cols");
		List<ColsAnalysis> cols = JSON.parseArray(componentCols.toJSONString(), ColsAnalysis.class);
		Map<String, String> colFields = new HashMap<>();
		String col = "";
		String field = "";
		// Each column is matched against the model fields by comparing the column id with the
		// second element of the first field's data-item path. For column id c1 with field
		// userName, and a field list whose first entry has path [x, c1] and field name user_name,
		// the entry becomes userName -> user_name. Only the first field of each list is examined,
		// and empty lists are skipped.
		if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(cols)) {
			for (ColsAnalysis colsAnalysis : cols) {
				boolean flag = true;
				for (List<DataSFieldAnalysis> modelField : fields.values()) {
					if (modelField.size() <= 0) {
						continue;
					}
					if (ToolUtil.isNotEmpty(colsAnalysis)) {
						List<String> dataItems = modelField.get(0).getDataItemPath();
						if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1 && colsAnalysis.getId().equals(dataItems.get(1))) {
							col = colsAnalysis.getField();
							field = modelField.get(0).getFieldName();
							colFields.put(col, field);
							flag = false;
							break;
						}
					}
				}

				// A column with no matching model field maps to itself; when two columns share a
				// field name, the later one overwrites the earlier entry.
				if (flag) {
					col = colsAnalysis.getField();
					colFields.put(col, col);
				}
			}
		}

		// Checks whether any model field's name equals the primary key, again looking only at the
		// first entry of each field list.
		boolean containPrimary = false;
		if (ToolUtil.isNotEmpty(fields)) {
			for (List<DataSFieldAnalysis> modelField : fields.values()) {
				if (modelField.size() <= 0) {
					continue;
				}
				if (primary.equals(modelField.get(0).getFieldName())) {
					containPrimary = true;
					break;
				}
			}
		}

		// The primary key is added as an identity mapping only when it is non-empty and not
		// already covered by a model field.
		if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
			colFields.put(primary, primary);
		}

		// colFields maps each column's field name to the property name the load template uses.
		tableMap.put("colFields", colFields);
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * List<ShowConfigAnalysis> : 替换数据解析
	 * 渲染替换数据
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param showConfigAnalyses 替换数据解析
	 */
	private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {

		// replaceDataMap is filled only when the first show-config entry is complete, the same
		// test renderTableLoad uses for isShowConfig.
		Map<String, Object> replaceDataMap = new HashMap<>(4);

		if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.get(0).isConfigComplete()) {
			List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx,
					showConfigAnalyses);
			replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);

			replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());

			// The component's provided value visitor is cast to ValueVisitor and visited first;
			// its data-item value then supplies the tableData expression.
			ValueVisitor valueVisitor = (ValueVisitor)lcdpComponent.getProvideVisitor("value");
			valueVisitor.visit(lcdpComponent,ctx,null);

			replaceDataMap.put("tableData", valueVisitor.getDataItemValue(null).getRenderValue());
			// Emits instanceKey plus the replace-data suffix, registered without a parameter list.
			ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(),
					RenderUtil.renderTemplate("/template/elementui/element/customTable/custom_table_replace_data_method.ftl",
							replaceDataMap));
		}
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * 渲染单双击事件
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 */
	private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
		// Scans the event configs for row click and double-click triggers and sets matching render
		// params.
		final List<EventConfig> eventConfigs = lcdpComponent.getEvents();
		if (ToolUtil.isNotEmpty(eventConfigs)) {
			final List<String> params = new ArrayList<>();
			params.add("item");
			boolean rowClick = false;
			boolean rowDblClick = false;
			for (EventConfig eventConfig : eventConfigs) {
				if ("rowClick".equals(eventConfig.getTrigger())) {
					lcdpComponent.addRenderParam("rowClick", true);
					rowClick = true;
				}
				if ("rowDblClick".equals(eventConfig.getTrigger())) {
					rowDblClick = true;
					lcdpComponent.addRenderParam("rowDblClick", true);
				}
			}

			// When both events are configured, the single click is deferred by 350 ms through a
			// timer kept in the data field instanceKey + TimeOut. Each click clears and restarts
			// that timer, and the double-click clears it, so a double click cancels the pending
			// single-click call and only RowDblClick runs.
			if (rowClick && rowDblClick) {
				// The timer field starts as an empty string.
				ctx.addData(lcdpComponent.getInstanceKey() + "TimeOut: ''");
				ctx.addMethod(lcdpComponent.getInstanceKey() + "RowClickFront",
						params,
						"clearTimeout(self." + lcdpComponent.getInstanceKey() + "TimeOut);\nself." + lcdpComponent.getInstanceKey() + "TimeOut = setTimeout(() => {\nself." + lcdpComponent.getInstanceKey() + "RowClick(item)\n}, 350);"
				);
				ctx.addMethod(lcdpComponent.getInstanceKey() + "RowDblClickFront",
						params,
						"clearTimeout(self." + lcdpComponent.getInstanceKey() + "TimeOut);\nself." + lcdpComponent.getInstanceKey() + "RowDblClick(item);"
				);
			}
		}
		//兼容老版本的trigger
		List<Trigger> triggers = lcdpComponent.getTrigger();
		// The legacy trigger list is emptied in place, which affects any other holder of the same
		// list.
		if(ToolUtil.isNotEmpty(triggers)){
		  triggers.clear();
		}
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * 渲染表格选择
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 */
	private void renderSelection(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// The cast requires a Boolean; the method is generated only when showSelection is true.
		Boolean showSelection = (Boolean)lcdpComponent.getProps().get("showSelection");
		if (ToolUtil.isNotEmpty(showSelection) && showSelection) {
			// chooseCheckBox holds the instance key of a checkbox component, which is looked up in
			// the ctx component map. isRadio may be null and is passed to the template unchanged.
			final String chooseCheckBox = (String) lcdpComponent.getProps().get("chooseCheckBox");
			final Boolean isRadio =  (Boolean)lcdpComponent.getProps().get("isRadio");
			final String instanceKey = lcdpComponent.getInstanceKey();
			//考虑到checkbox可能没有进行属性绑定，后续强制要求绑定，逻辑为必要
			if (ToolUtil.isNotEmpty(chooseCheckBox)) {
				final LcdpComponent checkBoxComponent = ctx.getComponentMap().get(chooseCheckBox);
				//给checkBox赋值@change
				checkBoxComponent.addAttr("@change", instanceKey + "SelectRow" + "(" + instanceKey + "Item" + ")");
				final List<String> checkBoxArgs = new ArrayList<>();
				checkBoxArgs.add("item");
				final Map<String, Object> moduleMap = new HashMap<>(2);
				moduleMap.put("instanceKey", instanceKey);
				moduleMap.put("isRadio", isRadio);
				ctx.addMethod(
						instanceKey + "SelectRow",
						checkBoxArgs,
						RenderUtil.renderTemplate("/template/elementui/element/customTable/custom_table_select_row_method.ftl", moduleMap)
				);
			}
		}
	}

	/**
	 * Map<String, Object> : 模板参数
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * 处理restful的使用
	 *
	 * @param params 模板参数
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 */
	@SuppressWarnings("all")
	private void dealRestfulPagination (Map<String, Object> params,LcdpComponent lcdpComponent,Ctx ctx) throws IOException, LcdpException {
		// Without a calculateRefer prop, params gets no restfulOperationName.
		if(ToolUtil.isEmpty(lcdpComponent.getProps().get("calculateRefer"))){
			return;
		}
		//获取分页计算引用对象
		List<GetValueBO> getValueBOS = JSONObject.parseArray(lcdpComponent.getProps().get("calculateRefer").toString(), GetValueBO.class);
		if(ToolUtil.isNotEmpty(getValueBOS) && getValueBOS.size() > 0){
			for(GetValueBO getValueBO : getValueBOS){
				// Only references whose currentData is exactly the single element value are
				// examined.
				if(ToolUtil.isNotEmpty(getValueBO.getCurrentData()) && getValueBO.getCurrentData().size() == 1 && "value".equals(getValueBO.getCurrentData().get(0))){
					//获取接口组件对象
					LcdpComponent apiComponent = ctx.getComponentMap().get(getValueBO.getComponentGetData().getInstanceKey());
					if(ToolUtil.isNotEmpty(apiComponent)){
						//将当前分页部件的apiOptions转化为json对象
						JSONObject methodObj = JSONObject.parseObject(JSONObject.toJSONString(apiComponent.getDatas()));
						if(ToolUtil.isEmpty(methodObj) || ToolUtil.isEmpty(methodObj.get("datamodel"))){
							// A reference without a datamodel is skipped, and the references
							// after it are still examined.
							continue;
						}

						// The datamodel section is parsed into MethodConfigAnalysis to obtain its
						// model id.
						MethodConfigAnalysis methodConfigAnalysis = JSONObject.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
						String dataModelId = methodConfigAnalysis.getDataModelId();
						DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
						//判断该接口是restful API
						if (ToolUtil.isNotEmpty(methodConfigAnalysis) && ToolUtil.isNotEmpty(dataModelId) && dataModelBase != null) {
							// For a reference to api1 this sets api1ApiLoad; when several
							// references qualify, the last one wins.
							params.put("restfulOperationName", getValueBO.getComponentGetData().getInstanceKey() + "ApiLoad");
						}
					}
				}
			}
		}
	}

 	/**
 	 * LcdpComponent : 组件对象
 	 * Ctx : 上下文
	 * 重新渲染组件，用于控制选择框事件
 	 *
 	 * @param lcdpComponent 组件对象
 	 * @param ctx 上下文
 	 */
	private void dealNeedOperation(LcdpComponent lcdpComponent, Ctx ctx) {
		// Runs after the method rendering, wiring operation buttons to table methods named by the
		// configured events.
		Boolean isNeedOperation = (Boolean) lcdpComponent.getProps().get("needOperation");
		if(ToolUtil.isNotEmpty(isNeedOperation) && isNeedOperation){
			final JSONArray needOperations = (JSONArray) lcdpComponent.getProps().get("needOperations");
			String instanceKey = lcdpComponent.getInstanceKey();
			if(ToolUtil.isNotEmpty(needOperations)){
				for(int i = 0; i < needOperations.size(); i++){
					// Each entry names an event and the instance key of the button component,
					// which is looked up in the ctx component map.
					JSONObject needOperation = needOperations.getJSONObject(i);
					String eventName = needOperation.getString("eventName");
					String chooseButton = needOperation.getString("chooseButton");
					LcdpComponent buttonComponent = ctx.getComponentMap().get(chooseButton);
					//给每个选择框配置click事件
					buttonComponent.addAttr("@click",
							instanceKey + eventName.substring(0, 1).toUpperCase() + eventName.substring(1) + "(" + instanceKey + "Item" + ")"
					);
				}
			}
		}
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * Map<String, Object> : 模板参数
	 * 渲染表格超链接方法
	 *
	 * @param lcdpComponent 组件对象
	 * @param ctx 上下文
	 * @param dataParams 模板参数
	 */
	@SuppressWarnings("all")
	private void renderHyperlinks(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
		// params is reused across all hyperlink columns, so the per-column keys are reset or
		// overwritten before each render.
		Map<String, Object> params = new HashMap<>();
		JSONArray componentCols = (JSONArray) dataParams.get("component_cols");
		if(ToolUtil.isNotEmpty(componentCols)) {
			List<TableOptColsAnalysis> componentColsAnalyses = JSON.parseArray(componentCols.toJSONString(), TableOptColsAnalysis.class);
			for(TableOptColsAnalysis componentColsAnalysis : componentColsAnalyses){
				Map<String, Object> hyperlinks = componentColsAnalysis.getHyperlinks();
				// Only columns whose hyperlink config carries a fileId produce a click method.
				if(ToolUtil.isNotEmpty(hyperlinks) && ToolUtil.isNotEmpty(hyperlinks.get("fileId"))){
					// params is shared by every linked column, so the previous column's values go first.
					params.remove("jumpType");
					params.remove("paramStr");
					if(ToolUtil.isNotEmpty(hyperlinks.get("jumpType"))){
						params.put("jumpType",hyperlinks.get("jumpType"));
					}
					String id = String.valueOf(hyperlinks.get("fileId"));
					String routerPath = null;
					if (ToolUtil.isNotEmpty(id)) {
						// The route is joined from /, the app route prefix and the formatted path
						// mapped from the file id.
						routerPath = FileUtil.posixPath(new String[]{"/",AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(id)});
					}
					params.put("url",routerPath);
					Map<String, Object> pageParamConfig = (Map<String, Object>) hyperlinks.get("pageParamConfig");
					Set<String> pageParamSet = pageParamConfig.keySet();
					Map<String,Object> paramConfig = new HashMap<>();
					Map<String,String> optColsFieldMap = new HashMap<>();
					// Each page parameter either binds to a row field, when its source is a table
					// whose name passes the check below, or is resolved as a static reference.
					for(String key : pageParamSet){
						Map<String,Object> pageParam = (Map<String, Object>) pageParamConfig.get(key);
						JSONArray instanceData = (JSONArray) pageParam.get("instanceData");
						String instanceKey = String.valueOf(pageParam.get("instanceKey"));
						LcdpComponent hyperlinksLcdp = ctx.getComponentMap().get(instanceKey);
						if(ToolUtil.isNotEmpty(hyperlinksLcdp) && hyperlinksLcdp.getName().contains("JXDElCustomTable")){
							JSONArray hyperlinksLcdpOptCols = (JSONArray) hyperlinksLcdp.getProps().get("component_cols");
							List<TableOptColsAnalysis> hyperlinksLcdpOptColsAnalyses = JSON.parseArray(hyperlinksLcdpOptCols.toJSONString(), TableOptColsAnalysis.class);
							for(TableOptColsAnalysis tableOptColsAnalysis : hyperlinksLcdpOptColsAnalyses){
								// Matches the source table's column whose id equals the second
								// element of instanceData, binding the key to row.<field>.
								if(tableOptColsAnalysis.getId().equals(instanceData.getString(1))){
									optColsFieldMap.put(key,"row." + tableOptColsAnalysis.getField());
									break;
								}
							}
						} else {
							// 处理静态参数
							ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
							// A static reference that yields no data renders as an empty quoted
							// string.
							ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
							if (null != paramData) {
								paramConfig.put(key, paramData.getRenderValue());
							} else {
								paramConfig.put(key, "''");
							}
						}
					}
					// The row-field map replaces the previous column's map each time.
					params.put("params",optColsFieldMap);
					if(ToolUtil.isNotEmpty(paramConfig)){
						String paramStr = "";
						// Builds a query string from the static parameters only, in HashMap key
						// order. Values of type input or constant are inserted literally with
						// single quotes removed, while others are wrapped as ${...}. Keys are
						// joined by &, with none after the last. For a constant a = 'x' and
						// another b = self.v this yields a=x&b=${self.v}.
						Object[] keySet = paramConfig.keySet().toArray();
						for (int j = 0; j < keySet.length; j++){
							JSONObject ppcElement = (JSONObject)pageParamConfig.get(keySet[j]);
							if(j == keySet.length - 1){
								if("input".equals(ppcElement.get("type"))
										|| "constant".equals(ppcElement.get("type"))){
									paramStr += keySet[j] + "=" + paramConfig.get(keySet[j]).toString().replaceAll("'", "");
								} else {
									paramStr += keySet[j] + "=${" + paramConfig.get(keySet[j]) + "}";
								}
							} else {
								if("input".equals(ppcElement.get("type"))
										|| "constant".equals(ppcElement.get("type"))){
									paramStr += keySet[j] + "=" + paramConfig.get(keySet[j]).toString().replaceAll("'", "") + "&" ;
								} else {
									paramStr += keySet[j] + "=${" + paramConfig.get(keySet[j]) + "}&";
								}
							}
						}
						params.put("paramStr",paramStr);
						params.put("paramConfig",paramConfig);
					}
					// Children in the default slot whose reference points at item, this column's
					// id and this table's instance key get the click wiring.
					final Map<String, List<LcdpComponent>> childrenComponentsMap = lcdpComponent.getChildrenComponents();
					if (ToolUtil.isNotEmpty(childrenComponentsMap)) {
						final List<LcdpComponent> childrenComponents = childrenComponentsMap.get("default");
						for (final LcdpComponent childrenComponent : childrenComponents) {
							JSONArray quotes = (JSONArray) childrenComponent.getProps().get("reference");
							if (ToolUtil.isNotEmpty(quotes)) {
								for (int i = 0; i < quotes.size(); i++) {
									JSONObject quote = quotes.getJSONObject(i);
									JSONObject componentQuote = quote.getJSONObject("componentQuote");
									if (ToolUtil.isNotEmpty(componentQuote)) {
										String instanceKey = componentQuote.getString("instanceKey");
										JSONArray instanceData = componentQuote.getJSONArray("instanceData");
										if (ToolUtil.isNotEmpty(instanceData) &&
												"item".equals(instanceData.get(0)) &&
												componentColsAnalysis.getId().equals(instanceData.get(1)) &&
												lcdpComponent.getInstanceKey().equals(instanceKey)) {
											List<String> args = new ArrayList<>();
											args.add(lcdpComponent.getInstanceKey() + "Item");
											Trigger trigger = new Trigger("click", args);
											List<Trigger> triggers = new ArrayList<>();
											triggers.add(trigger);
											// The child's triggers are replaced by one click
											// trigger passing the table's Item variable, for
											// example table1Item.
											childrenComponent.setTriggers(triggers);

											List<String> pageKeyList = new ArrayList<>();
											pageKeyList.add("row");
											// 往该渲染器所在的上下文中添加该超链接点击事件的method
											ctx.addMethod(childrenComponent.getInstanceKey() + "Click",
													pageKeyList,
													RenderUtil.renderTemplate("/template/elementui/element/table/table_hyperlinksMethod.ftl",
															params));
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * LcdpComponent : 组件对象
	 * Ctx : 上下文
	 * 渲染页面排序器
	 *
	 * @param lcdpComponent 组件对象
	 * @return isSortOverall true:渲染页面排序
	 */
	private boolean renderSortOverall(LcdpComponent lcdpComponent, Ctx ctx){
		// Returns true only when both isSortOverall and isPagination are Boolean true; both casts
		// throw ClassCastException on other types.
		boolean isSortOverallFlag = false;
		Boolean isPagination = (Boolean)lcdpComponent.getProps().get("isPagination");
        //"isSortOverall":"是否支持排序配置"
		//当只有isPagination属性为true的时候设置isSortOverall属性才会有效果
		Boolean isSortOverall = (Boolean)lcdpComponent.getProps().get("isSortOverall");
		if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall && ToolUtil.isNotEmpty(isPagination) && isPagination) {
			// It is called from both the load and the page-change rendering, so the isSortChange
			// render param is set each time with the same value.
			lcdpComponent.addRenderParam("isSortChange", isSortOverall);
			isSortOverallFlag = isSortOverall;
		}
		return isSortOverallFlag;
	}


}
