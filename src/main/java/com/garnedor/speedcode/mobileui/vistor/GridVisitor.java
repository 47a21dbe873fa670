/*
 * Generates the code for a vant grid. `visit` registers the grid template and sets the instance
 * key as its id. `renderData` then turns each configured grid cell into a JavaScript object
 * literal and stores the bound array expression as `bindData`. `renderOptionLoad` reads the
 * data-model settings and finds which model fields feed each cell's text, url and imgUrl. When any
 * of them is mapped, it renders a load method from `gridlist_load.ftl`, adds it to `ctx` and calls
 * it from mounted.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridVisitor implements VoidVisitor{
	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		
		//注册模版路径
		lcdpComponent.registerTemplatePath("/template/mobileui/vant/grid/vant_grid.ftl");
		lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
		// Static cells are always rendered first. The data-model step only adds a method and a
		// mounted call; it never touches `bindData`.
		renderData(lcdpComponent,ctx);
		renderOptionLoad(lcdpComponent,ctx);
	}
	 /**
     * 获取资源mapping
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
	
    /**
     *   对组件宫格属性处理
     */
	 private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
	
		 	// Collects one object literal per non-empty cell, each ending in a comma. The result
		 	// is wrapped in brackets after the loop.
		 	String data = "";
		 	Map<String, Object> props = lcdpComponent.getProps();
		 	List<String> gridList = (List) props.get("gridList");
		
		 	// Walks the `gridList` prop by index. A cell whose entry is empty leaves `gridArray`
		 	// null and is skipped, so it produces no placeholder in the output array.
		 	for(int i = 0 ; i<gridList.size();i++) {
		 		JSONArray gridArray = null;
		 		
		 		//判断属性是否为空
		 		if(ToolUtil.isEmpty(gridList.get(i)) || "".equals(gridList)) {
		 			
		 		}
		 		else {
		 			// Re-reads the same prop as a fastjson `JSONArray` so that each cell can be
		 			// cast to a `JSONObject`.
		 			gridArray = (JSONArray) props.get("gridList");
		 		}
		 		
		 		//跳转页面路径
		 		String changePagePath = "";
		 		
		 		//获取宫格每个信息
		 		if(gridArray != null && ToolUtil.isNotEmpty(gridArray.get(i))) {
		
			 		// `iconClassName` is read up front because it becomes the `imgUrl` when the
			 		// cell has no image path.
			 		JSONObject singleGrid = (JSONObject) gridArray.get(i);
			 		String iconClassName = (String) singleGrid.get("iconClassName");
					
		
			 		if(ToolUtil.isNotEmpty(singleGrid.get("url"))) {
			 			
			 			JSONObject gridUrl = (JSONObject) singleGrid.get("url");
			 			// The url entry holds a resource id, which `FileMappingService` turns into
			 			// the page path written as the cell's url. Without a url entry, the path
			 			// stays an empty string.
			 			String pathId = gridUrl.get("id").toString();
			 			//获取资源路径
			 			changePagePath = fileMappingService.getFormatPath(pathId);
			 		}
			 		JSONObject imgUrl = (JSONObject) singleGrid.get("imgUrl");
			 		// Without `imgRelativePath`, the icon class is written as `imgUrl`; otherwise
			 		// the path goes inside `require('...')`. For example, text Home, path /home
			 		// and icon home-o give { text: 'Home', url: '/home', imgUrl: 'home-o', },.
			 		if(ToolUtil.isEmpty(imgUrl.get("imgRelativePath"))) {
		
				 		data += "{\n"+
				         "            text: '"+ ToolUtil.escapeSingleQuoted(singleGrid.get("text")) +"',\n"+
				         "            url: '"+ changePagePath +"',\n"+
				         "            imgUrl: '"+ iconClassName +"',\n"+
				         "          },";
			 		}
			 		else {
			 			data += "{\n"+
				         "            text: '"+ ToolUtil.escapeSingleQuoted(singleGrid.get("text")) +"',"+"\n"+
				         "            url: '"+ changePagePath +"',"+"\n"+
				         "            imgUrl: require('"+ imgUrl.get("imgRelativePath") +"'),"+"\n"+
				         "          },";
			 		}
				}
		 	}
	
		// Two cells give "[{...},{...},]", and no cells give "[]".
		String dataArray = "["+ data +"]";
		// The array literal is passed as the default value of the GridList data item. The
		// expression returned here is what the template binds.
		String valueData =RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "GridList", null, dataArray);
		lcdpComponent.addRenderParam("bindData", valueData);
	 }
    /**
     *   实例属性模板展开
     */
	private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// Round-trips the raw datas through JSON to obtain a typed `DataSAnalysis`.
		DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()),
				DataSAnalysis.class);
		DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
		//判断组件是否设置数据模型，若有则增加发送数据操作，否则不增加
		if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
			//获取查询条件设置
			DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
			//获取字段所负值给那个组件属性
			Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
			
			String imgUrlField = "";
			String urlField = "";
			String textField = "";
			
			if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
				// Each field's last data-item path segment names the cell property it feeds. If
				// several fields end in the same segment, the last one iterated wins.
				for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
					List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
					for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
						List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
						 // 每一行的文字(文字)
						if (ToolUtil.isNotEmpty(dataItemPath) && "text".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							textField = dataSFieldAnalysis.getFieldName();
						}
						// 跳转地址（url）
						if (ToolUtil.isNotEmpty(dataItemPath) && "url".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							urlField = dataSFieldAnalysis.getFieldName();
						}
						// 图片（imgUrl）
						if (ToolUtil.isNotEmpty(dataItemPath)
								&& "imgUrl".equals(dataItemPath.get(dataItemPath.size() - 1))) {
							imgUrlField = dataSFieldAnalysis.getFieldName();
						}
						
					}
				}
			}
			//判断字段映射是否为空
			if  (ToolUtil.isNotEmpty(textField) ||
				ToolUtil.isNotEmpty(urlField)||
				ToolUtil.isNotEmpty(imgUrlField) ) {
				
				// Reached only when at least one of text, url or imgUrl is mapped. Otherwise no
				// load method and no mounted call are produced.
				Map<String, Object> selectMap = new HashMap<>();
				// 获取查询方法名称
				String operationName = "hussarQuery";
				// 获取id
				String dataSelectId = lcdpComponent.getInstanceKey();
				String apiFileName = "";
				String apiFilePath = "";
				// 绑定数据集时获取api文件名和路径
				String dataModelId = dataSModelAnalysis.getDataModelId();
				// Without a data model id, `importName` stays empty and no import is added to
				// `ctx`.
				if (ToolUtil.isNotEmpty(dataModelId)) {
					apiFileName = fileMappingService.getFileName(dataModelId);
					apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
				}
				//如果有查询条件的情况下
				if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
					// 有查询条件，
					List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
					// `queryAttr` and `queryCheck` enter the template map only when the condition
					// list is non-empty.
					if (ToolUtil.isNotEmpty(conditionList)) {
						// 查询条件集合，判断查询条件所绑定的组件是否改变触发查询
						selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
						//查询条件中的判空
						selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
	
					}
				}
				//如果是映射返回值
				String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis)
						? dataSConditionAnalysis.getSelectCondition() : null;
				// A select condition name is appended to the base query name. For example, ByType
				// gives `hussarQueryByType`.
				if (ToolUtil.isNotEmpty(querySelectionName)) {
					operationName += querySelectionName;
				}
				//判断api文件不为空
				if (ToolUtil.isNotEmpty(apiFilePath)) {
					//对index增加import方法
					EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
				}
				selectMap.put("importName", apiFileName);
				selectMap.put("importMethod", operationName);
				// The instance key also names the generated method, `<instanceKey>GridListLoad`,
				// which mounted calls through the `_SELF` prefix.
				selectMap.put("id", dataSelectId);
				//判断字段映射是否为空
				if (ToolUtil.isNotEmpty(textField)) {
					// Only mapped properties are put into the map, so unmapped ones are absent
					// keys for the template.
					selectMap.put("text", textField);
				}
				if (ToolUtil.isNotEmpty(urlField)) {
					selectMap.put("url", urlField);
				}
				if (ToolUtil.isNotEmpty(imgUrlField)) {
					selectMap.put("imgUrl", imgUrlField);
				}
				//引用组件渲染参数，要放在最后面
				selectMap.putAll(lcdpComponent.getRenderParamsToBind());
				//组装方法
				ctx.addMethod(lcdpComponent.getInstanceKey() + "GridListLoad", 
						RenderUtil.renderTemplate("/template/mobileui/vant/grid/gridlist_load.ftl",selectMap));
				//push到mounted事件中
				ctx.addMounted(CodePrefix._SELF.getType() + dataSelectId + "GridListLoad();");
			}
		}
	}
}
