/*
 * Generates the Vue code for a tabs component. visit registers the tabs template, then runs the
 * render steps in a fixed order: form attributes, data and per-tab child pages, a tooltip method,
 * scroll-area sizing, then events. Results go two ways: into the shared Ctx (data, computed,
 * imports, components, methods) and into render parameters on the component ("tabs", "scrolls",
 * "isTabChange"). renderData removes the triggers named by each event for tabs with a url, and
 * renderEvent runs last and clears whatever triggers remain.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.codegenerator.core.util.DynDataUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * description: 渲染页头以及tab卡内容
 */
public class ElTabsVoidVisitor implements VoidVisitor {
	/**
	 * Obtained from Spring in the constructor; renderData uses it to turn a tab's fileId into a
	 * page path.
	 */
	private FileMappingService fileMappingService;
	public ElTabsVoidVisitor(){
		fileMappingService = SpringUtil.getBean(FileMappingService.class);
	}

	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		lcdpComponent.registerTemplatePath("template/elementui/element/tabs/el_tabs.ftl");

		//渲染关联数据
		this.renderAttrs(lcdpComponent, ctx);

		//渲染data
		this.renderData(lcdpComponent, ctx);

		//渲染method
		this.renderMethod(lcdpComponent, ctx);

		// Runs after renderData, but reads only the "scrollList" prop and the inner styles, so it
		// does not depend on the tab rewriting.
		this.judgeHorizontalAndVerticalFill(lcdpComponent, ctx);

