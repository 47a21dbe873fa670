/*
 * Builds the front-end handler that refreshes a vxe table after an event, by rendering the
 * updateVxeTable template. It reads the selected table from the "updateVxeTable" parameter, finds
 * that component in the context's component map, and takes the primary field name from the data
 * model bound to the component's data settings, defaulting to "id". A chosen jump page adds a
 * route URL, hyperlink settings, the router snippet and its query text. jumpType is put first and
 * strategy last, and the rendered method is stored in the context only when rendering succeeds.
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

/**
 * <p>
 *  事件管理 -> 更新vxe表格中的列表
 *
 * </p>
 */
@Component("com.garnedor.elementui.UpdateVxeTableAction")
public class UpdateVxeTable implements ActionVisitor {

    /**
     * Maps page ids to route paths and is passed along to RenderRouterUtil.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造函数注入
     */
    @Autowired
    public UpdateVxeTable(FileMappingService fileMappingService) {
        // The mapping service is injected by Spring through this constructor.
        this.fileMappingService = fileMappingService;
    }



    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        //注册渲染模板
        renderCore.registerTemplatePath("/template/elementui/event/updateVxeTable.ftl");
        //注册原始组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //注册触发器
        String trigger = action.getTrigger();
        // Instance key "vxe1" with trigger "cellClick" gives "vxe1CellClick", which serves as both
        // the method name and the key in ctx.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取action中的参数
        Map<String, Object> params = action.getParamValues();
        //主键属性名，默认id
        String primaryFieldName = "id";
        //表格key
        String tableInsKey = "";

        // When there are no parameters, the template sees only trigger and strategy.
        if (ToolUtil.isNotEmpty(params)) {
            //打开方式
            if (ToolUtil.isNotEmpty(params.get("jumpType"))) {
                // jumpType is only added when ToolUtil considers it non-empty.
                moduleMap.put("jumpType", params.get("jumpType"));
            }
            //表格数据
            JSONObject updateVxeTableObj = (JSONObject) params.get("updateVxeTable");
            //判断是否有选择表格
            if (ToolUtil.isNotEmpty(updateVxeTableObj)) {
                // This key is used both to find the table in the component map and as the
                // template's instanceKey.
                tableInsKey = updateVxeTableObj.getString("instanceKey");
                //找到表格实例
                LcdpComponent tableComponent = ctx.getComponentMap().get(tableInsKey);
                // If the table is not in the component map or has no data settings, the primary
                // field stays "id".
                if (ToolUtil.isNotEmpty(tableComponent) && ToolUtil.isNotEmpty(tableComponent.getDatas())) {
                    // A JSON round-trip converts the raw data settings into a typed DataSAnalysis.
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
            // These keys are set whenever parameters exist; the instance key is an empty string
            // when no table was chosen.
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            //选择的跳转表单参数
            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            //表单新页面的页面名称
            String tablePageTitle = params.get("tablePageTitle") == null ? null : String.valueOf(params.get("tablePageTitle"));
            // An empty title is turned into null for the template.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);
            //跳转表单地址
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = jumpFormPage.getString("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The root slash, the literal "${tenantCommon.appRoutePrefix}" text and the
                    // mapped path are joined with "/".
                    String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                    //字符拼接
                    moduleMap.put("url", routerPath);
                }
                //超链接参数
                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                // When hyperlink parameters are present, they always get a "title", set to the
                // page title or to "".
                if (hyperlinksParams != null) {
                    if (ToolUtil.isNotEmpty(tablePageTitle)) {
                        hyperlinksParams.put("title", tablePageTitle);
                    } else {
                        hyperlinksParams.put("title", "");
                    }
                }
                // The selected jump page object is attached under "openPage".
                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                    hyperlinksParams.put("openPage", jumpFormPage);
                }

                //获取hussar路由的参数
                String queryParamsToTem = "businessId:updateRowId,\n" +
                        "notCached: true,";
                // The query text passes businessId as updateRowId and disables caching. It is both
                // passed to the router helper and exposed to the template.
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParamsToTem);
                moduleMap.put("hussarRouter", hussarRouter);
                moduleMap.put("queryParamsToTem", queryParamsToTem);
            }
        }
        //传入自定义key-value参数
        moduleMap.put("strategy", ctx.getStrategy());
        //将参数注册
        renderCore.registerParam(moduleMap);
        //获取模板对象
        RenderResult renderResult = renderCore.render();
        // On a failed render, the context gets no method for this trigger and no exception is
        // thrown.
        if (renderResult.isStatus()) {
            //写入ctx
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
