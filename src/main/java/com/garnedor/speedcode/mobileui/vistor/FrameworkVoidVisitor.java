/*
 * Builds the render parameters and generated script pieces for the root framework page of the
 * mobile Vant template. visit copies the context's data, methods, watches, lifecycle hooks,
 * imports, styles, filters and components into the root component's render parameters. It then
 * calls helper steps that add more data entries, created-hook code and import lines to the shared
 * Ctx, and more render parameters to the component. Order matters: renderState runs first so its
 * created-hook code comes before the rest. renderFlowData, renderOnload and renderPoll inspect
 * render parameters and method names that were registered before they run.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.utils.ExtendFormulaUtil;
import com.garnedor.speedcode.codegenerator.core.action.Method;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.RootComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.params.ComponentPageParams;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.extend.model.formula.ExtendFormulaCompileReferMethod;
import com.garnedor.speedcode.structural.section.util.SectionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主容器框架的html访问者
 *
 */
public class FrameworkVoidVisitor implements VoidVisitor {
    /**
     * The component passed in must be a RootComponent, because both this method and renderState
     * cast it; any other component type fails with ClassCastException.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 渲染页面加载状态参数
        renderState(lcdpComponent, ctx);

        // 初始化页面的加载状态
        RootComponent rootComponent = (RootComponent) (Object) lcdpComponent;
        // Called here on every visit, in addition to the conditional call inside renderState.
        rootComponent.initPageState();
        // 注册模板路径
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/framework/framework.ftl");
        // 渲染基础参数
        lcdpComponent.addRenderParam("datas", ctx.getDatas());
        lcdpComponent.addRenderParam("methods", ctx.getMethods());
        lcdpComponent.addRenderParam("watches", ctx.getWatches());
        lcdpComponent.addRenderParam("computeds", ctx.getComputeds());
        lcdpComponent.addRenderParam("computedWithGetSets", ctx.getComputedWithGetSets());
        lcdpComponent.addRenderParam("createds", ctx.getCreateds());
        lcdpComponent.addRenderParam("mounteds", ctx.getMounteds());
        lcdpComponent.addRenderParam("destroyeds", ctx.getDestroyeds());
        lcdpComponent.addRenderParam("pageName", ctx.getPageName());
        lcdpComponent.addRenderParam("importScripts", ctx.getImports());
        lcdpComponent.addRenderParam("styles", ctx.getStyles());
        lcdpComponent.addRenderParam("filters", ctx.getFilter());
        lcdpComponent.addRenderParam("components", ctx.getComponents());
        // The instance key is also the prefix the helpers below search for inside method and
        // render-parameter names.
        lcdpComponent.addRenderParam("rootInstanceKey", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("directives", SectionConstants.VUE_DEFAULT_DIRECTIVES);

        // 渲染页面的接口参数
        renderPageProps(lcdpComponent, ctx);

        // 渲染引入模块
        renderImport(lcdpComponent, ctx);

        // 渲染流程表单数据
        renderFlowData(lcdpComponent, ctx);

        // 渲染加载方法
        renderOnload(lcdpComponent, ctx);

        // 渲染轮询
        renderPoll(lcdpComponent, ctx);

        // 渲染微服务前缀参数
        renderMicroservicesCommon(ctx);
    }

    /**
     * 渲染页面加载状态
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文
     */
    private void renderState(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The created hook built here is a single promise callback: it opens in the first
        // addCreated call and is closed only by the final addCreated call of this method.
        RootComponent rootComponent = (RootComponent) (Object) lcdpComponent;
        // 在created中获取在线配置并分支处理
        ctx.addCreated("flowAuth['getOnlineConfig']().then((res) => {\n" + "if (res && res.msg === 'true') {\n");
        // 流程表单逻辑
        renderFlowAuth(lcdpComponent, ctx);
        // 表单逻辑
        ctx.addCreated("} else {\n");
        // 判断是否存在加载状态
        if (ToolUtil.isNotEmpty(rootComponent.getPageState())) {
            // Re-initialises the page state only when one has already been set.
            rootComponent.initPageState();
        }
        // Only the branch where the online config is not 'true' sets alreadyLoad directly; the
        // other branch gets only the FlowAuthConfig template output.
        ctx.addCreated("self.alreadyLoad = true;" + "\n");
        // Closes both the else block and the then callback opened above, so the fragments appended
        // between them must form complete statements.
        ctx.addCreated("}\n});");
    }

