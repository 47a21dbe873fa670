/*
 * Generates page code for a tabs component. visit registers the tabs template, applies instance
 * attributes and reference data, and then builds the tab data. renderData edits each entry of the
 * tabList prop in place. A tab with an outLink keeps it and gets an empty url. A tab with a page
 * url has it resolved to a page path, gets a tag and a matching import and component registered in
 * ctx, and then the list becomes the tabs render param. A tab_data template rendered from the
 * default tab and id is added as data, and renderMethod adds a url computed property.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.file.filemapping.service.impl.FileMappingServiceImpl;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 选项卡组件访问者;
 * </p>
 *
 */
public class TabsVoidVisitor implements VoidVisitor {

    /**
     * Looked up from Spring by the implementation class and used to resolve a tab's page id into
     * its page path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingServiceImpl.class);

    /**
     * <p>
     * 从LCDPComponent对象中获取的选项卡组件配置信息，将数据和方法写入到Ctx上下文中;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 首先添加html模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/tabs/ionic_tabs.ftl");
        renderAttrs(lcdpComponent, ctx);
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * <p>
     * 将选项卡组件属性列表，写入上下文中;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }

    /**
     * <p>
     * 创建渲染数据：
     * 写入默认选项卡、选项卡类型及各选项卡的外链或页面引用；
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     * @throws Exception 异常
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Holds only the template params for tab_data: active comes from the defaultTab prop and
        // id from the instance key.
        Map<String, Object> tabMap = new HashMap<>();
        tabMap.put("active", lcdpComponent.getProps().get("defaultTab"));
        tabMap.put("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("type", lcdpComponent.getInnerStyles().get("type"));
        // bindData is instanceKey plus the _DATA suffix, set only when the component has a get
        // reference and is not bound to a list.
        if (ComponentBindUtil.isGetReference(lcdpComponent) && !IonicReferenceUtil.isBindList(lcdpComponent)) {
            // 获取引用写入绑定列
            lcdpComponent.addRenderParam("bindData", lcdpComponent.getInstanceKey()
                    + CodeSuffix._DATA.getType());
        }
        // The type param is the tabType prop, or line when the prop is null; it is added after the
        // inner-style type.
        String type = (String) lcdpComponent.getProps().get("tabType");
        if (type != null) {
            lcdpComponent.addRenderParam("type", type);
        } else {
            lcdpComponent.addRenderParam("type", "line");
        }
        // The tabList prop is parsed into HashMaps, which are then modified in place; the same
        // list is later passed as the tabs render param.
        List<HashMap> tabList = JSONArray.parseArray(lcdpComponent.getProps().get("tabList").toString(),
                HashMap.class);
        //获取外链
        String outLink = "";
        int index = 0;
        for (HashMap tab : tabList) {
            // outLink takes precedence: such a tab gets url set to empty even if a page url was
            // configured.
            if (ToolUtil.isNotEmpty(tab.get("outLink"))) {
                outLink = tab.get("outLink").toString();
                tab.put("outLink", outLink);
                tab.put("url", "");
            } else if (ToolUtil.isNotEmpty(tab.get("url"))) {
                // url holds a JSON object whose id resolves to a page path; pageName is the
                // segment after the last slash, e.g. Home for /demo/Home.
                String id = JSONObject.parseObject(tab.get("url").toString(), HashMap.class).get("id")
                        .toString();
                String pagePath = fileMappingService.getFormatPath(id);
                String pageName = pagePath.substring(pagePath.lastIndexOf("/") + 1);
                tab.put("url", pagePath);
                // index counts only page tabs, keeping aliases unique. For example, "/demo/Home"
                // as the first page tab gives tag <home0/> and "import home0 from
                // '@/views/demo/Home'". The tag and the alias are both lowercased.
                tab.put("pageName", "<" + pageName.toLowerCase() + index + "/>");
                ctx.addImports("import " + pageName.toLowerCase() + index +
                        " from " + "'@/views" + pagePath + "'");
                ctx.addComponent(pageName.toLowerCase() + index);
                index++;
            }
        }
        // Renders tab_data from tabMap and adds the result to the page data.
        String dataArrayStr = RenderUtil.renderTemplate("/template/ionicui/ionic/tabs/tab_data.ftl", tabMap);
        ctx.addData(dataArrayStr);
        lcdpComponent.addRenderParam("tabs", tabList);

    }

    /**
     * <p>
     * 新增选项卡方法;
     * </p>
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           渲染上下文对象
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) {
        // Adds a computed url returning the page origin followed by /#; its value does not depend
        // on the component's config.
        ctx.addComputed("url", "return window.location.origin + '/#';");
    }

}
