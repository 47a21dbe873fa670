/*
 * Generates the front-end code for a scan-code component by filling render parameters on the
 * component and adding data entries, imports and a method to the shared Ctx. visit sets the
 * instance-key "id", registers the page template, then runs renderAttrs, renderMethod and
 * renderData in that order. renderAttrs copies each non-empty prop into a render param prefixed
 * with the instance key and into a Vue-style data line, and renders the scan method from those
 * names. renderData runs last, so every render param added by the earlier steps is already on the
 * component when it renders its data template and picks bindData.
 */
package com.garnedor.speedcode.mobileui.vistor;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 扫一扫访问器
 */
public class ScanCodeVisitor implements VoidVisitor {

	/**
	 * Entry point called once per scan-code component; the instance key set first is the prefix
	 * for every later param and data name.
	 */
	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		// 设置组件代码根参数
		String id = lcdpComponent.getInstanceKey();
		// Exposed as "id" so templates can build the same prefixed names, e.g. key "scan1" gives
		// "scan1torchOn".
		lcdpComponent.addRenderParam("id", id);
		//渲染代码模板
		lcdpComponent.registerTemplatePath("/template/mobileui/vant/scanCode/mobile_scan_code.ftl");
		//渲染html属性
		renderAttrs(lcdpComponent, ctx);
		//渲染script方法
		renderMethod(lcdpComponent, ctx);
		//渲染data
		renderData(lcdpComponent, ctx);
	}

	/**
	 * html属性
	 **/
	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
		// Instance attributes are handled before any prop is read.
		DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
		dealVantDataUtil.dealInstanceAttr(lcdpComponent,ctx);
		Map<String, Object> props = lcdpComponent.getProps();
		Map<String, Object> dataMap = new HashMap<>();


		// Boolean props: only a non-empty value is emitted. The render param is "true" only for
		// the exact string "true" and "false" for anything else, while the data line uses the raw
		// text, so "TRUE" gives param "false" but data "scan1preferFrontCamera: TRUE".
		if(ToolUtil.isNotEmpty(props.get("preferFrontCamera"))){
			// 布尔型
			if (props.get("preferFrontCamera").toString().equals("true")) {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "preferFrontCamera", "true");
			} else {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "preferFrontCamera", "false");
			}
			ctx.addData(lcdpComponent.getInstanceKey() + "preferFrontCamera: " + props.get("preferFrontCamera").toString());
			// dataMap maps each prefixed name to itself so scan_code_get.ftl can reference the
			// data property by name.
			dataMap.put(lcdpComponent.getInstanceKey() + "preferFrontCamera", lcdpComponent.getInstanceKey() + "preferFrontCamera");
		}

		if(ToolUtil.isNotEmpty(props.get("showFlipCameraButton"))){
			// 布尔型
			if (props.get("showFlipCameraButton").toString().equals("true")) {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "showFlipCameraButton", "true");
			} else {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "showFlipCameraButton", "false");
			}
			ctx.addData(lcdpComponent.getInstanceKey() + "showFlipCameraButton: " + props.get("showFlipCameraButton").toString());
			dataMap.put(lcdpComponent.getInstanceKey() + "showFlipCameraButton", lcdpComponent.getInstanceKey() + "showFlipCameraButton");
		}


		if(ToolUtil.isNotEmpty(props.get("showTorchButton"))){
			// 布尔型
			if (props.get("showTorchButton").toString().equals("true")) {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "showTorchButton", "true");
			} else {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "showTorchButton", "false");
			}
			ctx.addData(lcdpComponent.getInstanceKey() + "showTorchButton: " + props.get("showTorchButton").toString());
			dataMap.put(lcdpComponent.getInstanceKey() + "showTorchButton", lcdpComponent.getInstanceKey() + "showTorchButton");
		}

		if(ToolUtil.isNotEmpty(props.get("torchOn"))){
			// 布尔型
			if (props.get("torchOn").toString().equals("true")) {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "torchOn", "true");
			} else {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "torchOn", "false");
			}
			ctx.addData(lcdpComponent.getInstanceKey() + "torchOn: " + props.get("torchOn").toString());
			dataMap.put(lcdpComponent.getInstanceKey() + "torchOn", lcdpComponent.getInstanceKey() + "torchOn");
		}
		if(ToolUtil.isNotEmpty(props.get("saveHistory"))){
			// 布尔型
			if (props.get("saveHistory").toString().equals("true")) {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "saveHistory", "true");
			} else {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "saveHistory", "false");
			}
			ctx.addData(lcdpComponent.getInstanceKey() + "saveHistory: " + props.get("saveHistory").toString());
			dataMap.put(lcdpComponent.getInstanceKey() + "saveHistory", lcdpComponent.getInstanceKey() + "saveHistory");
		}
		if(ToolUtil.isNotEmpty(props.get("disableAnimations"))){
			// 布尔型
			if (props.get("disableAnimations").toString().equals("true")) {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "disableAnimations", "true");
			} else {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "disableAnimations", "false");
			}
			ctx.addData(lcdpComponent.getInstanceKey() + "disableAnimations: " + props.get("disableAnimations").toString());
			dataMap.put(lcdpComponent.getInstanceKey() + "disableAnimations", lcdpComponent.getInstanceKey() + "disableAnimations");
		}
		if(ToolUtil.isNotEmpty(props.get("disableSuccessBeep"))){
			// 布尔型
			if (props.get("disableSuccessBeep").toString().equals("true")) {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "disableSuccessBeep", "true");
			} else {
				lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey() + "disableSuccessBeep", "false");
			}
			ctx.addData(lcdpComponent.getInstanceKey() + "disableSuccessBeep: " + props.get("disableSuccessBeep").toString());
			dataMap.put(lcdpComponent.getInstanceKey() + "disableSuccessBeep", lcdpComponent.getInstanceKey() + "disableSuccessBeep");
		}
		// String prop: the render param keeps the raw object, and the data line wraps the text in
		// double quotes, e.g. scan1prompt: "Scan".
		if(ToolUtil.isNotEmpty(props.get("prompt"))){
			// 字符型
			lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey()+ "prompt",props.get("prompt"));
			ctx.addData(lcdpComponent.getInstanceKey()+ "prompt: \""+props.get("prompt").toString()+"\"");
			dataMap.put(lcdpComponent.getInstanceKey() + "prompt", lcdpComponent.getInstanceKey() + "prompt");
		}

		// Numeric prop: written unquoted, so the text is emitted into the data line exactly as
		// given.
		if(ToolUtil.isNotEmpty(props.get("resultDisplayDuration"))){
			// 数字型
			lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey()+ "resultDisplayDuration",props.get("resultDisplayDuration"));
			ctx.addData(lcdpComponent.getInstanceKey()+ "resultDisplayDuration: "+props.get("resultDisplayDuration").toString());
			dataMap.put(lcdpComponent.getInstanceKey() + "resultDisplayDuration", lcdpComponent.getInstanceKey() + "resultDisplayDuration");
		}

		if(ToolUtil.isNotEmpty(props.get("orientation"))){
			// 字符型
			lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey()+ "orientation",props.get("orientation"));
			ctx.addData(lcdpComponent.getInstanceKey()+ "orientation: \""+props.get("orientation").toString()+"\"");
			dataMap.put(lcdpComponent.getInstanceKey() + "orientation", lcdpComponent.getInstanceKey() + "orientation");
		}

		// A placeholder also registers a temporaryTitle data entry initialised to an empty string.
		if(ToolUtil.isNotEmpty(props.get("placeholder"))){
			// 字符型
			lcdpComponent.addRenderParam(lcdpComponent.getInstanceKey()+ "placeholder",props.get("placeholder"));
			//注册temporaryTitle
			ctx.addData(lcdpComponent.getInstanceKey()+ "temporaryTitle"+": \"\" ");
			dataMap.put(lcdpComponent.getInstanceKey() + "temporaryTitle", lcdpComponent.getInstanceKey() + "temporaryTitle");
			// These two params use unprefixed keys; temporaryTitles holds the negated expression,
			// e.g. "!scan1temporaryTitle".
			lcdpComponent.addRenderParam("temporaryTitle",lcdpComponent.getInstanceKey() + "temporaryTitle");
			lcdpComponent.addRenderParam("temporaryTitles","!"+lcdpComponent.getInstanceKey() + "temporaryTitle");
			ctx.addData(lcdpComponent.getInstanceKey()+ "placeholder: \""+props.get("placeholder").toString()+"\"");
			dataMap.put(lcdpComponent.getInstanceKey() + "placeholder", lcdpComponent.getInstanceKey() + "placeholder");
		}
		// "id" lets the method template build the prefixed names itself.
		dataMap.put("id", lcdpComponent.getInstanceKey());
		List<String> paramS = new ArrayList<>();
		// The generated method takes one parameter named scanCode.
		paramS.add("scanCode");
		// The SDK import is added for every scan-code component, whether or not any prop is set.
		ctx.addImports("import JxdMobileJsSdk from '@/sdk/JxdMobileJsSdk/jxdMobileJsSdk'");
		try {
			// The method is named instance key + "ScanCode", e.g. scan1ScanCode; if rendering
			// throws LcdpException the trace is printed, no method is added and visit carries on.
			ctx.addMethod(lcdpComponent.getInstanceKey()+"ScanCode",paramS, RenderUtil.renderTemplate("template/mobileui/vant/scanCode/scan_code_get.ftl",dataMap));
		} catch (LcdpException e) {
			e.printStackTrace();
		}

	}

	/**
	 * method
	 **/
	private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) {
		// Only a JSONObject value is used; any other type, or null, leaves imgRelativePath unset.
		Object imgUrl = lcdpComponent.getProps().get("imgUrl");
		if (imgUrl != null && imgUrl instanceof JSONObject) {
			// The object is re-parsed from its JSON text into a String-to-String map to read its
			// fields.
			Map<String, String> imgUrlMap = JSONObject.parseObject(lcdpComponent.getProps().get("imgUrl").toString(),
					new TypeReference<HashMap<String, String>>() {
					});
			String imgRelativePath = imgUrlMap.get("imgRelativePath");
			// An empty or missing relative path adds no render param.
			if (StrUtil.isNotEmpty(imgRelativePath)) {
				// 图片相对路径
				lcdpComponent.addRenderParam("imgRelativePath", imgRelativePath);
			}
		}
	}

	/**
	 * data
	 **/
	private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("id", lcdpComponent.getInstanceKey());
		// 已选数据源
		String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "FileId", null, null);
		dataMap.put("referData", valueData);
		// 获取组件的数据设置
		List<String> valueItem = new ArrayList<>();
		valueItem.add("value");
		// Status of the component's "value" setting decides which binding branch runs.
		ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(lcdpComponent,ctx,valueItem);
		// 已设置组件值
		if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)) {
			// A value is set: the data template is rendered from the component's bindable params
			// and appended to ctx data, and bindData becomes the data-source expression.
			String dataArrayStr = RenderUtil.renderTemplate("/template/mobileui/vant/scanCode/scan_code_data.ftl", lcdpComponent.getRenderParamsToBind());
			ctx.addData(dataArrayStr);
			lcdpComponent.addRenderParam("bindData",valueData);
		} else if (ComponentBindUtil.isSetReference(lcdpComponent)) {
			lcdpComponent.addRenderParam("bindData",lcdpComponent.getInstanceKey()+"Data");
		}
	}

}