    /**
     * 渲染流程权限配置
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文
     */
    private void renderFlowAuth(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The "strategy" key is set only when the context has a strategy, so in all other cases
        // the template sees no key at all rather than false.
        Map<String, Object> moduleMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
            moduleMap.put("strategy", true);
        }
        // Declares the alreadyLoad flag as false; the created code in renderState sets it to true.
        ctx.addData("alreadyLoad: false");
        lcdpComponent.addRenderParam("isProduce", true);
        ctx.addImports("import * as flowAuth from '@/api/bpm/flowAuth'");
        String dataArrayStr = RenderUtil.renderTemplate("template/mobileui/event/FlowAuthConfig.ftl", moduleMap);
        ctx.addCreated(dataArrayStr);
    }

    /**
     * 渲染流程表单数据
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderFlowData(LcdpComponent lcdpComponent, Ctx ctx) {
        // Reads keys from the component's render parameters, not from the context; each loop stops
        // at its first match, so each group of data entries is added at most once.
        Map<String, Object> renderMap = lcdpComponent.getRenderParams();
        for (String key : renderMap.keySet()) {
            // Matching is a substring test, so a key such as addFlowFileDataDialog also satisfies
            // this loop, and both loops then fire.
            if (!ToolUtil.isNotEmpty(key) || !key.contains("addFlowFileData")) {
                continue;
            }
            ctx.addData(lcdpComponent.getInstanceKey() + "ShowFlowFile: " + "false,");
            ctx.addData(lcdpComponent.getInstanceKey() + "ShowPicProcessKey: " + "'',");
            ctx.addImports("import { flowfile } from 'BpmShowWorkflow'");
            ctx.addComponent("flowfile");
            break;
        }
        for (String key : renderMap.keySet()) {
            if (!ToolUtil.isNotEmpty(key)) {
                continue;
            }
            if (!key.contains("addFlowFileDataDialog")) {
                continue;
            }
            ctx.addData(lcdpComponent.getInstanceKey() + "ShowFlowFileDialog: " + "false,");
            // Adds the same ShowPicProcessKey entry, import and component as the first loop when
            // both loops match.
            ctx.addData(lcdpComponent.getInstanceKey() + "ShowPicProcessKey: " + "'',");
            ctx.addImports("import { flowfile } from 'BpmShowWorkflow'");
            ctx.addComponent("flowfile");
            break;
        }
    }

    /**
     * 渲染import的js方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderImport(LcdpComponent lcdpComponent, Ctx ctx) {
        // 引入自定义函数
        List<Map<String, Object>> customFunctionList = (List<Map<String, Object>>) lcdpComponent.getProps().get("customFunction");

        // Each custom function becomes one import line. For example, exportDefault true,
        // fileIdentify utils and functionPath @/a gives "import utils from '@/a'". A missing or
        // false exportDefault gives "import * as utils from '@/a'".
        if (ToolUtil.isNotEmpty(customFunctionList)) {
            for (Map<String, Object> stringObjectMap : customFunctionList) {
                Boolean exportDefault = stringObjectMap.get("exportDefault") == null ? false : (Boolean) stringObjectMap.get("exportDefault");
                String importStr = "import ";
                if (!exportDefault) {
                    importStr = importStr + "* as ";
                }
                // A missing key is turned into the text "null" by String.valueOf, not skipped.
                String fileIdentify = String.valueOf(stringObjectMap.get("fileIdentify"));
                importStr = importStr + fileIdentify + " from '";
                String filePath = String.valueOf(stringObjectMap.get("functionPath"));
                importStr = importStr + filePath + "'";
                ctx.addImports(importStr);
            }
        }

        // Builds named imports for the functions that compiled formulas refer to.
        List<ExtendFormulaCompileReferMethod> formulaReferJsList = ExtendFormulaUtil.getFormulaCompileReferJs(ctx);
        if (ToolUtil.isNotEmpty(formulaReferJsList)) {
            for (ExtendFormulaCompileReferMethod referMethod : formulaReferJsList) {
                StringBuffer importStr = new StringBuffer("import {");
                // Entries with no method names add no import line at all.
                if (ToolUtil.isNotEmpty(referMethod.getMethods())) {
                    for (String method : referMethod.getMethods()) {
                        importStr.append(method).append(",");
                    }
                    // Removes the trailing comma left by the loop, so methods [a, b] with path p
                    // give "import {a,b} from 'p'".
                    importStr.deleteCharAt(importStr.length() - 1);
                    importStr.append("}").append(" from '").append(referMethod.getPath()).append("'");
                    ctx.addImports(importStr.toString());
                }
            }
        }
    }

    /**
     * 注册加载方法
     *
     * @param lcdpComponent
     * @param ctx           上下文对象
     */
    private void renderOnload(LcdpComponent lcdpComponent, Ctx ctx) {
        // Sets isOnload only when some method name contains the instance key followed by Onload;
        // otherwise the parameter is never added.
        Map<String, Method> mountedMap = ctx.getMethods();
        for (String key : mountedMap.keySet()) {
            if (ToolUtil.isNotEmpty(key) && key.contains(lcdpComponent.getInstanceKey() + "Onload")) {
                lcdpComponent.addRenderParam("isOnload", true);
                break;
            }
        }
    }

    /**
     * 渲染页面属性
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文
     */
    private void renderPageProps(LcdpComponent lcdpComponent, Ctx ctx) {
        // "props" is always added, as an empty list when there is no page info or no component
        // parameters.
        boolean hasPageInfo = ToolUtil.isNotEmpty(ctx.getPageInfo());
        // 存储参数的列表
        List<Map<String, Object>> paramList = new ArrayList<>();
        if (hasPageInfo && ToolUtil.isNotEmpty(ctx.getPageInfo().getComponentParams())) {
            // 构造输入参数列表
            List<ComponentPageParams> params = ctx.getPageInfo().getComponentParams();
            // Only each parameter's name and data type are passed on to the template.
            for (ComponentPageParams entry : params) {
                String paramName = entry.getParamName();
                String paramDataType = entry.getParamDataType();
                // 存储参数
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("paramName", paramName);
                paramMap.put("paramDataType", paramDataType);
                paramList.add(paramMap);
            }
        }
        lcdpComponent.addRenderParam("props", paramList);
    }

    /**
     * 渲染轮询
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文
     */
    private void renderPoll(LcdpComponent lcdpComponent, Ctx ctx) {
        // Each method whose name contains the instance key followed by PollName gets a matching
        // destroy handle. For example, key rootPollName1 adds the data entry
        // "rootPollName1Destroy: null" and the name rootPollName1Destroy to destroyPolls.
        Map<String, Method> mountedMap = ctx.getMethods();
        List<String> destroyPolls = new ArrayList<>();
        boolean pollSwitchMethod = false;
        for (String key : mountedMap.keySet()) {
            if (ToolUtil.isNotEmpty(key) && key.contains(lcdpComponent.getInstanceKey() + "PollName")) {
                pollSwitchMethod = true;
                ctx.addData(key + "Destroy: null");
                destroyPolls.add(key + "Destroy");
            }
        }

        // These parameters are added even when no poll method matched, giving an empty list and
        // false.
        lcdpComponent.addRenderParam("destroyPolls", destroyPolls);
        lcdpComponent.addRenderParam("pollSwitchMethod", pollSwitchMethod);
        // pollSwitch and polls are passed through from the component props unchanged.
        lcdpComponent.addRenderParam("pollSwitch", lcdpComponent.getProps().get("pollSwitch"));
        lcdpComponent.addRenderParam("polls", lcdpComponent.getProps().get("polls"));
    }

    /**
     * 渲染微服务前缀参数
     *
     * @param ctx
     */
    private void renderMicroservicesCommon(Ctx ctx) {
        // This PREFIX import is added on every visit, whether or not the page uses it.
        ctx.addImports("import { PREFIX } from \"#/prefixCommon\"");
    }
}
