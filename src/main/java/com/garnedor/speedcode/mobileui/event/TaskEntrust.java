/*
 * Generates the mobile task-entrust handler for an action. It resolves the form chosen in
 * formSelect to an API module and operation, works out an optional page to jump to and whether to
 * close the current page, and renders TaskEntrust.ftl into a method named after the trigger. When
 * isSelectEntrust is true, it also wires an entrust-selection dialog into the root component. That
 * adds an import, a component registration, two data flags, a watcher and two more methods to the
 * shared Ctx, all keyed by the root and current instance keys. When params is empty, the main
 * template renders with an empty model.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName TaskEntrust
 * 动作“任务委托（待办）”
 */
@Component(value = "com.garnedor.mobileui.TaskEntrustAction")
public class TaskEntrust implements ActionVisitor {

    private final FileMappingService fileMappingService;

    @Autowired
    public TaskEntrust(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/TaskEntrust/TaskEntrust.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String,Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey()+ ToolUtil.firstLetterToUpper(trigger);
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        // The root's FlowData object is declared in page data on every visit, before and
        // regardless of any parameter.
        ctx.addData(rootKey+"FlowData: {}");
        String apiFilePath = "";
        // A selected form with an operation name replaces this default.
        String operationName = "taskEntrust";
        String apiFileName = "";
        String formInstanceKey = "";
        if(ToolUtil.isNotEmpty(params)){
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                // formInsKey names the form component whose data model supplies the API import.
                // operationName replaces the default only when it is non-empty.
                formInstanceKey = formSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                if(ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // A missing form component, or datas without a datamodel, leaves the import
                    // path and name empty, so no import is added.
                    DataSAnalysis dataSAnalysis = formComponent == null ? null : JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis == null ? null : dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelId = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                            apiFilePath = fileMappingService.getMobileImportPath(formDataModelId);
                            apiFileName = fileMappingService.getFileName(formDataModelId);
                        }
                    }
                }
            }
            //添加import
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("trigger", triggerName);
            // insForm is the form instance key followed by the _FORM_DATA suffix; formIns is the
            // bare key.
            moduleMap.put("insForm",formInstanceKey+CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns",formInstanceKey);
            moduleMap.put("bodies",action.getBodies());
            //页面跳转
            String changePagePath = "";
            // pageSelect picks the jump target. For backlog, GetAppInfoUtil.getApplicationType()
            // chooses between the two to-do routes. For listPage, the page id's formatted path is
            // joined under the app route prefix. Any other pageType, or no pageType, leaves the
            // path empty.
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter)&&ToolUtil.isNotEmpty(pageRouter.get("pageType"))){
                String jumpPage = "";
                if (ToolUtil.isNotEmpty(pageRouter.get("id"))){
                    jumpPage = pageRouter.get("id").toString();
                }
                switch ((String) pageRouter.get("pageType")) {
                    case "backlog":
                        changePagePath = GetAppInfoUtil.getApplicationType() ? "/toDoListMaster" : "/toDoList";
                        break;
                    case "listPage":
                        if (ToolUtil.isNotEmpty(jumpPage)) {
                            changePagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(jumpPage));
                        } else {
                            changePagePath = "";
                        }
                        break ;
                    default:
                        break;
                }
            }
            moduleMap.put("changePagePath",changePagePath);
            // pageCloseBoolean is put only when pageClose is non-empty. Boolean.parseBoolean
            // enables it for a string form equal to "true" ignoring case. The current page's
            // formatted path is then passed as currentPagePath.
            Object pageClose =params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)){
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                moduleMap.put("pageCloseBoolean",pageCloseBoolean);
                if(pageCloseBoolean){
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath",currentPagePath);
                }
            }

            //是否添加任务委托代办组件逻辑判断
            if(ToolUtil.isNotEmpty(params.get("isSelectEntrust"))&&(boolean) params.get("isSelectEntrust")){
                //根组件中添加
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                // showSelectEntrust 列表，不存在则新建；存在，则追加当前组件
                Map<String,Object> renderMap = rootComponent.getRenderParams();
                List<String> entrustList = new ArrayList<>();
                // An existing showSelectEntrust list is reused and gets this component's key
                // appended in place. Several entrust actions on one page therefore share a single
                // list.
                for(String key : renderMap.keySet()) {
                    if("showSelectEntrust".equals(key)){
                        entrustList = (List<String>) renderMap.get(key);
                        entrustList.add(currentInstanceKey);
                        break;
                    }
                }
                // The size is zero only when no list was found, because a found list has just had
                // the key added. So the key is added exactly once in either case.
                if(entrustList.size()==0){
                    entrustList.add(currentInstanceKey);
                }
                // Storing the list under showSelectEntrust covers the new-list case; for a found
                // list it stores the same list object again.
                rootComponent.addRenderParam("showSelectEntrust",entrustList);
                ctx.addImports("import SelectEntrust from '@/components/SelectEntrust/index'");
                ctx.addComponent("SelectEntrust");
                // Each entrust action gets its own pair of flags. Example: root page1 and
                // component btn1 give page1btn1SelectEntrustShow and page1btn1SelectEntrustSave.
                ctx.addData(rootKey+currentInstanceKey+"SelectEntrustShow: false");
                ctx.addData(rootKey+currentInstanceKey+"SelectEntrustSave: false");
                // These keys go into moduleMap before the three extra templates render, because
                // all of them and the main template read the same map.
                moduleMap.put("rootKey",rootKey);
                moduleMap.put("isSelectEntrust",true);
                moduleMap.put("currentKey",currentInstanceKey);
                ctx.addWatch(rootKey+currentInstanceKey+"SelectEntrustSave", RenderUtil.renderTemplate("/template/mobileui/event/TaskEntrust/TaskEntrustWatch.ftl", moduleMap));
                List<String> methodParam = new ArrayList<>();
                methodParam.add("value");
                // The save method takes one parameter named value. The next method is named form
                // key plus current key plus TaskEntrust, e.g. form1btn1TaskEntrust.
                ctx.addMethod(rootKey+currentInstanceKey + "TaskEntrustSave",methodParam,RenderUtil.renderTemplate("/template/mobileui/event/TaskEntrust/TaskEntrustSave.ftl", moduleMap));
                ctx.addMethod(formInstanceKey + currentInstanceKey + "TaskEntrust",RenderUtil.renderTemplate("/template/mobileui/event/TaskEntrust/TaskEntrustMethod.ftl", moduleMap));
            }
        }
        // Registration comes after every put, so the main template also sees isSelectEntrust,
        // rootKey and currentKey when the dialog was wired.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
