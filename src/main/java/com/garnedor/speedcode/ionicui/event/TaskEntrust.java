/*
 * Generates the script method for a process "entrust task" action. The method calls the bound
 * form's data-model API and can then navigate to a list page or the to-do list, optionally closing
 * the current page. The visitor registers a flow-data field on the context and resolves the form
 * component's API import. It fills the template model from the formSelect, pageSelect and
 * pageClose parameters, renders the TaskEntrust template, and adds the result under a name built
 * from the component's instance key and trigger.
 */
package com.garnedor.speedcode.ionicui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程办理：任务委托，委托后跳转界面.
 */
@Component("com.garnedor.ionicui.TaskEntrustAction")
public class TaskEntrust implements ActionVisitor {

	/**
	 * Set once through constructor injection; it resolves data-model imports and page router
	 * paths.
	 */
	private final FileMappingService fileMappingService;

	/**
	 * 构造函数注入
	 *
	 * @param fileMappingService 文件映射服务
	 */
	@Autowired
	public TaskEntrust(FileMappingService fileMappingService) {
		this.fileMappingService = fileMappingService;
	}

	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		Map<String, Object> moduleMap = new HashMap<>();
		RenderCore renderCore = new RenderCore();
		renderCore.registerTemplatePath("/template/ionicui/event/TaskEntrust.ftl");
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		Map<String, Object> params = action.getParamValues();
		String trigger = action.getTrigger();
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		// This field is added on every visit, before and regardless of the params check.
		ctx.addData("jxd_0FlowData: {}");
		String apiFilePath = "";
		// This default survives only when formSelect is empty. A non-empty formSelect overwrites
		// it with its own operationName, which may be null.
		String operationName = "taskEntrust";
		String apiFileName= "";
		String formInstanceKey = "";
		if (ToolUtil.isNotEmpty(params)) {
			JSONObject formSelectObj = (JSONObject)params.get("formSelect");
			if (ToolUtil.isNotEmpty(formSelectObj)) {
				formInstanceKey = formSelectObj.getString("formInsKey");
				operationName = formSelectObj.getString("operationName");
				// If the form instance key is empty or not in the component map, no import path is
				// found and importName is "".
				if (ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null) {
					LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
					DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
					DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
					if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
						String formDataModelID = dataSModelAnalysis.getDataModelId();
						if(ToolUtil.isNotEmpty(formDataModelID)) {
							apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
							apiFileName = fileMappingService.getFileName(formDataModelID);
						}
					}
				}
			}
			if(ToolUtil.isNotEmpty(apiFilePath)) {
				EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
			}
			moduleMap.put("importName",apiFileName);
			moduleMap.put("importMethod",operationName);
			// Unlike the other variables, trigger is put only inside the params block, so with
			// empty params the template gets no variables at all.
			moduleMap.put("trigger", triggerName);
			// This is the form instance key followed by the _FORM_DATA suffix; with an empty key
			// it is just the suffix.
			moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
			moduleMap.put("formIns", formInstanceKey);
			JSONObject pageRouter = (JSONObject)params.get("pageSelect");
			if(ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
				String jumpPage = pageRouter.get("id").toString();
				String changePagePath = fileMappingService.getFormatPath(jumpPage);
				moduleMap.put("changePagePath", changePagePath);
			} else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
				String changePagePath = "/toDoList";
				moduleMap.put("changePagePath", changePagePath);
			}
			Object pageClose = params.get("pageClose");
			boolean pageCloseBoolean = false;
			if(ToolUtil.isNotEmpty(pageClose)) {
				// Boolean.parseBoolean gives true only for "true", ignoring case, so "yes" or "1"
				// yield false. The flag is still put whenever pageClose is non-empty.
				pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
				moduleMap.put("pageCloseBoolean", pageCloseBoolean);
				if (pageCloseBoolean) {
					// The current page's router path is resolved from the context's page id only
					// when closing is requested.
					String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
					moduleMap.put("currentPagePath", currentPagePath);
				}
			}

		}
		renderCore.registerParam(moduleMap);
		RenderResult renderResult = renderCore.render();
		if (renderResult.isStatus()) {
			// Unlike the table-refresh event, this overload is called without a parameter list.
			ctx.addMethod(triggerName, renderResult.getRenderString());
		}
	}
}