		//行为渲染
		this.renderEvent(lcdpComponent, ctx);
	}
	/**
	 * 判断横向和纵向铺满
	 *
	 * @param lcdpComponent
	 * @param ctx
	 */
	private void judgeHorizontalAndVerticalFill(LcdpComponent lcdpComponent, Ctx ctx) {
		boolean isHorizontalFill = lcdpComponent.isHorizontalFill();
		boolean isVerticalFill = lcdpComponent.isVerticalFill();
		List<HashMap> scrollList = JSON.parseArray(lcdpComponent.getProps().get("scrollList").toString(), HashMap.class);
		// realWidth and realHeight must be integers with an optional, case-insensitive "px"
		// suffix. A missing value becomes "null", and Integer.parseInt then throws
		// NumberFormatException.
		int realWidth = Integer.parseInt(
				StringUtils.removeEndIgnoreCase(String.valueOf(lcdpComponent.getInnerStyles().get("realWidth")), "px"));
		int realHeight = Integer.parseInt(
				StringUtils.removeEndIgnoreCase(String.valueOf(lcdpComponent.getInnerStyles().get("realHeight")), "px"));
		for (HashMap hashMap : scrollList) {
			int scrollWidth = Integer
					.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(hashMap.get("scrollWidth")), "px"));
			int scrollHeight = Integer
					.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(hashMap.get("scrollHeight")), "px"));
			// Example: scrollWidth "320px" with realWidth "300px" gives diffX 20, so horizontal
			// fill writes "calc(100% + 20px)". Without fill, a diff of 0 becomes "100%" and any
			// other diff keeps the original value.
			int diffX = scrollWidth - realWidth;
			int diffY = scrollHeight - realHeight;
			if (isHorizontalFill) {
				hashMap.put("scrollWidth", "calc(100% + " + diffX + "px)");
			} else {
				if (diffX == 0) {
					hashMap.put("scrollWidth", "100%");
				}
			}
			if (isVerticalFill) {
				hashMap.put("scrollHeight", "calc(100% + " + diffY + "px)");
			} else {
				if (diffY == 0) {
					hashMap.put("scrollHeight", "100%");
				}
			}
		}
		// The scrollList entries are changed in place, then passed to the template as "scrolls".
		lcdpComponent.addRenderParam("scrolls", scrollList);
	}

	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
		DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
		dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
	}

	/**
	 * 渲染data
	 *
	 * @param  lcdpComponent
	 * @throws LcdpException
	 */
	private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		// Feeds tab_data.ftl with the default active tab, the stretch flag and the instance key.
		Map<String, Object> tabMap = new HashMap<String, Object>();
		tabMap.put("active", lcdpComponent.getProps().get("defaultActiveTab"));
		tabMap.put("stretch", lcdpComponent.getProps().get("stretch"));
		tabMap.put("id", lcdpComponent.getInstanceKey());

		List<HashMap> tabList = JSON.parseArray(lcdpComponent.getProps().get("tabList").toString(), HashMap.class);
		JSONObject formComponentParams = JSON.parseObject(String.valueOf(lcdpComponent.getProps().get("formComponentParams")));
		List<Map<String, Object>> fromComponentParamList = new ArrayList<Map<String, Object>>();
		if(ToolUtil.isNotEmpty(formComponentParams)) {
			for (Map.Entry<String, Object> entry : formComponentParams.entrySet()) {
				Map<String,Object> fromComponentParam = new HashMap<String,Object>();
				fromComponentParam.put(entry.getKey(), entry.getValue());
				fromComponentParamList.add(fromComponentParam);
			}
		}

		// Counts only tabs opened through a url, so each embedded page gets its own suffix
		// (detail0, detail1) even when tabs reuse a page.
		int index = 0;
		for (HashMap tab : tabList) {
			String routePath = "";
			// A non-empty outLink wins over url; the url is blanked so the template treats the tab
			// as an external link.
			if (ToolUtil.isNotEmpty(tab.get("outLink"))) {
				routePath = tab.get("outLink").toString();
				tab.put("outLink", routePath);
				tab.put("url", "");
			} else if(ToolUtil.isNotEmpty(tab.get("url"))) {
				StringBuilder props = new StringBuilder();
				StringBuilder triggers = new StringBuilder();
				// The tab's url is a JSON string carrying "pageParamConfig" and "fileId".
				JSONObject param = (JSONObject)(JSON.parseObject(tab.get("url").toString(),HashMap.class)).get("pageParamConfig");
				List<EventConfig> events = lcdpComponent.getEvents();
				String id = (JSON.parseObject(tab.get("url").toString(),HashMap.class)).get("fileId").toString();
				routePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(),fileMappingService.getFormatPath(id));
				// The page name is the last path segment, e.g. "/app/order/detail" gives "detail".
				String pageName = routePath.substring(routePath.lastIndexOf('/') + 1);
				// For every event, the last dynamic trigger with the same name supplies oName.
				// Only events whose trigger contains this tab's slotName get an " @oName
				// =keyEvent" binding. The trigger is removed from the component whether or not it
				// matched.
				for (EventConfig entry : events) {
					String eventName = entry.getTrigger();
					String oldName = "";
					List<Object> eventTriggers = lcdpComponent.getDynamicEventTriggers();
					for (Object eventTrigger : eventTriggers) {
						Map<Object, Object> e = DynDataUtil.asObject(eventTrigger).orElse(Collections.emptyMap());
						if ((eventName).equals(e.get("name"))) {
							oldName = String.valueOf(e.get("oName"));
						}
					}

					if (entry.getTrigger().contains(String.valueOf(tab.get("slotName")))) {
						String strTrigger = " @" + oldName + " =" + lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(eventName);
						triggers.append(strTrigger);
					}
					removeTiggers(lcdpComponent, ctx, eventName);
				}

				// Each page parameter whose config has a non-empty "type" becomes a ":key = prop"
				// binding, plus a computed of the same name rendered from tab_props.ftl.
				for (Map.Entry<String, Object> entry : param.entrySet()) {
					Map<String, Object> moduleMap = new HashMap<>();
					String key = String.valueOf(entry.getKey());
					Map<String, Object> value = JSON.parseObject(JSON.toJSONString(entry.getValue()));
					// Example: page "detail", index 0 and key "userId" give the prop name
					// "detail0UserId".
					String propValue = pageName + index + ToolUtil.firstLetterToUpper(key);
					if (ToolUtil.isNotEmpty(value) && ToolUtil.isNotEmpty(value.get("type"))) {
						String strProp = " :" + key + " = " + propValue;
						props.append(strProp);
						Map<String, Object> config = getRenderPageParamData(ctx, entry);
						if (config.size() > 0) {
							moduleMap.put("params", config);
						}

						ctx.addComputed(propValue, RenderUtil.renderTemplate("template/elementui/element/tabs/tab_props.ftl", moduleMap));
					}
				}
				tab.put("url", routePath);
				// pageName is replaced by the child tag the template embeds, such as "<detail0
				// :userId = detail0UserId/>".
				tab.put("pageName", "<" + pageName.toLowerCase() + index + props + triggers  + "/>");
				// A non-empty strategy imports the page from the pages folder; otherwise it comes
				// from views.
				if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
					ctx.addImports("import " + pageName.toLowerCase() + index + " from " + "'@/pages/index/pages" + routePath + ".vue'");
				} else{
					ctx.addImports("import " + pageName.toLowerCase() + index + " from " + "'@/pages/index/views" + routePath + ".vue'");
				}
				ctx.addComponent(pageName.toLowerCase() + index);

				index++;
			}
		}

		String dataArrayStr = RenderUtil.renderTemplate("template/elementui/element/tabs/tab_data.ftl", tabMap);
		ctx.addData(dataArrayStr);
		// Builds "a: true,b: true," for every tab, outLink tabs included, so each tab's tooltip
		// starts disabled.
		String tooltipDisabled = "";
		for (HashMap tab : tabList) {
			tooltipDisabled += tab.get("slotName")+": true,";
		}
		ctx.addData(lcdpComponent.getInstanceKey()+"TabTooltipDisabled: {" + tooltipDisabled+"}");
		// The tabs as rewritten above (url, pageName, outLink) go to the template.
		lcdpComponent.addRenderParam("tabs", tabList);
	}

	/**
	 * 渲染method
	 *
	 * @param  lcdpComponent
	 * @throws LcdpException
	 */
	private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// Makes url a computed that returns the page origin followed by "/#".
		ctx.addComputed("url","return window.location.origin + '/#';");
		List<String> param = new ArrayList<String>();
		Map<String, Object> params = new HashMap<String, Object>();
		param.add("tabRef");
		param.add("tabName");
		params.put("instanceKey",lcdpComponent.getInstanceKey());
		// Registers instanceKey + "TabTooltipHidden(tabRef, tabName)", with its body rendered from
		// tab_tooltipHidden.ftl.
		ctx.addMethod(lcdpComponent.getInstanceKey()+"TabTooltipHidden", param,
                RenderUtil.renderTemplate("/template/elementui/element/tabs/tab_tooltipHidden.ftl", params));
	}

	/**
	 * 移除事件
	 *
	 * @param lcdpComponent
	 * @param ctx
	 * @param eventName
	 */
	private void removeTiggers(LcdpComponent lcdpComponent, Ctx ctx,String eventName ) {
		// Removes every trigger with this exact name, so a duplicate name leaves none behind.
		lcdpComponent.getTrigger().removeIf(trigger -> trigger.getName().equals(eventName));
	}

	/**
	 * 获取页面跳转参数
	 * @param entry
	 * @return
	 * @throws LcdpException
     */
	private static Map<String,Object> getRenderPageParamData(Ctx ctx,Map.Entry<String, Object> entry) throws LcdpException{
		// Returns a single-entry map from the parameter key to its resolved render value. When the
		// reference does not resolve, the value is "''", an empty JS string literal.
		Map<String,Object> paramConfig =new HashMap<>();
		ComponentReference componentReference = JSON.parseObject(entry.getValue().toString(), ComponentReference.class);
		ComponentData data = DataConfigUtil.getDataConfigValue(ctx,componentReference);
		if(null != data){
			paramConfig.put(entry.getKey(),data.getRenderValue());
		}else{
			paramConfig.put(entry.getKey(),"''");
		}
		return paramConfig;
	}

	/**
	 * 渲染行为
	 *
	 * @param  lcdpComponent
	 */
	private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        // Sets isTabChange when any event uses the tabChangeClick trigger.
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("tabChangeClick".equals(eventConfig.getTrigger())) {
                    lcdpComponent.addRenderParam("isTabChange", true);
                }
            }
        }
		// Clears the remaining triggers, including the ones renderData did not remove.
		List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
	}
}
