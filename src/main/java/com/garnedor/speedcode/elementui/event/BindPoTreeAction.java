/*
 * Generates front-end code for an action that binds a tree dialog to the component whose key
 * arrives in the bindPoTree parameter. When that component's isPoTree prop is true, it adds an
 * import, a component registration and two rendered helper methods to the shared Ctx. Otherwise it
 * adds the same two helpers with comment-only bodies. It then renders a tree template and attaches
 * it to the bound component, adds a dbName computed value, and adds the rendered main template as
 * the trigger handler.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.IDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 绑定人员组织树
 */
@Component("com.garnedor.elementui.BindPoTreeAction")
public class BindPoTreeAction implements ActionVisitor {
    /**
     * Injected by Spring and used only to read the name of the current tenant's default data
     * source.
     */
    @Resource
    private IDataSource iDataSource;

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // The IParam helper takes a single parameter named data, while the TParam helper takes
        // none.
        List<String> param = new ArrayList<>();
        param.add("data");
        // Stays empty when bindPoTree is missing or empty, so lookups use the key "" and the
        // helpers are named plainly BindPoTreeForTParam and BindPoTreeForIParam. With bindPoTree
        // "table1" they become table1BindPoTreeForTParam and table1BindPoTreeForIParam.
        String mulitiChoic = "";
        Map<String, Object> params = action.getParamValues();
        String bindPoTreeObj = (String) params.get("bindPoTree");
        Map<String, Object> map = new HashMap<>();

        if(ToolUtil.isNotEmpty(bindPoTreeObj)){
            mulitiChoic = bindPoTreeObj;
        }
        //key
        map.put("mulitiChoic",mulitiChoic);
        //判断是否有PoTree
        LcdpComponent boundComponent = ctx.getComponentMap().get(mulitiChoic);
        // isPoTree is null when no component matches or the prop is unset, and Boolean.TRUE.equals
        // treats that like false.
        Boolean isPoTree = boundComponent == null ? null : (Boolean) boundComponent.getProps().get("isPoTree");
        if (Boolean.TRUE.equals(isPoTree)) {
            ctx.addImports("import PoTree from '@/pages/index/components/ChooseDialog/index'");
            ctx.addComponent("PoTree");
            ctx.addMethod(mulitiChoic + "BindPoTreeForTParam",RenderUtil.renderTemplate("/template/elementui/event/PerOrgTree/Bind_Po_Tree_For_TParam.ftl",map));
            ctx.addMethod(mulitiChoic + "BindPoTreeForIParam",param,RenderUtil.renderTemplate("/template/elementui/event/PerOrgTree/Bind_Po_Tree_For_IParam.ftl",map));
        } else {
            // The stub branch keeps the same method names and parameter lists as the rendered
            // branch, changing only the bodies.
            ctx.addMethod(mulitiChoic + "BindPoTreeForTParam","// 未设置人员组织树");
            ctx.addMethod(mulitiChoic + "BindPoTreeForIParam",param,"// 未设置人员组织树");
        }

        Map<String, Object> componentParam = new HashMap<>();
        componentParam.put("tableInstanceKey",mulitiChoic);
        //模板渲染
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("template/elementui/event/PerOrgTree/Bind_Po_Tree.ftl");
        // The main template gets only mulitiChoic. componentParam feeds Po_Tree_Template, which is
        // attached to the tree component as hasPoTree.
        renderCore.registerParam(map);
        // 生成模板
        RenderResult renderResult = renderCore.render();
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        //组件实例
        LcdpComponent poTreeComponent = ctx.getComponentMap().get(mulitiChoic);

        componentParam.put("instanceKey",mulitiChoic);
        // 判断当前数据库并为之匹配哪种方式
        if("master".equals(iDataSource.getDefaultByTenantCode(AppContextUtil.getAppInfo().getTenantId()).getDbName())){
            componentParam.put("hospital",true);
        }
        String template = RenderUtil.renderTemplate("template/elementui/event/PerOrgTree/Po_Tree_Template.ftl",componentParam);
        String dbName = "dbName";
        // The dbName computed value is registered on every visit, independent of isPoTree.
        ctx.addComputed(dbName,"return tenantCommon.dbName;");
        if (poTreeComponent != null) {
            poTreeComponent.addRenderParam("hasPoTree", template);
        }
        // Everything above is applied even if the main render fails. Only the trigger handler
        // depends on the status.
        if (renderResult.isStatus()) {
            // Unlike AreaPrintAction, this registers the handler with the trigger as well as its
            // generated name.
            ctx.addMethod(trigger,triggerName,renderResult.getRenderString());
        }
    }
}
