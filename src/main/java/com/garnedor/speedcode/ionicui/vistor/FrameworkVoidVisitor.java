/*
 * Builds the root page node: registers the framework template and hands it everything the context
 * has collected, including data, methods, watches, computeds, lifecycle hooks, imports, styles,
 * filters and components. It also passes the page name, this node's instance key as the root key,
 * and the default directives.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.structural.section.util.SectionConstants;

/**
 * 解析布局组件节点 框架搭建节点
 */
public class FrameworkVoidVisitor implements VoidVisitor {

    /**
     * 解析布局组件节点 框架搭建节点
     * @param lcdpComponent lcdpComponent节点
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //设定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/framework/framework.ftl");
        // The template reads the context collections under these keys, so renaming a key means
        // changing the framework template too.
        lcdpComponent.addRenderParam("datas",ctx.getDatas());
        lcdpComponent.addRenderParam("methods",ctx.getMethods());
        lcdpComponent.addRenderParam("watches",ctx.getWatches());
        lcdpComponent.addRenderParam("computeds",ctx.getComputeds());
        lcdpComponent.addRenderParam("computedWithGetSets",ctx.getComputedWithGetSets());
        lcdpComponent.addRenderParam("createds",ctx.getCreateds());
        lcdpComponent.addRenderParam("mounteds",ctx.getMounteds());
        lcdpComponent.addRenderParam("pageName", ctx.getPageName());
        lcdpComponent.addRenderParam("importScripts", ctx.getImports());
        lcdpComponent.addRenderParam("styles", ctx.getStyles());
        lcdpComponent.addRenderParam("filters", ctx.getFilter());
        lcdpComponent.addRenderParam("components", ctx.getComponents());
        lcdpComponent.addRenderParam("rootInstanceKey", lcdpComponent.getInstanceKey());
        // Directives come from a shared constant rather than the context, so every page gets the
        // same set.
        lcdpComponent.addRenderParam("directives", SectionConstants.VUE_DEFAULT_DIRECTIVES);
    }
}
