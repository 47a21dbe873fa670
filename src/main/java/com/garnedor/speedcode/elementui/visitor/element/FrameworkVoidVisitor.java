/*
 * Turns the root page component into the render inputs for a page template and fills the shared
 * Ctx with the generated script pieces the page needs: data fields, methods, lifecycle hooks,
 * imports, components and styles. visit first builds the page-state loader, whose online branch
 * comes from the flow-permission templates, then adds the file-upload dialog styles. Next it
 * registers the template and copies the Ctx collections into render params. The later helpers then
 * add extras found by scanning Ctx method names, render-param keys and component names. Most
 * helpers write into the same Ctx and component, so their effects accumulate across the whole
 * visit.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.action.Method;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.RootComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyleCacheService;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyleCacheServiceImpl;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.model.params.ComponentPageParams;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.structural.section.util.SectionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 布局容器访问者类
 * </p>
 *
 */
public class FrameworkVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when each visitor is constructed; renderFlowAuth uses it
     * to resolve the import path registered under the name tenantCommon.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    /**
     * Static, so it is fetched from the Spring context when the class is first initialised, which
     * requires the context to be ready by then; renderImport reads default style props from it to
     * detect chart components.
     */
    private static DefaultStyleCacheService defaultStyleCacheService = SpringUtil.getBean(DefaultStyleCacheServiceImpl.class);
    /**
     * <p>
     * 布局容器访问者类 访问方法
     * </p>
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 计算页面初始化所有状态
        renderState(lcdpComponent, ctx);
        // 样式渲染
        renderStyles(lcdpComponent, ctx);
        // 渲染模板路径
        lcdpComponent.registerTemplatePath("/template/elementui/element/framework/framework.ftl");
        // 渲染模板参数
        lcdpComponent.addRenderParam("datas", ctx.getDatas());
        // From here down, each Ctx collection is handed to the template under a fixed key that the
        // framework template is expected to read.
        lcdpComponent.addRenderParam("methods", ctx.getMethods());
        lcdpComponent.addRenderParam("computeds", ctx.getComputeds());
        lcdpComponent.addRenderParam("computedWithGetSets", ctx.getComputedWithGetSets());
        lcdpComponent.addRenderParam("createds", ctx.getCreateds());
        lcdpComponent.addRenderParam("mounteds", ctx.getMounteds());
        lcdpComponent.addRenderParam("destroyeds", ctx.getDestroyeds());
        lcdpComponent.addRenderParam("activateds", ctx.getActivateds());
        lcdpComponent.addRenderParam("deactivateds", ctx.getDeactivateds());
        lcdpComponent.addRenderParam("styles", ctx.getStyles());
        lcdpComponent.addRenderParam("hasNonScopedStyles", ctx.hasNonScopedStyles());
        lcdpComponent.addRenderParam("nonScopedStyles", ctx.getNonScopedStyles());
        lcdpComponent.addRenderParam("pageName", ctx.getPageName());
        lcdpComponent.addRenderParam("importScripts", ctx.getImports());
        lcdpComponent.addRenderParam("watches", ctx.getWatches());
        lcdpComponent.addRenderParam("filters", ctx.getFilter());
        lcdpComponent.addRenderParam("components", ctx.getComponents());
        // The root's own instance key, so the template can build names such as the
        // PageRenderAllState method that renderState registers.
        lcdpComponent.addRenderParam("rootInstanceKey", lcdpComponent.getInstanceKey());
        // A fixed CSS rule passed as text, independent of the page's components.
        lcdpComponent.addRenderParam("hyperlinksSpan", ".jxd_hyperlinks_span{color: rgb(58, 142, 230);cursor:pointer;}");
        lcdpComponent.addRenderParam("directives", SectionConstants.VUE_DEFAULT_DIRECTIVES);
        lcdpComponent.addRenderParam("asyncCreateds", ctx.getAsyncCreated());
        // Same strategy value that renderFlowAuth and renderActivated test for emptiness to switch
        // their generated code.
        lcdpComponent.addRenderParam("strategy", ctx.getStrategy());
        // 页面出参信息
        renderPageProps(lcdpComponent, ctx);
        // 自定义函数路径
        renderImport(lcdpComponent, ctx);
        // 流程数据暂存渲染
        renderFlowData(lcdpComponent, ctx);
        // 页面加载方法名
        renderOnload(lcdpComponent, ctx);
        // 激活方法名
        renderActivated(lcdpComponent, ctx);
        // 页面自定义轮询配置
        renderPoll(lcdpComponent, ctx);
        // 引入路由模块
        renderRouter(ctx);
        //加载协同意见
        renderSuggestion(ctx);
    }

    /**
     * Builds the generated page-state loader: a PageRenderAllState method that asks flowAuth for
     * the online config, runs the flow-permission code when the answer is the string 'true' and
     * otherwise falls back to the page's own state method; it is then queued in the created hook.
     */
    private void renderState(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 页面公共状态方法
        String commonStateMeName = ctx.getRootLcdpComponent().getInstanceKey() + "PageCommonStateMe";
        // For a root instance key of page1, this becomes a guarded call to
        // self['page1PageCommonStateMe'], so the generated code tolerates that method not
        // existing.
        StringBuilder allState = new StringBuilder();
        allState.append(useOrUndefinedMe(commonStateMeName));
        // Registers the guarded common-state call as the body of the page's PageAllStateMe method,
        // the method the offline branch below calls.
        ctx.addMethod(ctx.getRootLcdpComponent().getInstanceKey() + "PageAllStateMe", ToolUtil.isNotEmpty(allState) ? allState.toString() : "");

        // 工作流恢复挂载点初始化
        String bpmStateName = useOrUndefinedMe("jxd_0BpmStateHandler");
        // Registers a second body under the same PageAllStateMe name, here a guarded call to the
        // workflow-restore handler; what Ctx does with a repeated name is decided inside
        // addMethod.
        ctx.addMethod(ctx.getRootLcdpComponent().getInstanceKey() + "PageAllStateMe", ToolUtil.isNotEmpty(bpmStateName) ? bpmStateName : "");

        //流程数据初始化
        ctx.addData("pageFlowData: {}");
        // isToDoActivaed starts true here; renderOnload's mounted code sets it false, and its
        // activated code tests it.
        ctx.addData("isToDoActivaed: true");
        // Accumulates the JavaScript body of PageRenderAllState; the if/else and the then/catch
        // opened below are closed by the appends further down, so their order must stay as
        // written.
        StringBuilder stringBuilder = new StringBuilder();
        RootComponent rootComponent = (RootComponent) (Object) lcdpComponent;
        // 流程对接
        stringBuilder.append("let failButContinue = true;\n");
        // Calls getOnlineConfig from the flowAuth module imported in renderFlowAuth and takes the
        // flow branch only when res.msg is exactly the string 'true'.
        stringBuilder.append("flowAuth['getOnlineConfig']().then((res) => {" + "\n" + "if (res && res.msg === 'true') {\n");
        // Appends the rendered flow-permission code as the body of the 'true' branch; it also
        // registers data, methods and imports in Ctx as a side effect.
        renderFlowAuth(lcdpComponent, ctx, stringBuilder);
        stringBuilder.append("} else {\n");

        // 自定义的状态，单独添加
        Map<String, Object> states = rootComponent.getPageState();
        // 首先清空所有状态
        rootComponent.initPageState();
        // Uses the states read before initPageState cleared them, so the call to PageAllStateMe is
        // emitted only when the page had custom state before this visit.
        if (ToolUtil.isNotEmpty(states)) {
            stringBuilder.append(useOrUndefinedMe(ctx.getRootLcdpComponent().getInstanceKey() + "PageAllStateMe"));
        }
        // alreadyLoad is declared false in renderFlowAuth and is set true here only on the offline
        // branch; the online branch's code comes from the FlowAuthConfig template.
        stringBuilder.append(CodePrefix._SELF.getType() + "alreadyLoad = true;\n");
        // The created hook calls this method with no argument, so callBack is undefined there; the
        // typeof check keeps that call from throwing.
        stringBuilder.append("if(callBack && typeof callBack === 'function') {callBack();}");
        stringBuilder.append("}\n");
        // Closes the then handler and shows an error message if the config request rejects, so a
        // failed request never reaches either branch.
        stringBuilder.append("}).catch(() => {" +
                CodePrefix._SELF.getType() + "$message.error('数据请求异常');" +
                "});");

        // 添加
        List<String> args = new ArrayList<String>(1);
        // Single parameter name used by the generated body above.
        args.add("callBack");
        ctx.addMethod(ctx.getRootLcdpComponent().getInstanceKey() + "PageRenderAllState", args, ToolUtil.isNotEmpty(stringBuilder) ? stringBuilder.toString() : "");
        // Queues a call such as PageRenderAllState() on the self prefix in the created hook, so
        // state loading starts when the page instance is created.
        ctx.addCreated(new StringBuilder().append(CodePrefix._SELF.getType()).append(ctx.getRootLcdpComponent().getInstanceKey()).append("PageRenderAllState").append("();").toString());
    }

    /**
     * Returns a JavaScript snippet that calls self[methodName] only if it is truthy; for
     * methodName abc it yields if(self['abc']){self['abc']();}.
     */
    private String useOrUndefinedMe(String methodName) {
        return "if(self['" + methodName + "']){self['" + methodName + "']();}";
    }


    /**
     * 流程权限配置渲染
     *
     * @param lcdpComponent 组件树
     * @param ctx           上下文对象
     * @param stringBuilder 页面状态方法体
     */
    private void renderFlowAuth(LcdpComponent lcdpComponent, Ctx ctx, StringBuilder stringBuilder) throws LcdpException {
        // Model for both flow templates; strategy is put only when Ctx has a non-empty strategy,
        // so the templates see it as absent otherwise.
        Map<String, Object> moduleMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
            moduleMap.put("strategy", true);
        }
        ctx.addData("alreadyLoad: false");
        ctx.addData("isFirstCreate: true");
        // Marks the root's render params with isProduce true whenever the flow code is generated,
        // which is on every visit.
        lcdpComponent.addRenderParam("isProduce", true);
        //批量禁用/启用表单方法
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        StringBuilder disableInstance = new StringBuilder();
        // Builds one assignment per form component in the page; a form with instance key form1
        // adds self.form1Disabled = true; and other components add nothing.
        for (Map.Entry<String, LcdpComponent> component : componentMap.entrySet()) {
            LcdpComponent value = component.getValue();
            if (ToolUtil.isNotEmpty(value) && "com.garnedor.elementui.JXDElForm".equals(value.getName())) {
                String data = value.getInstanceKey() + "Disabled";
                disableInstance.append("self." + data + " = true;");
            }
        }
        moduleMap.put("disableInstanceKey", disableInstance.toString());
        // The flowAuth import backs the getOnlineConfig call that renderState writes.
        ctx.addImports("import * as flowAuth from '@/pages/index/api/bpm/flowAuth'");
        // 前端应用ID
        String appId = AppContextUtil.getAppId();
        System.out.println(appId);
        if (ToolUtil.isNotEmpty(appId)) {
            moduleMap.put("appId", appId);
        }
        // Passes the literal text ${ins} as the ins value, not a resolved value, so the rendered
        // body carries that placeholder text.
        moduleMap.put("ins", "${ins}");
        ctx.addData("pageFlowFormConfig: false");
        List<String> args = new ArrayList<String>();
        // Adds an UpdateFlowFormConfig method with no parameters, whose body comes from a template
        // rendered with the same model.
        ctx.addMethod(ctx.getRootLcdpComponent().getInstanceKey() + "UpdateFlowFormConfig", args, RenderUtil.renderTemplate("template/elementui/event/UpdateFlowFormConfig.ftl", moduleMap));
        // Re-runs UpdateFlowFormConfig on activation only after the first creation; isFirstCreate
        // starts true and renderActivated's generated code sets it false.
        ctx.addActivated("if (!self.isFirstCreate) {\n" + CodePrefix._SELF.getType() + ctx.getRootLcdpComponent().getInstanceKey() + "UpdateFlowFormConfig();\n}");
        // Rendered with the same model as the update method, then spliced into the online branch
        // of the page-state loader.
        String dataArrayStr = RenderUtil.renderTemplate("template/elementui/event/FlowAuthConfig.ftl", moduleMap);
        stringBuilder.append(dataArrayStr);
        String apiFileNameFlow = "tenantCommon";
        String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
        // Registers tenantCommon as an import using the path the mapping service returns for that
        // name.
        EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
    }

    /**
     * <p>
     * 样式渲染
     * </p>
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     */
    private void renderStyles(LcdpComponent lcdpComponent, Ctx ctx) {
        // 将会触发dialog弹窗的样式
        for (LcdpComponent component : ctx.getComponentMap().values()) {
            // Skips every component that is not one of the three upload component names, so pages
            // without uploads get none of the dialog styles.
            if (!("com.garnedor.elementui.JXDElFileUpload".equals(component.getName()) || "com.garnedor.elementui.JXDSingleImgUpload".equals(component.getName()) || "com.garnedor.elementui.JXDmultipleImgUpload".equals(component.getName()))) {
                continue;
            }
            // These rules style the file-upload dialog, its table and its confirm, cancel, delete
            // and security buttons as fixed text.
            ctx.addStyle(".fileUploadDialog .fileUploadTable /deep/ thead tr th .vxe-cell--edit-icon {display: none;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog{width: 1064px; height: 602px; top: 200px;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__body{padding: 20px 30px;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__header{background-color: #F6F7F8;padding: 10px;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__header .el-dialog__headerbtn{height: 16px; top: unset; position: relative; left: 960px;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__header .el-dialog__headerbtn:hover{border: none;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__header{display: flex; align-items: center;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__header .fileUploadDialogHeader{font-size: 14px;font-family: PingFangSC-Semibold;color: #333333;font-weight: 600;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__body .fileUploadDialogBody .fileUploadTable{width: 1004px;height: 472px;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__body .fileUploadDialogBody .fileUploadTable .vxe-table--main-wrapper .vxe-table--header thead{font-family: 'bus-PingFangSC';font-size: 14px;color: #666666;opacity: 0.85;font-weight: 500;}");
            ctx.addStyle(".fileUploadDialog /deep/ .el-dialog .el-dialog__body .fileUploadDialogBody .fileUploadTable .vxe-table--main-wrapper .vxe-table--body tbody{font-family: PingFangSC-Regular;font-size: 14px;color: #333333;line-height: 22px;font-weight: 400;}");
            ctx.addStyle(".fileUploadDialog .fileUploadDialogBody .confirmUploadBtn{float: right;top: 20px;padding: 7px 18px;position: relative;width: 92px;height: 34px;background: #2695F9;border-radius: 2px;color: #FFFFFF;margin-left: 0;}");
            ctx.addStyle(".fileUploadDialog .fileUploadDialogBody .cancelUploadBtn{float: right;right: 16px;top: 20px;padding: 7px 18px;position: relative;width: 92px;height: 34px;border-radius: 2px;margin-left: 0;}");
            ctx.addStyle(".fileUploadDialog .fileUploadDialogBody .deleteUploadBtn{top: 20px;padding: 7px 18px;position: relative;width: 92px;height: 34px;border: 1px solid #F44E63;border-radius: 2px;color: #F44E63;margin-left: 0;}");
            ctx.addStyle(".fileUploadDialog .fileUploadDialogBody .deleteUploadBtn:hover{background-color: #FFFFFF;}");
            ctx.addStyle(".fileUploadDialog .fileUploadTable /deep/ .vxe-table--main-wrapper .vxe-table--body-wrapper.body--wrapper{overflow-x: clip !important;}");
            ctx.addStyle(".fileUploadDialog .fileUploadDialogBody .deleteUploadBtn:focus{background-color: #FFFFFF;}");
            ctx.addStyle(".fileUploadDialog .fileUploadDialogBody .cancelUploadBtn:hover{background-color: #FFFFFF;color: #606266;border-color: #DCDFE6;}");
            ctx.addStyle(".fileUploadDialog .fileUploadDialogBody .securityUploadBtn{left: 14px;top: 20px;padding: 7px 18px;position: relative;height: 34px;border-radius: 2px;margin-left: 0;}");
            ctx.addStyle(".fileUploadTable .drag-btn { cursor: move; font-size: 12px; }");
            ctx.addStyle(".fileUploadTable .vxe-body--row.sortable-ghost, .fileUploadTable .vxe-body--row.sortable-chosen { background-color: #dfecfb; }");
            // Stops after the first upload component, so the rules are added once however many
            // upload components the page has.
            break;
        }
    }

    /**
     * <p>
     * 流程数据暂存
     * </p>
     *
     * @param lcdpComponent 组件树
     * @param ctx           上下文对象
     */
    private void renderFlowData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Scans the root's render-param keys by substring, so a key only needs to contain the
        // marker text to trigger each block.
        Map<String, Object> renderMap = lcdpComponent.getRenderParams();
        for (String key : renderMap.keySet()) {
            if (!ToolUtil.isNotEmpty(key)) {
                continue;
            }
            // A key containing addFlowFileDataDialog also contains addFlowFileData, so such a key
            // triggers this block and the dialog block below.
            if (key.contains("addFlowFileData")) {
                ctx.addData(lcdpComponent.getInstanceKey() + "ShowFlowFile: false,");
                ctx.addData(lcdpComponent.getInstanceKey() + "ShowPicProcessKey: '',");
                ctx.addImports("import { flowfile } from 'BpmShowWorkflow'");
                ctx.addComponent("flowfile");
                // Breaks after the first match, so each block adds its data, the flowfile import
                // and the component at most once.
                break;
            }
        }
        for (String key : renderMap.keySet()) {
            if (!ToolUtil.isNotEmpty(key)) {
                continue;
            }
            // Independent second scan; with a single key addFlowFileDataDialog, both loops run and
            // ShowPicProcessKey is added by each.
            if (key.contains("addFlowFileDataDialog")) {
                ctx.addData(lcdpComponent.getInstanceKey() + "ShowFlowFileDialog: false,");
                ctx.addData(lcdpComponent.getInstanceKey() + "ShowPicProcessKey: '',");
                ctx.addImports("import { flowfile } from 'BpmShowWorkflow'");
                ctx.addComponent("flowfile");
                break;
            }
        }
    }

    /**
     * <p>
     * 渲染自定义函数路径
     * </p>
     *
     * @param lcdpComponent 组件树
     * @param ctx           上下文对象
     */
    private void renderImport(LcdpComponent lcdpComponent, Ctx ctx) {
        // Reads the customFunction prop as a list of maps; each map describes one module to import
        // into the page.
        List<Map<String, Object>> customFunctionList = (List) lcdpComponent.getProps().get("customFunction");
        if (ToolUtil.isNotEmpty(customFunctionList)) {
            for (Map<String, Object> stringObjectMap : customFunctionList) {
                // A missing exportDefault counts as false; a present value must be a Boolean for
                // the cast to succeed.
                Boolean exportDefault = stringObjectMap.get("exportDefault") == null ? false : (Boolean) stringObjectMap.get("exportDefault");
                String importStr = "import ";
                // With exportDefault false, fileIdentify util and functionPath @/fn/util, the
                // result is import * as util from '@/fn/util'; with true it is import util from
                // '@/fn/util'.
                if (!exportDefault) {
                    importStr = "import * as ";
                }
                String fileIdentify = stringObjectMap.get("fileIdentify") == null ? "" : String.valueOf(stringObjectMap.get("fileIdentify"));
                importStr += fileIdentify + " from '";
                String filePath = stringObjectMap.get("functionPath") == null ? "" : String.valueOf(stringObjectMap.get("functionPath"));
                importStr += filePath + "'";
                // Adds the import only when both the identifier and the path are non-blank after
                // trimming, so half-filled entries are dropped.
                if (ToolUtil.isNotEmpty(fileIdentify) && !fileIdentify.trim().equals("") && ToolUtil.isNotEmpty(filePath) && !filePath.trim().equals("")) {
                    ctx.addImports(importStr);
                }
            }
        }
        //判断该页面有无echarts图表，有则在mounted中初始化元素尺寸监听
        for (LcdpComponent component : ctx.getComponentMap().values()) {
            // Looks up default styles by component name and uses the result without a null check,
            // so the cache must return an object for every name present.
            DefaultStyle defaultStyles = defaultStyleCacheService.get(component.getName());
            // A component counts as a chart only when its default props hold isEChart with the
            // value true.
            if (ToolUtil.isNotEmpty(defaultStyles.getProps()) && ToolUtil.isNotEmpty(defaultStyles.getProps().get("isEChart")) && (Boolean) defaultStyles.getProps().get("isEChart")) {
                String importStr = "let elementResizeDetectorMaker = require('element-resize-detector')";
                ctx.addImports(importStr);
                String mountedStr = "let ERD = elementResizeDetectorMaker();";
                ctx.addMounted(mountedStr);
                // Breaks after the first chart component, so the resize-detector import and its
                // mounted setup are added once per page.
                break;
            }
        }
    }

    /**
     * 计算页面加载方法名
     *
     * @param lcdpComponent 组件树
     * @param ctx           页面上下文
     */
    private void renderOnload(LcdpComponent lcdpComponent, Ctx ctx) {
        // 计算页面加载方法名
        Map<String, Method> mountedMap = ctx.getMethods();
        // Method names are matched by substring, so any registered method whose name contains the
        // root key plus Onload counts.
        for (String key : mountedMap.keySet()) {
            if (!ToolUtil.isNotEmpty(key)) {
                continue;
            }
            if (key.contains(lcdpComponent.getInstanceKey() + "Onload")) {
                // 存在挂载方法
                lcdpComponent.addRenderParam("isOnload", true);
                // Clears the flag that renderState's data starts as true.
                ctx.addMounted("self.isToDoActivaed = false;");
                // The activated hook then calls Onload only while isToDoActivaed is still true.
                ctx.addActivated("if (self.isToDoActivaed) { \n self." + lcdpComponent.getInstanceKey() + "Onload();" + "\n" + "}");
                break;
            }
        }
    }


    /**
     * 渲染页面出参信息
     */
    private void renderPageProps(LcdpComponent lcdpComponent, Ctx ctx) {
        // Without page info, or with no component params, an empty list is still put under props.
        boolean hasPageInfo = ToolUtil.isNotEmpty(ctx.getPageInfo());
        //渲染模板参数
        List<Map<String, Object>> paramList = new ArrayList<>();
        if (hasPageInfo && ToolUtil.isNotEmpty(ctx.getPageInfo().getComponentParams())) {
            List<ComponentPageParams> params = ctx.getPageInfo().getComponentParams();
            for (ComponentPageParams entry : params) {
                String paramName = entry.getParamName();
                String paramDataType = entry.getParamDataType();
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("paramName", paramName);
                // Maps designer types to the names the template uses: arrayPrimary becomes array,
                // treeObject becomes object, int and double become number; for example int turns
                // into number, and any other type passes through unchanged.
                if ("arrayPrimary".equals(paramDataType)) {
                    paramDataType = "array";
                }
                if ("treeObject".equals(paramDataType)) {
                    paramDataType = "object";
                }
                if ("int".equals(paramDataType) || "double".equals(paramDataType)) {
                    paramDataType = "number";
                }
                paramMap.put("paramDataType", paramDataType);
                paramList.add(paramMap);
            }
        }
        lcdpComponent.addRenderParam("props", paramList);
    }

    /**
     * 计算页面轮询方法名
     *
     * @param lcdpComponent 组件树
     * @param ctx           页面上下文
     */
    private void renderPoll(LcdpComponent lcdpComponent, Ctx ctx) {
        // 计算页面轮询方法名
        Map<String, Method> mountedMap = ctx.getMethods();
        // Collects one destroy-handle data name per poll method so the template can clear each
        // one.
        List<String> destroyPolls = new ArrayList<>();
        boolean pollSwitchMethod = false;
        for (String key : mountedMap.keySet()) {
            if (!ToolUtil.isNotEmpty(key)) {
                continue;
            }
            // For a method named page1PollName2, this adds the data field page1PollName2Destroy:
            // null and lists page1PollName2Destroy.
            if (key.contains(lcdpComponent.getInstanceKey() + "PollName")) {
                // 存在轮询方法
                pollSwitchMethod = true;
                ctx.addData(key + "Destroy: null");
                destroyPolls.add(key + "Destroy");
            }
        }
        lcdpComponent.addRenderParam("destroyPolls", destroyPolls);
        lcdpComponent.addRenderParam("pollSwitchMethod", pollSwitchMethod);
        // pollSwitch and polls are copied straight from the root's props, whether or not any poll
        // method was found.
        lcdpComponent.addRenderParam("pollSwitch", lcdpComponent.getProps().get("pollSwitch"));
        lcdpComponent.addRenderParam("polls", lcdpComponent.getProps().get("polls"));
    }

    /**
     * When the page has an Activated method, adds activated code that calls it after the first
     * creation if the route has a refresh query or a systemParams query whose parsed refresh is 1.
     */
    private void renderActivated(LcdpComponent lcdpComponent, Ctx ctx) {
        // Becomes the literal true or false in the generated router calls, depending on whether
        // Ctx has a strategy.
        Boolean strategy = false;
        if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
            strategy = true;
        }
        // 计算页面激活方法名
        Map<String, Method> activatedMap = ctx.getMethods();
        for (String key : activatedMap.keySet()) {
            if (!ToolUtil.isNotEmpty(key)) {
                continue;
            }
            if (key.contains(lcdpComponent.getInstanceKey() + "Activated")) {
                // 存在激活方法
                ctx.addActivated("if(!" + CodePrefix._SELF.getType() + "isFirstCreate && HussarRouter.query(self, 'refresh', " + strategy + ")){\n" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Activated();\n}");
                // Resets a per-instance firstCreated field when the page is deactivated.
                ctx.addDeactivated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "firstCreated = false");
                // 系统参数要求刷新时调用激活方法
                ctx.addActivated("if(!" + CodePrefix._SELF.getType() + "isFirstCreate && HussarRouter.query(self, 'systemParams', " + strategy + ") && JSON.parse(HussarRouter.query(self, 'systemParams', " + strategy + ")).refresh === 1){\n" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Activated();\n}\n" + CodePrefix._SELF.getType() + "isFirstCreate = false;");
                // Only the first matching method name produces this code, so these hooks are added
                // at most once.
                break;
            }
        }
    }

    /**
     * 引入路由模块
     *
     * @param ctx 页面上下文
     */
    private void renderRouter(Ctx ctx) {
        // Added on every visit because renderActivated's generated code calls the router module by
        // this name.
        ctx.addImports("import * as HussarRouter from \"@/pages/index/utils/HussarRouter\"");
    }

    /**
     * 加载协同意见
     *
     * @param ctx 页面上下文
     */
    private void renderSuggestion(Ctx ctx) throws LcdpException {
        // Searches the component map for a comment-echo component by name.
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        Set<String> strings = componentMap.keySet();
        for (String key : strings) {
            // Assumes every key maps to a non-null component, since getName is called on each
            // value directly.
            if (!"com.garnedor.elementui.JXDElCommentEcho".equals(componentMap.get(key).getName())) {
                continue;
            }
            ctx.addData("allFlowSuggestionData:[]");
            // The method name is not prefixed with the instance key, and the template is rendered
            // with an empty model.
            ctx.addMethod("AllFlowSuggestionLoad", RenderUtil.renderTemplate("/template/elementui/element/commentEcho/allFlowSggestionLoad.ftl", new HashMap<>()));
            ctx.addMounted(CodePrefix._SELF.getType() + "AllFlowSuggestionLoad();");
            // Stops after the first comment-echo component, so the suggestion data, method and
            // mounted call are added once per page.
            break;
        }
    }

}
