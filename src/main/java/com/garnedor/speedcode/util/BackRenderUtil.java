/*
 * Renders a template into code text through a new RenderCore on each call, registering the
 * template path and a parameter map, then strips empty lines from the output with CodeSplitUtil.
 * The three entry points differ only in how the parameter map is built: a data model under the key
 * "table", a map supplied by the caller, or API info under the key "api". When the render result
 * reports a false status, the methods return an empty string instead of throwing.
 */
package com.garnedor.speedcode.util;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.structural.section.util.CodeSplitUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成代码相关工具类
 *
 */
public class BackRenderUtil {

    /**
     * 通过模板路径和表
     *
     */
    public static String renderTemplate(String templatePath, DataModelDto dataModelDto) throws LcdpException {
        // Templates reach the data model through the "table" key; the capacity of 2 is only an
        // initial size hint.
        Map<String, Object> params = new HashMap<>(2);
        params.put("table", dataModelDto);
        // A fresh RenderCore per call means no template path or parameters carry over from an
        // earlier render.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath(templatePath);
        renderCore.registerParam(params);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            String renderString = renderResult.getRenderString();
            return CodeSplitUtil.removeEmptyLines(renderString);
        }
        // A failed render and a template that renders nothing both come back as an empty string.
        return "";
    }

    /**
     * 通过模板路径和参数Map
     *
     */
    public static String renderTemplateWithMap(String templatePath, Map<String, Object> templateMap) throws LcdpException {
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath(templatePath);
        // The caller's map is registered as given, so its keys decide which template variables
        // resolve.
        renderCore.registerParam(templateMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            String renderString = renderResult.getRenderString();
            return CodeSplitUtil.removeEmptyLines(renderString);
        }
        return "";
    }

    /**
     * 通过模板路径和接口信息
     *
     */
    public static String renderTemplate(String templatePath, ApiGenerateInfo apiGenerateInfo) throws LcdpException {
        Map<String, Object> params = new HashMap<>();
        params.put("api", apiGenerateInfo);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath(templatePath);
        renderCore.registerParam(params);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            String renderString = renderResult.getRenderString();
            return CodeSplitUtil.removeEmptyLines(renderString);
        }
        return "";
    }
}
