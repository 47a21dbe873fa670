package com.garnedor.speedcode.common.util;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;

import java.util.Map;

/**
 * 模板渲染工具类
 *
 */
public class RenderUtil {

    private RenderUtil() {
    }

    /**
     * 用参数渲染类路径下的 FreeMarker 模板
     *
     * @param templatePath 模板路径，如 /template/common/event/Hidden.ftl
     * @param params       模板参数
     * @return 渲染结果
     * @throws LcdpException 模板渲染出错
     */
    public static String renderTemplate(String templatePath, Map params) throws LcdpException {
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath(templatePath);
        renderCore.registerParam(params);
        return renderCore.render().getRenderString();
    }
}
