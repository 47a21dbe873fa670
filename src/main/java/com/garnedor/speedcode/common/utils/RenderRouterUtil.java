/*
 * Turns the parameter maps of a low-code action or a table column into values for front-end
 * routing code. renderRouter writes a jump path, a return flag and a close flag straight into a
 * caller's template model map. The two hussarRouter overloads and taskHussarRouter each translate
 * hyperlink settings into small numeric string codes in a fresh routerParams map. They build a
 * query string from page-parameter bindings resolved by getRenderPageParamData, register a uuid
 * import on the shared Ctx, and render the hussarRouter.ftl template through RenderCore.
 * dealCustomParams resolves one bound value into a single "key: value," line.
 */
package com.garnedor.speedcode.common.utils;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由渲染工具类
 */
public class RenderRouterUtil {
    /**
     * 填充页面跳转相关参数
     *
     * @param action                 动作
     * @param moduleMap              模板参数
     * @param ctx                    上下文
     * @param fileMappingService     文件映射服务
     * @return {@link Boolean}
     * @throws LcdpException       lcdp异常
     */
    public static Boolean renderRouter(Action action, Map moduleMap,
                                       Ctx ctx, FileMappingService fileMappingService)
            throws LcdpException {
        //获取业务配置参数
        Map<String, Object> params = action.getParamValues();

        // Both pageSelect and its pageType must be non-empty, or moduleMap gets no changePagePath
        // or sourcePage keys at all. The cast assumes fastjson stored pageSelect as a JSONObject;
        // any other map type throws ClassCastException here.
        if (ToolUtil.isNotEmpty(params.get("pageSelect")) &&
                ToolUtil.isNotEmpty(((JSONObject) params.get("pageSelect")).get("pageType"))) {
            JSONObject addForm = (JSONObject) params.get("pageSelect");
            // jumpPage stays empty when no id is configured, which makes the listPage case below
            // produce an empty path.
            String jumpPage = "";
            if (ToolUtil.isNotEmpty(addForm.get("id"))) {
                jumpPage = addForm.get("id").toString();
            }
            //参数pageType
            String pageType = (String) addForm.get("pageType");
            //跳转路径
            String changePagePath = "";
            // The default of 2 applies to backlog, listPage and any unrecognised pageType; only
            // previousTab (0) and sourcePage (1) change it.
            Integer sourcePage = 2;
            // A switch on a null String throws NullPointerException, so this relies on the
            // pageType check above; the (String) cast fails if pageType was stored as another
            // type.
            switch (pageType) {
                // 待办
                case "backlog":
                    // The Boolean from getApplicationType picks between the two fixed to-do
                    // routes.
                    if (GetAppInfoUtil.getApplicationType()) {
                        changePagePath = "/toDoListMaster";
                    } else {
                        changePagePath = "/toDoList";
                    }
                    break;

                // 查询列表
                case "listPage":
                    if (ToolUtil.isNotEmpty(jumpPage)) {
                        // The literal text ${tenantCommon.appRoutePrefix} goes into the path
                        // unchanged, so it is resolved wherever the path is later evaluated, not
                        // here. The page id is mapped through fileMappingService to its path
                        // segment.
                        changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}",
                                fileMappingService.getFormatPath(jumpPage));
                    } else {
                        changePagePath = "";
                    }
                    break;
                // previousTab and sourcePage leave changePagePath empty and only change the
                // sourcePage flag.
                case "previousTab":
                    sourcePage = 0;
                    break;
                case "sourcePage":
                    sourcePage = 1;
                    break;

                // Unknown page types still write both keys, with an empty path and sourcePage 2.
                default:
                    break;
            }
            // 跳转路径
            moduleMap.put("changePagePath", changePagePath);
            // 是否返回上一页面
            moduleMap.put("sourcePage", sourcePage);
        }

        // 关闭开窗页面
        Object pageClose = params.get("pageClose");
        // Boolean.parseBoolean is true only for "true" in any letter case, so "yes" or "1" give
        // false; a missing value also gives false.
        Boolean pageCloseBoolean = ToolUtil.isNotEmpty(pageClose) ? Boolean.parseBoolean(pageClose.toString()) : false;
        // Written on every call, even when the pageSelect block was skipped.
        moduleMap.put("pageCloseBoolean", pageCloseBoolean);

        // The result carries no information; callers read what was written into moduleMap.
        return true;
    }

    /**
     * hussar路由器
     *
     * @param action            动作
     * @param ctx               ctx
     * @param fileMappingService 文件映射服务
     * @param params             参数
     * @return {@link String}
     * @throws LcdpException lcdp异常
     */
    public static String hussarRouter(Action action, Ctx ctx, FileMappingService fileMappingService, String params) throws LcdpException {
        // Each call builds its own RenderCore and parameter map, so calls share nothing except the
        // Ctx they add imports to.
        String router = "";
        // 创建渲染所需参数数据对象
        Map<String, Object> routerParams = new HashMap<>();
        RenderCore renderCore = new RenderCore();

        Map<String, Object> actionParams = action.getParamValues();
        // Unchecked cast; a hyperlinksParams value that is not a Map throws ClassCastException.
        Map<String, Object> hyperlinksParams = (Map<String, Object>) actionParams.get("hyperlinksParams");
        // Returns null rather than an empty string, before any import is added or template
        // rendered, so callers must check for null.
        if (ToolUtil.isEmpty(hyperlinksParams)) {
            return null;
        }
        // hussarRouter#params#refresh 刷新方式
        String refresh = hyperlinksParams.get("reFreshValue").toString();
        // reFreshValue must be present, because toString on a missing value throws
        // NullPointerException. Mapping: none to "0", localRefresh to "1", anything else to "2".
        switch (refresh) {
            case "none":
                refresh = "0";
                break;
            case "localRefresh":
                refresh = "1";
                break;
            default:
                refresh = "2";
                break;
        }
        routerParams.put("refresh", refresh);

        // hussarRouter#params#tablePageTitle 页面标题
        String title = hyperlinksParams.get("title").toString();
        // title is required in the same way; the text is passed through unchanged.
        routerParams.put("tablePageTitle", title);

        // hussarRouter#params#path 路由名称
        Map<String, Object> addForm = (Map) hyperlinksParams.get("openPage");
        // openPage is optional; without it no path key reaches the template.
        if (ToolUtil.isNotEmpty(addForm)) {
            String path = "";
            if ("backlog".equals(addForm.get("pageType"))) {
                path = "toDoList";
            } else {
                String id = (String) addForm.get("id");
                if (ToolUtil.isNotEmpty(id)) {
                    path = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                }
            }
            routerParams.put("path", path);
        }

        // "1" whenever the context carries a non-empty strategy, otherwise "0".
        String strategy = ToolUtil.isNotEmpty(ctx.getStrategy()) ? "1" : "0";
        routerParams.put("strategy", strategy);

        // hussarRouter#params#openPosition 打开窗口
        String openPosition = "inSystem".equals(hyperlinksParams.get("openPositionValue")) ? "1" : "2";
        // The raw value is compared without toString, so a missing openPositionValue yields "2"
        // instead of throwing.
        routerParams.put("openPosition", openPosition);

        // hussarRouter#params#isSaveFrom 返回页面返回方式
        String isSaveFrom = hyperlinksParams.get("returnPageValue").toString();
        // returnPageOfPage maps to "2", currentPage to "1", and any other value to "0"; a missing
        // value throws on toString.
        switch (isSaveFrom) {
            case "returnPageOfPage":
                isSaveFrom = "2";
                break;
            case "currentPage":
                isSaveFrom = "1";
                break;
            default:
                isSaveFrom = "0";
                break;
        }
        routerParams.put("isSaveFrom", isSaveFrom);

        // hussarRouter#params#clearCache 是否清除缓存
        String clearCache = "true".equals(hyperlinksParams.get("clearCache").toString()) ? "1" : "0";
        // Only the exact, case-sensitive string "true" gives "1", unlike the parseBoolean check in
        // renderRouter.
        routerParams.put("clearCache", clearCache);

        // hussarRouter#params#opentype 打开方式
        String openType = "0";
        // openModeValue is required. currentTab sets openType "1" and existedTab "2", both with
        // tabName "''". tabName and newTab keep openType "0". Any other value also keeps "0" and
        // puts no tabName key.
        if ("currentTab".equals(hyperlinksParams.get("openModeValue").toString())) {
            openType = "1";
            routerParams.put("tabName", "''");
        } else if ("existedTab".equals(hyperlinksParams.get("openModeValue").toString())) {
            openType = "2";
            routerParams.put("tabName", "''");
        } else if ("tabName".equals(hyperlinksParams.get("openModeValue").toString())) {
            // The tabName setting holds a ComponentReference as JSON text, which DataConfigUtil
            // resolves against the context into renderable data.
            ComponentReference from = JSON.parseObject(hyperlinksParams.get("tabName").toString(),
                    ComponentReference.class);
            ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
            if (ToolUtil.isNotEmpty(fromComponentData)) {
                // Array values get ".join(',')" and all others ".toString()" appended; a render
                // value of row.name becomes row.name.toString(). The suffix is written back onto
                // the returned ComponentData itself. getDataType must not be null here.
                if ("arrayPrimary".equals(fromComponentData.getDataType().getValue())) {
                    fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".join(',')");
                } else {
                    fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".toString()");
                }
                routerParams.put("tabName", fromComponentData.getRenderValue());
            } else {
                // "''" is an empty string literal in the generated code, used when the reference
                // resolves to nothing.
                routerParams.put("tabName", "''");
            }
        } else if ("newTab".equals(hyperlinksParams.get("openModeValue").toString())) {
            routerParams.put("tabName", "uuid()");
        }
        // Added on every call that gets this far, whether or not uuid() was chosen above.
        ctx.addImports("import { v1 as uuid } from 'uuid'");

        routerParams.put("openType", openType);

        // hussarRouter#params#isClose 关闭当前页面
        String isClose = "true".equals(hyperlinksParams.get("closePage").toString()) ? "1" : "0";
        // Same exact-"true" rule as clearCache; closePage must be present.
        routerParams.put("isClose", isClose);


        // returnTypeValue is required: returnPreviousTab maps to "1", returnOpenPage to "2", and
        // everything else to "3".
        String isReturnFrom = hyperlinksParams.get("returnTypeValue").toString();
        switch (isReturnFrom) {

            case "returnPreviousTab":
                isReturnFrom = "1";
                break;
            case "returnOpenPage":
                isReturnFrom = "2";
                break;
            default:
                isReturnFrom = "3";
                break;
        }
        routerParams.put("isReturnFrom", isReturnFrom);

        //打开页面参数
        JSONObject selectParam = (JSONObject) hyperlinksParams.get("selectParam");
        // selectParam must be present and a JSONObject, or rendering never happens because of
        // NullPointerException or ClassCastException.
        Map<String, Object> pageParamConfig = (Map<String, Object>) selectParam.get("pageParamConfig");
        //拼接页面传参字符串
        if (CollUtil.isNotEmpty(pageParamConfig)) {
            // The returned map has the same keys as pageParamConfig, each holding an expression
            // string or "''".
            Map<String, Object> config = getRenderPageParamData(ctx, pageParamConfig);
            if (config.size() > 0) {
                String paramStr = "";
                // Keys come from a HashMap, so the order of parameters in paramStr follows hash
                // order, not configuration order.
                Object[] keySet = config.keySet().toArray();
                for (int i = 0; i < keySet.length; i++) {
                    // The element's type decides literal versus interpolated output; a missing
                    // type throws NullPointerException on equals.
                    JSONObject ppcElement = (JSONObject) pageParamConfig.get(keySet[i]);
                    if (i == keySet.length - 1) {
                        // The last key gets no trailing "&", so the string never ends with a
                        // separator.
                        if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                            // input and constant values are inlined with every single quote
                            // removed; an unresolved binding "''" for key a yields just "a=".
                            paramStr += keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "");
                        } else {
                            // Other types are wrapped for interpolation. Key b with value
                            // v.toString() gives b=${v.toString()}, so with a and b the full
                            // string is a=&b=${v.toString()} when a iterates first.
                            paramStr += keySet[i] + "=${" + config.get(keySet[i]) + "}";
                        }

                    } else {
                        if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                            paramStr += keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "") + "&";
                        } else {
                            paramStr += keySet[i] + "=${" + config.get(keySet[i]) + "}&";
                        }
                    }

                }
                // The template receives both the per-key expressions and the joined query string.
                routerParams.put("params", config);
                routerParams.put("paramStr", paramStr);
            }
        }
        // When params is null the template sees no eventParams key at all.
        if (params != null) {
            //事件参数
            routerParams.put("eventParams", params);
        }
        // 注册模板
        renderCore.registerTemplatePath("/template/common/dataitem/hussarRouter.ftl");
        // 注册传参数据
        renderCore.registerParam(routerParams);
        // 调用渲染并获取结果
        RenderResult renderResult = renderCore.render();
        // 返回渲染后字符串
        router = renderResult.getRenderString();
        // Returns the template output as is.
        return router;
    }

    /**
     * A tolerant variant that reads hyperlink settings from a TableOptColsAnalysis and takes the
     * target page only from yemianFileId. Each missing setting falls back to a default: refresh
     * "2", empty title, openPosition "2", isSaveFrom "0", clearCache "0", openType "0" with
     * tabName "''", isClose "0" and isReturnFrom "3". selectParam is still required.
     */
    public static String hussarRouter(TableOptColsAnalysis tableOptColsAnalysis,
                                      Ctx ctx, FileMappingService fileMappingService,
                                      String params, String yemianFileId) throws LcdpException {
        String router = "";
        Map<String, Object> routerParams = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        Map<String, Object> hyperlinksParams = tableOptColsAnalysis.getHyperlinksParams();
        // As in the action overload, no settings means null and no side effects on ctx.
        if (ToolUtil.isEmpty(hyperlinksParams)) {
            return null;
        }
        String refresh;
        // A missing reFreshValue takes the same "2" that unknown values get.
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("reFreshValue"))) {
            // hussarRouter#params#refresh 刷新方式
            refresh = hyperlinksParams.get("reFreshValue").toString();
            switch (refresh) {
                case "none":
                    refresh = "0";
                    break;
                case "localRefresh":
                    refresh = "1";
                    break;
                default:
                    refresh = "2";
                    break;
            }
        } else {
            refresh = "2";
        }
        routerParams.put("refresh", refresh);
        String title;
        // An empty title becomes "" rather than failing.
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("title"))) {
            // hussarRouter#params#tablePageTitle 页面标题
            title = hyperlinksParams.get("title").toString();

        } else {
            title = "";
        }

        routerParams.put("tablePageTitle", title);

        // hussarRouter#params#path 路由名称
        if (ToolUtil.isNotEmpty(yemianFileId)) {
            // No backlog route here; when yemianFileId is blank the template gets no path key.
            String path = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(yemianFileId));
            routerParams.put("path", path);
        }

        String strategy = ToolUtil.isNotEmpty(ctx.getStrategy()) ? "1" : "0";
        routerParams.put("strategy", strategy);
        String openPosition;
        // hussarRouter#params#openPosition 打开窗口
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("openPositionValue"))) {
            // Same mapping as the other overload, with the empty case made explicit.
            openPosition = "inSystem".equals(hyperlinksParams.get("openPositionValue")) ? "1" : "2";
        } else {
            openPosition = "2";
        }
        routerParams.put("openPosition", openPosition);
        String isSaveFrom;
        // hussarRouter#params#isSaveFrom 返回页面返回方式
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("returnPageValue"))) {
            // Same three-way mapping to "2", "1" or "0".
            isSaveFrom = hyperlinksParams.get("returnPageValue").toString();
            switch (isSaveFrom) {
                case "returnPageOfPage":
                    isSaveFrom = "2";
                    break;
                case "currentPage":
                    isSaveFrom = "1";
                    break;
                default:
                    isSaveFrom = "0";
                    break;
            }
        } else {
            isSaveFrom = "0";
        }
        routerParams.put("isSaveFrom", isSaveFrom);
        String clearCache;
        // hussarRouter#params#clearCache 是否清除缓存
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("clearCache"))) {
            // An absent clearCache counts as not clearing.
            clearCache = "true".equals(hyperlinksParams.get("clearCache").toString()) ? "1" : "0";
        } else {
            clearCache = "0";
        }

        routerParams.put("clearCache", clearCache);

        String openType = "0";

        // Unlike the action overload, a missing openModeValue still puts tabName "''". An
        // unrecognised non-empty value puts no tabName key.
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("openModeValue"))) {
            // hussarRouter#params#opentype 打开方式
            if ("currentTab".equals(hyperlinksParams.get("openModeValue").toString())) {
                openType = "1";
                routerParams.put("tabName", "''");
            } else if ("existedTab".equals(hyperlinksParams.get("openModeValue").toString())) {
                openType = "2";
                routerParams.put("tabName", "''");
            } else if ("tabName".equals(hyperlinksParams.get("openModeValue").toString())) {
                // The tabName mode still needs a tabName entry; toString on a missing one throws
                // NullPointerException.
                ComponentReference from = JSON.parseObject(hyperlinksParams.get("tabName").toString(),
                        ComponentReference.class);
                // Same suffixing as elsewhere: array data gets join(','), other data gets
                // toString().
                ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
                if (ToolUtil.isNotEmpty(fromComponentData)) {
                    if ("arrayPrimary".equals(fromComponentData.getDataType().getValue())) {
                        fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".join(',')");
                    } else {
                        fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".toString()");
                    }
                    routerParams.put("tabName", fromComponentData.getRenderValue());
                } else {
                    routerParams.put("tabName", "''");
                }
            } else if ("newTab".equals(hyperlinksParams.get("openModeValue").toString())) {
                routerParams.put("tabName", "uuid()");
            }
        } else {
            routerParams.put("tabName", "''");
        }


        // Added on every call that gets past the empty-settings check.
        ctx.addImports("import { v1 as uuid } from 'uuid'");

        routerParams.put("openType", openType);

        // hussarRouter#params#isClose 关闭当前页面
        String isClose;
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("closePage"))) {
            // Exact-"true" rule, with a missing value treated as not closing.
            isClose = "true".equals(hyperlinksParams.get("closePage").toString()) ? "1" : "0";
        } else {
            isClose = "0";
        }
        routerParams.put("isClose", isClose);

        String isReturnFrom;
        if (ToolUtil.isNotEmpty(hyperlinksParams.get("returnTypeValue"))) {
            isReturnFrom = hyperlinksParams.get("returnTypeValue").toString();
            // The cases are listed in another order but map exactly as in the other overload.
            switch (isReturnFrom) {
                case "returnOpenPage":
                    isReturnFrom = "2";
                    break;
                case "returnPreviousTab":
                    isReturnFrom = "1";
                    break;
                default:
                    isReturnFrom = "3";
                    break;
            }
        } else {
            isReturnFrom = "3";
        }
        routerParams.put("isReturnFrom", isReturnFrom);

        //打开页面参数
        JSONObject selectParam = (JSONObject) hyperlinksParams.get("selectParam");
        // Not defaulted, unlike every setting above: a missing selectParam throws
        // NullPointerException.
        Map<String, Object> pageParamConfig = (Map<String, Object>) selectParam.get("pageParamConfig");
        //拼接页面传参字符串
        if (CollUtil.isNotEmpty(pageParamConfig)) {
            // Builds the same query string as the other router methods, in HashMap key order.
            Map<String, Object> config = getRenderPageParamData(ctx, pageParamConfig);
            if (config.size() > 0) {
                String paramStr = "";
                Object[] keySet = config.keySet().toArray();
                for (int i = 0; i < keySet.length; i++) {
                    JSONObject ppcElement = (JSONObject) pageParamConfig.get(keySet[i]);
                    // The last entry has no "&"; input and constant entries are inlined without
                    // quotes, and others become ${...}.
                    if (i == keySet.length - 1) {
                        if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                            paramStr += keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "");
                        } else {
                            paramStr += keySet[i] + "=${" + config.get(keySet[i]) + "}";
                        }

                    } else {
                        if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                            paramStr += keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "") + "&";
                        } else {
                            paramStr += keySet[i] + "=${" + config.get(keySet[i]) + "}&";
                        }
                    }

                }
                routerParams.put("params", config);
                routerParams.put("paramStr", paramStr);
            }
        }
        // eventParams is only passed when given.
        if (params != null) {
            //事件参数
            routerParams.put("eventParams", params);
        }
        // 注册模板
        renderCore.registerTemplatePath("/template/common/dataitem/hussarRouter.ftl");
        // 注册传参数据
        renderCore.registerParam(routerParams);
        // 调用渲染并获取结果
        RenderResult renderResult = renderCore.render();
        // 返回渲染后字符串
        router = renderResult.getRenderString();
        // Output of the shared hussarRouter.ftl template.
        return router;
    }

    /**
     * 获取页面 参数化传参数据
     *
     * @param ctx             上下文
     * @param pageParamConfig 页面参数配置
     * @return Map<String, Object>
     */
    private static Map<String, Object> getRenderPageParamData(Ctx ctx, Map<String, Object> pageParamConfig) throws LcdpException {
        // Holds the result; every configured key gets an entry, so the size equals that of
        // pageParamConfig.
        Map<String, Object> paramConfig = new HashMap<>();
        for (String key : pageParamConfig.keySet()) {
            // Each configuration value is turned into text and parsed as a ComponentReference; a
            // value that is not valid JSON makes fastjson throw out of this method.
            ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
            ComponentData data = DataConfigUtil.getDataConfigValue(ctx, componentReference);
            // An unresolved binding becomes the empty-string literal "''", so callers never see a
            // missing key.
            if (null != data) {
                // The data type must be non-null here. Arrays are joined with commas and other
                // values stringified, so the URL carries plain text.
                if ("arrayPrimary".equals(data.getDataType().getValue())) {
                    data.setRenderValue(data.getRenderValue() + ".join(',')");
                } else {
                    data.setRenderValue(data.getRenderValue() + ".toString()");
                }
                paramConfig.put(key, data.getRenderValue());
            } else {
                paramConfig.put(key, "''");
            }
        }
        // Callers iterate this map to build paramStr and also hand it to the template as params.
        return paramConfig;
    }

    /**
     * 处理自定义参数
     *
     * @param customParamsKey   自定义参数key
     * @param customParamsValue 自定义参数值
     * @param ctx               上下文
     * @return 处理后方法(已加换行)
     */
    public static String dealCustomParams(Object customParamsKey, Object customParamsValue, Ctx ctx) {
        // A null key or value becomes an empty string, and either one leads to an empty result
        // below.
        String customParamsKeySting = "";
        String customParamsValSting = "";
        if (customParamsKey != null) {
            customParamsKeySting = customParamsKey.toString();
        }
        if (customParamsValue != null) {
            customParamsValSting = customParamsValue.toString();
        }
        // Stays empty unless the resolved data passes isComponentDataRenderable.
        String customParamsValueSting = "";
        ComponentReference customComponentReference = JSON.parseObject(customParamsValSting,
                ComponentReference.class);
        // Only the lookup and formatting are inside the try; the parse just above can still throw
        // out of the method.
        try {
            ComponentData customValueComponentData = DataConfigUtil.getDataConfigValue(ctx,
                    customComponentReference);
            // Rejects null data, empty or "''" render values, and a missing or empty data type.
            if (isComponentDataRenderable(customValueComponentData)) {
                customParamsValueSting = customValueComponentData.getRenderValue();
            }
            // Both parts must be non-empty; key userId with render value form.id yields "\nuserId:
            // form.id,", with a leading newline and a trailing comma ready for an object literal.
            if (ToolUtil.isNotEmpty(customParamsKeySting) && ToolUtil.isNotEmpty(customParamsValueSting)) {
                return "\n" + customParamsKeySting + ": " + customParamsValueSting + ",";
            } else {
                return "";
            }
        } catch (Exception e) {
            // Any lookup failure is printed and swallowed, so the caller's output simply omits
            // this entry.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * <p>
     * componentData是否有有效的渲染值和数据类型(有效时返回true)
     * </p>
     *
     * @param componentData 组件数据
     * @return boolean
     */
    private static Boolean isComponentDataRenderable(ComponentData componentData) {
        // Starts true, and each failed condition below turns it false; no check turns it back.
        Boolean isOk = true;
        if (ToolUtil.isNotEmpty(componentData)) {
            // Both an empty string and the "''" literal count as no value.
            if ("".equals(componentData.getRenderValue()) || ("''").equals(componentData.getRenderValue())) {
                isOk = false;
            }
            // When the data type is empty the second test is skipped, so getValue is never called
            // on a null type.
            if (ToolUtil.isEmpty(componentData.getDataType()) || ("").equals(componentData.getDataType().getValue())) {
                isOk = false;
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
     * 任务路由渲染 任务页面自动生成的按钮
     *
     * @param action             动作
     * @param ctx                上下文
     * @param fileMappingService 文件映射服务
     * @param params             参数
     * @param isTaskEntrust      是否为任务委托
     * @return java.lang.String
     */
    public static String taskHussarRouter(Action action, Ctx ctx,
                                          FileMappingService fileMappingService, String params,
                                          Boolean isTaskEntrust) throws LcdpException {
        // Differs from the action hussarRouter in the isTaskEntrust flag and the pageSelect jump
        // handling; the hyperlink settings are translated the same way.
        String router = "";
        // 创建渲染所需参数数据对象
        Map<String, Object> routerParams = new HashMap<>();
        //添加是否为任务委托参数
        routerParams.put("isTaskEntrust", isTaskEntrust);
        // Each call renders with its own RenderCore instance.
        RenderCore renderCore = new RenderCore();

        Map<String, Object> actionParams = action.getParamValues();

        // 跳转路径
        JSONObject pageRouter = (JSONObject) actionParams.get("pageSelect");
        // Stays empty for every pageSelect case except listPage with an id and backlog.
        String changePagePath = "";
        // listPage needs a non-empty id here; a listPage without an id falls to the third branch,
        // giving an empty changePagePathToTemp plus pageType "listPage".
        if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType"))
                && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
            String jumpPage = pageRouter.get("id").toString();
            changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(jumpPage));
            //跳转的地址
            routerParams.put("changePagePathToTemp", changePagePath);
        } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
            // The same two fixed to-do routes as renderRouter, with leading slashes.
            if (GetAppInfoUtil.getApplicationType()) {
                changePagePath = "/toDoListMaster";
            } else {
                changePagePath = "/toDoList";
            }
            //跳转的地址
            routerParams.put("changePagePathToTemp", changePagePath);
        } else if (ToolUtil.isNotEmpty(pageRouter)
                && ToolUtil.isNotEmpty(pageRouter.get("pageType"))) {
            //跳转的地址
            routerParams.put("changePagePathToTemp", changePagePath);
            // 页面跳转类型
            routerParams.put("pageType", pageRouter.get("pageType"));
        }

        // This check runs after the pageSelect handling, but those values are discarded because
        // null is returned before rendering.
        Map<String, Object> hyperlinksParams = (Map<String, Object>) actionParams.get("hyperlinksParams");
        // No hyperlink settings means null, even when a jump page was configured.
        if (ToolUtil.isEmpty(hyperlinksParams)) {
            return null;
        }
        // hussarRouter#params#refresh 刷新方式
        String refresh = hyperlinksParams.get("reFreshValue").toString();
        // Same required reFreshValue and three-way mapping as the action overload.
        switch (refresh) {
            case "none":
                refresh = "0";
                break;
            case "localRefresh":
                refresh = "1";
                break;
            default:
                refresh = "2";
                break;
        }
        routerParams.put("refresh", refresh);

        // hussarRouter#params#tablePageTitle 页面标题
        String title = hyperlinksParams.get("title").toString();
        // title must be present, or toString throws NullPointerException.
        routerParams.put("tablePageTitle", title);

        // hussarRouter#params#path 路由名称
        Map<String, Object> addForm = (Map) hyperlinksParams.get("openPage");
        if (ToolUtil.isNotEmpty(addForm)) {
            String path = "";
            if ("backlog".equals(addForm.get("pageType"))) {
                path = "toDoList";
            } else {
                String id = (String) addForm.get("id");
                if (ToolUtil.isNotEmpty(id)) {
                    path = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                }
            }
            routerParams.put("path", path);
        }

        String strategy = ToolUtil.isNotEmpty(ctx.getStrategy()) ? "1" : "0";

        // strategy reflects only whether the context carries a strategy.
        routerParams.put("strategy", strategy);

        // hussarRouter#params#openPosition 打开窗口
        String openPosition = "inSystem".equals(hyperlinksParams.get("openPositionValue")) ? "1" : "2";
        // A missing openPositionValue yields "2" without throwing.
        routerParams.put("openPosition", openPosition);

        // hussarRouter#params#isSaveFrom 返回页面返回方式
        String isSaveFrom = hyperlinksParams.get("returnPageValue").toString();
        // returnPageValue is required; the mapping is the same as the other router methods.
        switch (isSaveFrom) {
            case "returnPageOfPage":
                isSaveFrom = "2";
                break;
            case "currentPage":
                isSaveFrom = "1";
                break;
            default:
                isSaveFrom = "0";
                break;
        }
        routerParams.put("isSaveFrom", isSaveFrom);

        // hussarRouter#params#clearCache 是否清除缓存
        String clearCache = "true".equals(hyperlinksParams.get("clearCache").toString()) ? "1" : "0";
        // Case-sensitive "true" check; the key must exist.
        routerParams.put("clearCache", clearCache);

        // hussarRouter#params#opentype 打开方式
        String openType = "0";
        // Same open-mode rules: an unrecognised value leaves openType "0" and puts no tabName key.
        if ("currentTab".equals(hyperlinksParams.get("openModeValue").toString())) {
            openType = "1";
            routerParams.put("tabName", "''");
        } else if ("existedTab".equals(hyperlinksParams.get("openModeValue").toString())) {
            openType = "2";
            routerParams.put("tabName", "''");
        } else if ("tabName".equals(hyperlinksParams.get("openModeValue").toString())) {
            // Resolves the configured tab-name binding through the context; an unresolved one
            // falls back to "''" below.
            ComponentReference from = JSON.parseObject(hyperlinksParams.get("tabName").toString(),
                    ComponentReference.class);
            ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
            if (ToolUtil.isNotEmpty(fromComponentData)) {
                // The join or toString suffix is appended to the ComponentData object's own render
                // value.
                if ("arrayPrimary".equals(fromComponentData.getDataType().getValue())) {
                    fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".join(',')");
                } else {
                    fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".toString()");
                }
                routerParams.put("tabName", fromComponentData.getRenderValue());
            } else {
                routerParams.put("tabName", "''");
            }
        } else if ("newTab".equals(hyperlinksParams.get("openModeValue").toString())) {
            routerParams.put("tabName", "uuid()");
        }
        // Added on each call that passes the empty-settings check.
        ctx.addImports("import { v1 as uuid } from 'uuid'");

        routerParams.put("openType", openType);

        // hussarRouter#params#isClose 关闭当前页面
        String isClose = "true".equals(hyperlinksParams.get("closePage").toString()) ? "1" : "0";
        // Exact-"true" rule; closePage must exist.
        routerParams.put("isClose", isClose);
        // returnTypeValue is required, since toString runs before the switch.
        String isReturnFrom = hyperlinksParams.get("returnTypeValue").toString();

        // hussarRouter#params#isReturnFrom 跳转页面返回处理
        switch (isReturnFrom) {
            case "returnPreviousTab":
                isReturnFrom = "1";
                break;
            case "returnOpenPage":
                isReturnFrom = "2";
                break;
            default:
                isReturnFrom = "3";
                break;
        }
        routerParams.put("isReturnFrom", isReturnFrom);
        //打开页面参数
        JSONObject selectParam = (JSONObject) hyperlinksParams.get("selectParam");
        // selectParam must exist as a JSONObject, as in the other router methods.
        Map<String, Object> pageParamConfig = (Map<String, Object>) selectParam.get("pageParamConfig");
        //拼接页面传参字符串
        if (CollUtil.isNotEmpty(pageParamConfig)) {
            Map<String, Object> config = getRenderPageParamData(ctx, pageParamConfig);
            // An all-key map is returned whenever the configuration has entries, so this only
            // skips when pageParamConfig had none.
            if (config.size() > 0) {
                String paramStr = "";
                Object[] keySet = config.keySet().toArray();
                // Identical joining rules: quotes are stripped for input and constant entries,
                // other entries are wrapped in ${...}, and the last entry has no "&".
                for (int i = 0; i < keySet.length; i++) {
                    JSONObject ppcElement = (JSONObject) pageParamConfig.get(keySet[i]);
                    if (i == keySet.length - 1) {
                        if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                            paramStr += keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "");
                        } else {
                            paramStr += keySet[i] + "=${" + config.get(keySet[i]) + "}";
                        }

                    } else {
                        if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                            paramStr += keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "") + "&";
                        } else {
                            paramStr += keySet[i] + "=${" + config.get(keySet[i]) + "}&";
                        }
                    }

                }
                // Passes both the expressions and the joined string to the template.
                routerParams.put("params", config);
                routerParams.put("paramStr", paramStr);
            }
        }
        // eventParams is omitted when params is null.
        if (params != null) {
            //事件参数
            routerParams.put("eventParams", params);
        }

        // 注册模板
        renderCore.registerTemplatePath("/template/common/dataitem/hussarRouter.ftl");
        // 注册传参数据
        renderCore.registerParam(routerParams);
        // 调用渲染并获取结果
        RenderResult renderResult = renderCore.render();
        // 返回渲染后字符串
        router = renderResult.getRenderString();
        // The template also receives isTaskEntrust and any jump-path keys set above.
        return router;
    }
}
