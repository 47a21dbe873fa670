/*
 * Renders one FreeMarker template from the classpath into a string for a given model. Callers must
 * call registerTemplatePath first, because it builds the static Configuration shared by every
 * instance. They then add data with registerParam and call render or templateRender. A template
 * error becomes an LcdpException naming the component and carrying pageInfoPath, while a load
 * failure becomes a RuntimeException.
 */
package com.garnedor.speedcode.common.render;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.FreeMarkerFunction.EmptyFunction;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 渲染核心代码
 *
 */
public class RenderCore {
    /**
     * FreeMarker 模板配置
     */
    private static volatile Configuration cfg;
    
    /**
     * 统一定义编码格式
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * 统一定义数字的格式
     */
    private static final String DEFAULT_NUMBER_FROMAT = "computer";

    //使用的模板名
    private String templatePath;

    //注入到模板中的参数，可以是实体类或者Map
    private final Map params = new HashMap();

    /**
     * Appears only in the error message built when template processing fails.
     */
    private String component;

    /**
     * Handed to LcdpException on template errors so the failure can be tied to a page.
     */
    private String pageInfoPath;

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }


    public String getPageInfoPath() {
        return pageInfoPath;
    }

    public void setPageInfoPath(String pageInfoPath) {
        this.pageInfoPath = pageInfoPath;
    }



    /**
     * 初始化模板选项
     *
     */
    private static void initConfiguration() {
        // The 2.3.28 argument fixes FreeMarker's compatibility level, which decides how templates
        // are interpreted.
        Configuration config = new Configuration(Configuration.VERSION_2_3_28);
        // Resolves template names from the classpath root relative to this class's loader.
        config.setClassForTemplateLoading(RenderCore.class, "/");
        //设置编码格式
        config.setDefaultEncoding(DEFAULT_ENCODING);
        // 统一定义的数字表现格式
        config.setNumberFormat(DEFAULT_NUMBER_FROMAT);
        //输出HTML的错误信息，在开发阶段帮助用户调试模板
        config.setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
        // Assigned only after every setting is applied, so another thread reading the volatile
        // field sees a fully set-up configuration.
        cfg = config;
    }

    /**
     * 注册使用的模板路径信息
     *
     * @param path 需要的模板路径
     *
     */
    public void registerTemplatePath(String path) {
        // Builds a new shared Configuration on every call, replacing the one other instances use,
        // together with its template cache.
        initConfiguration();
        this.templatePath = path;
    }

    /**
     * 注册模板渲染所需的参数
     *
     * @param model 需要注册的数据
     *
     */
    public void registerParam(Map model) {
        // 将空判断方法注入到系统中
        params.put("empty", new EmptyFunction());
        // Runs after the helper is added, so a model entry keyed "empty" replaces it; a null model
        // throws NullPointerException from putAll.
        params.putAll(model);
    }

    /**
     * 将模板和实体类中的数据渲染成最终的字符数据
     *
     * @return 最终生成的文件数据
     */
    public RenderResult render() throws LcdpException {
        RenderResult renderResult = new RenderResult();
        // 执行模板的渲染服务
        renderResult.setRenderString(templateRender());
        // Always true here, because failures leave render by exception rather than through a false
        // status.
        renderResult.setStatus(true);
        //返回结果内容
        return renderResult;
    }

    /**
     * 使用被注册的模板和数据渲染内部
     *
     * @return 渲染生成的代码内容
     */
    public String templateRender() throws LcdpException {
        //从类路径加载模板，失败时抛出IOException
        try {
            // A missing or unreadable template raises IOException here, handled by the outer
            // catch.
            Template template = cfg.getTemplate(templatePath);
            try (
                    Writer writer = new StringWriter()
            ) {
                // The accumulated params map is the template's data model, so values registered by
                // several registerParam calls are all visible.
                template.process(params, writer);
                return writer.toString();
            } catch (TemplateException e) {
                e.printStackTrace();
                throw new LcdpException(e, "异常组件：" + this.component + "错误信息：\n" + e.getMessage(), this.pageInfoPath);
            }
        } catch (IOException ex) {
            // Load failures are rethrown unchecked with only the IOException's message, unlike
            // processing errors, which become LcdpException.
            throw new RuntimeException(ex.getMessage());
        }
    }
}
