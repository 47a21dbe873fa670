/*
 * Generates the front-end code for a rich editor component by filling the component's render
 * params and the shared Ctx with data fields, mounted snippets, computed properties, methods and
 * watches. visit runs a fixed sequence of steps. renderRichLine parses the "componentCols" prop
 * into rows of columns, turns each style map into CSS text and picks a bind target for every
 * column. renderComponentMethods then adds type-specific code for select, date, input and
 * selectDialog columns. The column bind expressions are joined with "+" into "componentValue", and
 * the rows are stored as "richLines" for the main template.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.analysismodel.interfacemodel.SelectInterfaceConfig;
import com.garnedor.speedcode.elementui.analysismodel.richEditor.RichEditorColAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.richEditor.RichEditorLineAnalysis;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.constant.RichComponentEnum;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;
import com.garnedor.speedcode.elementui.utils.DefaultValueUtil;
import com.garnedor.speedcode.elementui.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 富文本编辑器render
 *
 */
public class RichEditorVisitor implements VoidVisitor {

	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// The main template path is registered first; the other templates in this class are
		// rendered on the spot with RenderUtil and their output is pushed into Ctx.
		lcdpComponent.registerTemplatePath("/template/elementui/element/richEditor/richEditor.ftl");
		// "id" lives in the component's own render params, which later templates (computed data,
		// placeholder, layui use) all read, so it must be set before any of them render.
		lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
		// attr
		renderAttrs(lcdpComponent, ctx);
		// data
		renderData(lcdpComponent, ctx);
		// 关联组件
		RenderVModelUtil.renderDataForComplex(lcdpComponent, ctx, null);
		// render layui dom
		renderRichLine(lcdpComponent, ctx);
		// render computed
		renderComputed(lcdpComponent, ctx);
		// layui回显
		renderMounted(lcdpComponent, ctx);

	}

	/**
	 * 渲染layui回显
	 *
	 * @param lcdpComponent 当前组件
	 * @param ctx           上下文
	 */
	private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// Rendered from getRenderParams at the last step of visit, so the snippet sees every param
		// added by the earlier steps, including componentValue, richLines and dateCom.
		ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_placeholder_hidden.ftl", lcdpComponent.getRenderParams()));
	}

	/**
	 * 渲染props
	 *
	 * @param lcdpComponent 当前组件
	 * @param ctx           上下文
	 */
	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
		// ref
		lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

	}

	/**
	 * 渲染数据
	 *
	 * @param lcdpComponent 当前组件
	 * @param ctx           上下文
	 */
	private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
		//富文本配置不可编辑时禁用功能的设置，初始值设置成false
		ctx.addData(lcdpComponent.getInstanceKey() + "Readonly: false,");
	}

	/**
	 * 调用关联组件值方法
	 *
	 * @param lcdpComponent 当前组件
	 * @param ctx           上下文
	 */
	private void renderComputed(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// The component-level setReference column, if any, decides where the computed value
		// points.
		String referCol = ComponentBindUtil.getSetReferenceCol(lcdpComponent, ctx);
		if (ToolUtil.isNotEmpty(referCol)) {
			// componentData is only added when a set reference exists; otherwise the computed
			// template gets no componentData param from this method.
			lcdpComponent.addRenderParam("componentData", CodePrefix._THIS.getType() + referCol);
		}
		// The computed property is named instanceKey + "Data", e.g. "rich1Data" for instance key
		// "rich1".
		ctx.addComputed(lcdpComponent.getInstanceKey() + "Data",
			RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_computedData.ftl", lcdpComponent.getRenderParams()));

	}

	/**
	 * 渲染富文本组件
	 *
	 * @param lcdpComponent 当前组件
	 * @param ctx           上下文
	 */
	private void renderRichLine(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// Collects one prefixed bind expression plus a trailing "+" per column across all rows;
		// the last "+" is cut off after the loops.
		StringBuilder bindData = new StringBuilder(256);
		// Date columns from every row are gathered here so a single layui mounted snippet can
		// initialise all of them after the loops.
		List<RichEditorColAnalysis> dateCom = new ArrayList<RichEditorColAnalysis>();

		if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("componentCols"))) {
			// 获取富文本配置文件
			JSONArray componentCols = (JSONArray) lcdpComponent.getProps().get("componentCols");
			if (ToolUtil.isNotEmpty(componentCols)) {
				// component数组
				List<RichEditorLineAnalysis> richEditorLines = JSONArray.parseArray(JSON.toJSONString(componentCols),
					RichEditorLineAnalysis.class);
				// 循环每一行元素
				if (ToolUtil.isNotEmpty(richEditorLines)) {
					for (RichEditorLineAnalysis richLine : richEditorLines) {
						// 处理行样式
						if (ToolUtil.isNotEmpty(richLine.getStyle())) {
							// Converts the row style map into CSS declarations, e.g. {fontSize:
							// "14px", color: "red"} becomes "font-size:14px;color:red;"; entries
							// with an empty key or value are skipped.
							Iterator iter = richLine.getStyle().entrySet().iterator();
							StringBuilder lineStyle = new StringBuilder(128);
							while (iter.hasNext()) {
								Map.Entry entry = (Map.Entry) iter.next();
								if (ToolUtil.isNotEmpty(entry.getKey()) && ToolUtil.isNotEmpty(entry.getValue())) {
									lineStyle.append(camelToHyphenline(entry.getKey().toString())).append(":").append(entry.getValue())
										.append(";");
								}
							}
							richLine.setLineStyle(lineStyle.toString());
						}

						List<RichEditorColAnalysis> richEditorCols = richLine.getComponents();
						// 循环每一列元素
						if (ToolUtil.isNotEmpty(richEditorCols)) {
							for (RichEditorColAnalysis richCol : richEditorCols) {
								// 日期赋值
								if (ToolUtil.isNotEmpty(richCol.getType()) && "date".equals(richCol.getType())) {
									dateCom.add(richCol);
								}
								if (ToolUtil.isNotEmpty(richCol.getType()) && "select".equals(richCol.getType())
									&& !richCol.isMultiple()) {
									richCol.setMultiple(false);
								}
								// 处理列样式
								if (ToolUtil.isNotEmpty(richCol.getStyle())) {
									Iterator iter = richCol.getStyle().entrySet().iterator();
									StringBuilder lineStyle = new StringBuilder(128);
									while (iter.hasNext()) {
										Map.Entry entry = (Map.Entry) iter.next();
										if (ToolUtil.isNotEmpty(entry.getKey()) && ToolUtil.isNotEmpty(entry.getValue())) {
											// fontFamily values are wrapped in single quotes so
											// names with spaces stay valid CSS, e.g. "Microsoft
											// YaHei" becomes "font-family:'Microsoft YaHei';".
											if ("fontFamily".equals(entry.getKey())) {
												lineStyle.append(camelToHyphenline(entry.getKey().toString())).append(":").append("'").append(entry.getValue())
													.append("'").append(";");
											} else {
												lineStyle.append(camelToHyphenline(entry.getKey().toString())).append(":").append(entry.getValue())
													.append(";");
											}
										}
									}
									richCol.setLineStyle(lineStyle.toString());
								}

								// 判断当前组件上下文是getReferenceCol还是默认值;判断当前组件上下文是setReferenceCol还是显示值
								String referCol = "";
								JSONObject defaultValueAnalysis = richCol.getDefaultValue();
								// "''" is the JS empty-string literal and serves as the no-default
								// marker; only a default other than it produces a mounted
								// assignment below.
								String defaultValue = "''";
								// 默认值
								if (ToolUtil.isNotEmpty(defaultValueAnalysis)) {
									defaultValue = DefaultValueUtil.renderRichEditorDefaultValue(lcdpComponent, richCol, ctx);
								}
								// A set reference on the column is resolved to the name of the
								// referenced column; it stays "" when the column has no reference.
								if (ToolUtil.isNotEmpty(richCol.getReference())) {
									referCol = ComponentBindUtil.getSetReferenceCol(richCol.getReference().getSetReference(), ctx);
								}
								// 判断是否为赋值情况,
								// 如果是赋值情况,则将渲染公式计算值返回前台,绑定对应的组件值
								// 如果为单向情况,则不用穿透到根容器,而是直接在data里面定义对应的属性值,绑定当前组件的id
								if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
									richCol.setBindData(referCol);
									if (ToolUtil.isNotEmpty(richCol.getType()) && "date".equals(richCol.getType())) {
										// For a date column the displayed and default-assigned
										// target becomes the Display field, e.g. "rich1c2Display"
										// for instance "rich1" and column "c2", while bindData
										// keeps the referenced column.
										referCol = lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Display";
									}
									if (ToolUtil.isNotEmpty(defaultValue) && !"''".equals(defaultValue)) {
										ctx.addMounted(CodePrefix._THIS.getType() + referCol + " = " + defaultValue + " ; ");
									}
									bindData.append(CodePrefix._THIS.getType()).append(referCol).append("+");
								} else {
									// The own data field follows a fixed naming scheme, which
									// renderComponentMethods reuses through getBindData for
									// setters and watches.
									richCol.setBindData(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + CodeSuffix._DATA.getType());
									if (ToolUtil.isNotEmpty(richCol.getType()) && "date".equals(richCol.getType())) {
										// Date columns contribute their Display field, a string
										// that renderComponentMethods declares as data, rather
										// than the raw date value.
										bindData.append(CodePrefix._THIS.getType()).append(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Display")
											.append("+");
									} else {
										bindData.append(CodePrefix._THIS.getType()).append(lcdpComponent.getInstanceKey()).append(richCol.getInstanceKey())
											.append(CodeSuffix._DATA.getType()).append("+");
									}

									// The data field is declared with its type-based default only
									// when the column has no setReference or ComponentBindUtil
									// reports it incomplete.
									if (ToolUtil.isEmpty(richCol.getReference()) || ToolUtil.isEmpty(richCol.getReference().getSetReference())
										|| !ComponentBindUtil.isCompleteReference(richCol.getReference().getSetReference())) {
										ctx.addData(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + CodeSuffix._DATA.getType() + ":"
											+ getDefaultValue(richCol) + ",");
									}
									if (ToolUtil.isNotEmpty(defaultValue) && !"''".equals(defaultValue)) {
										ctx.addMounted(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + CodeSuffix._DATA.getType() + " = " + defaultValue + " ; ");
									}
								}
								// 渲染组件
								renderComponentMethods(lcdpComponent, ctx, richCol);
							}
						}

					}
				}
				String componentValue = bindData.toString();
				// Removes the trailing separator, e.g. "Xa+Xb+" becomes "Xa+Xb"; when no column
				// was processed bindData is empty and componentValue is not set.
				if (componentValue.endsWith("+")) {
					lcdpComponent.addRenderParam("componentValue", componentValue.substring(0, componentValue.length() - 1));
				}
				// Rows are passed after their lineStyle, bindData and multiple flags were set in
				// the loops above, so the template reads the updated objects.
				lcdpComponent.addRenderParam("richLines", richEditorLines);

			}
		}
		// render layui
		if (ToolUtil.isNotEmpty(dateCom)) {
			// date日期组件
			lcdpComponent.addRenderParam("dateCom", dateCom);
			// Added only when at least one date column exists, after dateCom has been stored as a
			// render param for the template to iterate.
			ctx.addMounted(
				RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_layui_use.ftl", lcdpComponent.getRenderParams()));
		}
	}

	/**
	 * Returns the JS literal for a column's initial data value: null for date, a quoted and
	 * escaped string for text, and '' for any other type; getType must be non-null because equals
	 * is called on it.
	 */
	private static String getDefaultValue(RichEditorColAnalysis col) {
		String defaultValue = "''";
		if (col.getType().equals(RichComponentEnum.DATE.getValue())) {
			defaultValue = "null";
		}
		if (col.getType().equals(RichComponentEnum.TEXT.getValue())) {
			// A null text becomes the string "null" through String.valueOf before quoting.
			defaultValue = "'" + escapeJsText(String.valueOf(col.getText())) + "'";
		}
		return defaultValue;
	}

	/**
	 * 转义单引号字符串中的特殊字符：反斜杠与单引号由 ToolUtil.escapeSingleQuoted 转义，另转义换行类字符
	 */
	private static String escapeJsText(String text) {
		// Line breaks and the Unicode separators U+2028 and U+2029 end a line in JS source, so
		// each is replaced by its escape to keep the literal on one line; e.g. a text with a
		// newline yields 'a\nb'.
		return ToolUtil.escapeSingleQuoted(text).replace("\r", "\\r").replace("\n", "\\n")
			.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * 渲染组件相关的方法、数据和监听
	 *
	 * @param lcdpComponent 当前组件
	 * @param ctx           上下文
	 * @param richCol       当前组件的列行属性
	 */
	private void renderComponentMethods(LcdpComponent lcdpComponent, Ctx ctx, RichEditorColAnalysis richCol)
		throws LcdpException {

		// params is built fresh per column and shared by every template rendered for it; the
		// parameter lists name the arguments of the generated JS methods.
		Map<String, Object> params = new HashMap<String, Object>();
		List<String> methodParams = new ArrayList<String>();
		List<String> selectOpenOptionParams = new ArrayList<String>();
		List<String> watchParams = new ArrayList<String>();
		params.put("id", lcdpComponent.getInstanceKey());
		params.put("comInstanceKey", richCol.getInstanceKey());
		params.put("bindData", richCol.getBindData());
		params.put("placeholder", richCol.getPlaceholder());
		params.put("dateType", richCol.getDateType());
		params.put("format", richCol.getFormat());
		params.put("multiple", richCol.isMultiple());
		params.put("className", richCol.getClassName());
		methodParams.add("value");
		selectOpenOptionParams.add("e");
		watchParams.add("n");

		// 处理不同组件的接口
		switch (richCol.getType()) {
			case "select":
				// 判断是否存在接口，渲染
				Boolean isOptionLoad = false;
				if (ToolUtil.isNotEmpty(richCol.getInterfaces())) {
					SelectInterfaceConfig interfaceConfig = JSONObject.parseObject(JSONObject.toJSONString(richCol.getInterfaces()), SelectInterfaceConfig.class);
					// The remote option loader is generated only when the interface config is
					// enabled and url, labelField and valueField are all filled in.
					if (interfaceConfig.isConfig() && ToolUtil.isNotEmpty(interfaceConfig.getUrl()) && ToolUtil.isNotEmpty(interfaceConfig.getLabelField()) && ToolUtil.isNotEmpty(interfaceConfig.getValueField())) {
						Map<String, Object> selectMap = new HashMap<>();
						isOptionLoad = true;
						selectMap.put("config", interfaceConfig);
						selectMap.put("insOption", lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Options");
						ctx.addMethod(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "OptionLoad", RenderUtil.renderTemplate("/template/elementui/element/select/select_interfaceOptionLoadMethod.ftl", selectMap));
					}
				}
				// select相关data渲染
				ctx.addData(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Options: " + richCol.getOptions() + ",");

				// select接口加一个方法
				// 页面加载的时候进行接口选项请求、如果有配置接口则执行请求，没有配置不执行内容
				if (!isOptionLoad) {
					// An empty OptionLoad method is still registered, so a method with this name
					// exists in both cases.
					ctx.addMethod(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "OptionLoad", "");
				} else {
					// Calls to each real loader are collected in an "optionLoads" list on the root
					// component, created on first use and appended to by every later select
					// column.
					LcdpComponent rootComponent = ctx.getRootLcdpComponent();
					if (rootComponent.getRenderParams().containsKey("optionLoads")) {
						List<String> optionLoads = (List) rootComponent.getRenderParams().get("optionLoads");
						optionLoads.add(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "OptionLoad();");
					} else {
						List<String> optionLoads = new ArrayList<>();
						optionLoads.add(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "OptionLoad();");
						rootComponent.getRenderParams().put("optionLoads", optionLoads);
					}
				}

				// The open-options method thus takes (e, type), while the input handlers below
				// take only (e).
				selectOpenOptionParams.add("type");
				// select相关method渲染
				ctx.addMethod("open" + lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Options", selectOpenOptionParams,
					RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_select_open_option.ftl", params));
				// The generated setter assigns the argument to the column's bind field, e.g.
				// setrich1c2Value(value).
				ctx.addMethod("set" + lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Value", methodParams,
					CodePrefix._THIS.getType() + richCol.getBindData() + "= value;");
				// Watches are keyed by the quoted bind path so dotted or referenced names work as
				// Vue watch keys.
				ctx.addWatch("'" + richCol.getBindData() + "'",
					RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_select_watch.ftl", params));
				break;
			case "date":
				// date相关method渲染
				ctx.addMethod("init" + lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Date",
					RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_date_method.ftl", params));
				// date相关watch渲染
				ctx.addWatch("'" + richCol.getBindData() + "'", RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_date_watch.ftl", params));
				// Declares the Display field used as the date column's shown value in
				// renderRichLine, starting as an empty string.
				ctx.addData(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Display: '',");
				break;
			case "input":
				// input相关method渲染
				ctx.addMethod(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Input", selectOpenOptionParams,
					RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_input_keyup.ftl", params));
				ctx.addMethod(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Blur",
					RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_input_blur.ftl", params));
				// input相关watch渲染
				ctx.addWatch("'" + richCol.getBindData() + "'", RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_input_watch.ftl", params));
				break;
			case "selectDialog":
				// input相关method渲染
				ctx.addMethod(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Input", selectOpenOptionParams,
						RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_input_keyup.ftl", params));
				ctx.addMethod(lcdpComponent.getInstanceKey() + richCol.getInstanceKey() + "Blur",
						RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_input_blur.ftl", params));
				// input相关watch渲染
				ctx.addWatch("'" + richCol.getBindData() + "'", RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_input_watch.ftl", params));
				// selectDialog reuses the input handlers and watch, and adds its own mounted
				// snippet.
				ctx.addMounted(RenderUtil.renderTemplate("/template/elementui/element/richEditor/richEditor_selectDialog_mounted.ftl", params));
				break;
			default:
				break;
		}
	}

	/**
	 * 字符串转连接符 例如：fontSize转为：font-size
	 */
	private static String camelToHyphenline(String param) {
		// Null or empty input gives "", so a blank key never adds a stray colon prefix.
		if (ToolUtil.isEmpty(param)) {
			return "";
		}
		int len = param.length();
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char c = param.charAt(i);
			// The i > 0 check keeps a leading capital from producing a leading hyphen: "FontSize"
			// and "fontSize" both give "font-size", and "borderTopColor" gives "border-top-color".
			if (Character.isUpperCase(c) && i > 0) {
				sb.append("-");
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}

}
