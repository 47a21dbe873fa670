/*
 * Builds the front-end handler for a table-update event by rendering the updateTable template with
 * values taken from the action's parameters. Unlike the row variants, it works out the primary
 * field name itself: it follows the selected table's instance key into the context's component
 * map, converts that component's data settings into a DataSAnalysis, and reads the primary field
 * of the bound data model. If any step of that chain is missing, it falls back to "id". Jump-page
 * handling adds a route URL, hyperlink settings and a router snippet. jumpType and strategy are
 * added last, and the result is stored in the context only on a successful render.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.UpdateTableAction")
public class UpdateTable implements ActionVisitor {

    /**
     * Resolves page ids to route paths and is passed to RenderRouterUtil for router generation.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造函数注入
     */
    @Autowired
    public UpdateTable(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }



    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        //注册渲染模板
        renderCore.registerTemplatePath("/template/elementui/event/updateTable.ftl");
        //注册原始组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //注册触发器
        String trigger = action.getTrigger();
        // For example, instance key "table1" with trigger "click" gives "table1Click", which is
        // used as both the method name and the ctx key.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取action中的参数
        Map<String, Object> params = action.getParamValues();
        // Defaults to "id" and is replaced only when the whole data-model chain below resolves a
        // primary field.
        String primaryFieldName = "id";
        //表格key
        String tableInsKey = "";
        // With no parameters, only trigger and strategy reach the template.
        if (ToolUtil.isNotEmpty(params)) {
            //表格数据
            JSONObject updateTableObj = (JSONObject) params.get("updateTable");
            if (ToolUtil.isNotEmpty(updateTableObj)) {
                tableInsKey = updateTableObj.getString("instanceKey");
                //找到表格实例
                LcdpComponent tableComponent = ctx.getComponentMap().get(tableInsKey);
                // An instance key that is absent from the component map, or a component with no
                // data settings, leaves the default "id" in place.
                if (ToolUtil.isNotEmpty(tableComponent) && ToolUtil.isNotEmpty(tableComponent.getDatas())) {
                    // Serialising to a JSON string and parsing it back turns whatever getDatas
                    // returns into a typed DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String dataModelId = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(dataModelId)) {
                            //获取主键
                            if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId)) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())) {
                                primaryFieldName = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                            }
                        }
                    }
                }
            }
            // These keys are set whenever parameters exist, even if no table was chosen; the
            // instance key is then an empty string.
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            //选择的跳转表单参数
            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            //表单新页面的页面名称
            String tablePageTitle = params.get("tablePageTitle") == null ? null : String.valueOf(params.get("tablePageTitle"));
            // A title that ToolUtil treats as empty becomes null for the template.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);
            //跳转表单地址
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = jumpFormPage.getString("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The prefix "${tenantCommon.appRoutePrefix}" is inserted as literal text
                    // between the root slash and the mapped page path.
                    String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                    //字符拼接
                    moduleMap.put("url", routerPath);
                }
                //超链接参数
                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                // Non-null hyperlink parameters always receive a "title", set to the page title or
                // to "".
                if (hyperlinksParams != null) {
                    if (ToolUtil.isNotEmpty(tablePageTitle)) {
                        hyperlinksParams.put("title", tablePageTitle);
                    } else {
                        hyperlinksParams.put("title", "");
                    }
                }
                // The selected jump page object is attached as "openPage".
                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                    hyperlinksParams.put("openPage", jumpFormPage);
                }

                //获取hussar路由的参数
                String queryParamsToTem = "businessId:updateRowId,";
                // The query text here maps only businessId to updateRowId, without the notCached
                // entry used by the row variants. It is given to the router helper but not placed
                // in the template map.
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParamsToTem);
                moduleMap.put("hussarRouter", hussarRouter);

            }
            // jumpType is read after the jump-page block, but it is added regardless of whether a
            // jump page was chosen.
            if (ToolUtil.isNotEmpty(params.get("jumpType"))) {
                moduleMap.put("jumpType", params.get("jumpType"));
            }
        }
        //传入自定义key-value参数
        moduleMap.put("strategy", ctx.getStrategy());
        //将参数注册
        renderCore.registerParam(moduleMap);
        //获取模板对象
        RenderResult renderResult = renderCore.render();
        // A failed render leaves the context unchanged for this trigger, without throwing.
        if (renderResult.isStatus()) {
            //写入ctx
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
